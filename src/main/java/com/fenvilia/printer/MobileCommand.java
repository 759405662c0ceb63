package com.fenvilia.printer;

/**
 * Mobile printer MSR commands sent as JavaPOS direct I/O data.
 */
public class MobileCommand {
	/** ESC M I: the printer answers 'M' 'I' reader-mode NUL. */
	public static final byte[] MSR_TRANSMIT_MSR_SETTING_VALUE = { 0x1B, 0x4D, 0x49 };
	/** GS ( E fn 6, setting 0x70: the printer answers '7' '!' '1' NUL when the MSR data is encrypted, '0' otherwise. */
	public static final byte[] MSR_GET_ENCRYPTION_MODE = { 0x1D, 0x28, 0x45, 0x02, 0x00, 0x06, 0x70 };
}
