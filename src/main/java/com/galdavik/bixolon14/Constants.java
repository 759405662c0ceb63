/*
 * Holds shared values: handler message codes, single-byte printer status values, raw command byte
 * sequences, and mutable static state such as the back-key flag and progress dialogs that screens
 * reach without passing references. MESSAGE_PRESSED_BACK_KEY serves both as a Handler what value
 * and as an activity result code.
 */
package com.galdavik.bixolon14;

import android.app.ProgressDialog;

public class Constants {
	// message type
	public static final int MESSAGE_PRESSED_BACK_KEY = 100;
	public static final int MESSAGE_COMPLETE_PRINTER_STATUS_INFO = 101;
	public static final int MESSAGE_COMPLETE_DEFINE_SET_TO_PRINTER = 102;
	public static final int MESSAGE_PRINTER_NOT_MATCHED = 103;
	
	public static final byte FULL = 0x30;
	public static final byte HIGH = 0x31;
	public static final byte MIDDLE = 0x32;
	public static final byte LOW = 0x33;
	public static final byte PAPER_FED = 0x08;
	public static final byte PAPER_NOT_PRESENT = 0x60;
	public static final byte PAPER_NEAR_END = 0x0C;
	public static final byte ERROR_OCCURRED = 0x40;
	public static final byte COVER_OPEN = 0x04;
	public static final byte PRINTING_STOPPED = 0x20;
	
	// For UPOS
	public static final int MESSAGE_CONNECT_UPOS = 200;
		
	/**
	 * Starts true; BixolonActivity sets it true on a back-key result, and its handler tears down
	 * only while it is true.
	 */
	public static boolean PRESSED_BACK_KEY = true;
    /**
     * Static so the code that shows a dialog and the code that receives the finished event can
     * both reach it; BixolonActivity stores the search dialog here before a network search.
     */
    public static ProgressDialog mProgressDialogSearch = null;
    public static ProgressDialog mProgressDialogInterface = null;
    public static ProgressDialog mProgressDialogPrintBitmap = null;
    public static ProgressDialog mProgressDialogDirectIO = null;
    public static ProgressDialog mProgressDialogSetToPrinter = null;
    public static ProgressDialog mProgressDialogPrintSelectedImage = null;
    public static ProgressDialog mProgressDialogPrintAllImage = null;
    public static ProgressDialog mProgressDialogWiFiDirect = null;
    
    /**
     * Built with the platform default charset and placed before each inline code in printText.
     */
    public static String ESCAPE_SEQUENCE = new String(new byte[]{27, 124});
    
    public static String[] scrData = { new String(new byte[] { 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64 }) };    
    
    // Check printer status
    public static final byte[] REAL_TIME_OFF_LINE_STATUS = { 16, 4, 2 };
    /**
     * These arrays are final references, but their elements can still be written, so callers must
     * not change them.
     */
    public static final byte[] REAL_TIME_PAPER_ROLL_SENSOR_STATUS = { 16, 4, 4 };
    
    // Check battery status
    public static final byte[] BATTERY_STATUS = { 29, 73, 98 };
    
    // MSR commands
    public static final byte[] MSR_SETTING_VALUE = { 27, 77, 73 };
    public static final byte[] MSR_CANCEL_READER_MODE = { 27, 77, 99 };
}
