package com.fenvilia.printer;

/**
 * Receipt printer commands sent as JavaPOS direct I/O data.
 */
public class POSCommand {
	/** GS V 1: partial cut, one point left uncut. */
	public static final byte[] PARTIAL_CUT_ONE_POINT_LEFT_UNCUT = { 0x1D, 0x56, 0x01 };
}
