package com.fenvilia.util;

/**
 * Byte helpers.
 */
public final class BXLUtility {

	/**
	 * Two upper-case hex digits per byte, with no separator: {0x1A, 0x2B} gives "1A2B".
	 */
	public static String toHexString(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02X", b));
		return hex.toString();
	}
}
