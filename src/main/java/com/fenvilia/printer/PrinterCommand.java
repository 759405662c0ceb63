package com.fenvilia.printer;

/**
 * ESC/POS commands sent as JavaPOS direct I/O data.
 */
public class PrinterCommand {
	/** GS a 0: the printer stops sending its status by itself. */
	public static final byte[] AUTOMATIC_STATUS_BACK_DISABLED = { 0x1D, 0x61, 0x00 };
}
