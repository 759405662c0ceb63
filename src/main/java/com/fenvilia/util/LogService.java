package com.fenvilia.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static wrappers over android.util.Log that write long messages in pieces, plus a hex dumper and
 * an optional append-only log file. DEBUG_LOG gates logcat output and DEBUG_FILE gates the file.
 */
public final class LogService {
	/**
	 * Maximum length of one piece of a message passed to the Log functions.
	 */
	private static final int MAX_LENGTH = 4048;  
	
	/**
	 * Held for a whole dumpEx call so the lines of two concurrent dumps do not interleave. The
	 * plain log methods do not take it.
	 */
	private static Object objSync = new Object();
	
	/**
	 * Public and mutable. It is read on every call, so changing it affects the next message.
	 */
	public static boolean DEBUG_LOG = false;
	/**
	 * When true, every d/e/i/v/w call is also appended to the log file, whether or not DEBUG_LOG
	 * is set.
	 */
	public static boolean DEBUG_FILE = false;
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param priority The priority/type of this log message
	 * @param tag Used to identify the source of a log message.
	 * @param msg The message you would like logged.
	 */
	public static int println(int priority, String tag, String msg) {
		
		// Returns Log.println's result for a short message and the number of characters sent for a
		// split one. Returns 0 if anything throws, a null msg included.
		int ret = 0;
		try {
			
			// A message of exactly 4048 characters is still written in one call.
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					// remains always equals msg.length() - offset, so the last piece takes what is
					// left. For 10000 characters the pieces are 4048, 4048 and 1904, and 10000 is
					// returned.
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.println(priority, tag, cut);
					// A failed piece stops the loop, so the count covers only the pieces before
					// it.
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				// a split message reports how many characters were written
				ret = offset;
			} 
			else {
				ret = Log.println(priority, tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static int d(String tag, String msg) {
		// The file copy is written before the DEBUG_LOG check, so it is kept even when logcat
		// output is off.
		saveLog(tag, msg);
		
		int ret = 0;
		
		// Disabled logcat output returns 0, the same value as a failure.
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.d(tag, cut);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.d(tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static int d(String tag, String msg, Throwable tr) {
		// Only msg reaches the file; the throwable is not recorded there.
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					// The throwable goes with every piece, so its stack trace is printed once per
					// piece.
					ret = Log.d(tag, cut, tr);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.d(tag, msg, tr);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static int e(String tag, String msg) {
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.e(tag, cut);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.e(tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static int e(String tag, String msg, Throwable tr) {
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.e(tag, cut, tr);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.e(tag, msg, tr);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static int i(String tag, String msg) {
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.i(tag, cut);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.i(tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static int v(String tag, String msg) {
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.v(tag, cut);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.v(tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * This function can write long log on logcat(console).<br>
	 * A long message is written in pieces of at most 4048 characters.<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static int w(String tag, String msg) {
		saveLog(tag, msg);
		
		int ret = 0;
		
		if (!DEBUG_LOG)
			return 0;
		
		try {
			
			if (msg.length() > MAX_LENGTH) {
				
				int remains = msg.length();
				int offset = 0;
				
				while (offset < msg.length()) {
					
					int len = (remains < MAX_LENGTH) ? (msg.length() - offset) : MAX_LENGTH;
					String cut = msg.substring(offset, offset + len);
					
					ret = Log.w(tag, cut);
					if (ret <= 0) {
						break;
					}
					
					offset += len;
					remains -= MAX_LENGTH;
				}
				ret = offset;
			} 
			else {
				ret = Log.w(tag, msg);
			}		
		} 
		catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Writes data as hex plus a text column, 16 bytes per line, at warn level under the tag
	 * "DumpEX". At most nMaxDump bytes are shown.
	 */
	public static void dumpEx(String title, byte[] data, int nMaxDump) {
		synchronized (objSync) {
			if (!DEBUG_LOG) return;
			
			if (data == null || data.length < 1 || nMaxDump < 1) {
				return;
			}
			
			int nBufMax = nMaxDump;			
			int nBufLen = data.length;
			
			// A limit from 1 to 7 shows no bytes, and nothing is logged.
			if (nBufMax < 8) nBufMax = 0;
			
			if (nBufLen > nBufMax) nBufLen = nBufMax;
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			String strTime = dateFormat.format(date);
			
			// The prefix carries the full buffer length, not the number of bytes shown.
			String strPrefix = title + "(" + data.length + ")";
			int nLog = strPrefix.length();
			
			// tail of buffer
			int nEndLen = 0;
			// When the dump is cut short and more than 16 bytes are shown, 4 positions are held
			// back for the " .." section. A 100-byte buffer with nMaxDump 40 prints 36 bytes in
			// the main loop.
			if (nBufLen < data.length && nBufLen > 16) {
				nEndLen = 4;
				nBufLen -= nEndLen;
			}
			
			int nCol = 0;
			String strLine = strPrefix;
			String strText = " ; ";
			
			String strTemp1 = null;
			String strTemp2 = null;
			int c = 0;
			byte b = 0;
			
			for (int i = 0; i < nBufLen; i++) {
				b = data[i];
				// A byte formats as its unsigned value, so -1 prints as FF.
				strTemp1 = String.format(" %02X", b);
				strLine += strTemp1;
				
				// Dropping the top bit and turning control codes into spaces keeps the text column
				// printable: 0xC1 shows as 'A' and 0x0A as a space.
				b &= 0x7F;
				if (b < 0x20)
					b = 0x20;
				c = b;
				strTemp2 = String.format("%c", c);
				strText += strTemp2;
				
				nCol++;
				if (nCol == 16) {
					strLine += strText;
					strLine += "\r\n";
					
					// w also passes the line to saveLog, so dumps reach the file when DEBUG_FILE
					// is set.
					w("DumpEX", strLine);
					
					strLine = "";

					// Each following line starts with the offset of its first byte, for example "
					// 00000010h:" after the first 16 bytes. It is indented by the prefix length
					// less 8.
					strTemp1 = String.format("    %08Xh:", i + 1);
					while ((strLine.length() + 8) < nLog) {
						strLine += " "; 
					}
					strLine += strTemp1;
					
					strText = " ; ";
					
					nCol = 0;
				}
			}
			
			if (nEndLen > 0) {
				strLine += " ..";
				
				strText += ".";
				nCol++;
				
				for (int i = data.length - nEndLen + 1; i < data.length; i++) {
					b = data[i];
					strTemp1 = String.format(" %02X", b);
					strLine += strTemp1;
					
					b &= 0x7F;
					if (b < 0x20) 
						b = 0x20;
					c = b;
					strTemp2 = String.format("%c", c);
					strText += strTemp2;
					
					nCol++;
				}
			}
			
			// Each missing byte is padded with three spaces, the width of " XX", so the text
			// column of a short last line lines up with full lines.
			if (nCol != 0) {
				// left space
				while (nCol < 16) {
					strLine += "   ";
					nCol++;
				}
				
				strLine += strText;
				strLine += "\r\n";
				
				w("DumpEX", strLine);
			}
		}
	}
	
	/**
	 * Appends one line "[yyyy-MM-dd HH:mm:ss.SSS] tag : msg" to bxl_sdk.log in a bixolon directory
	 * under external storage. The file is opened and closed on every call, and I/O errors are
	 * printed and dropped.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void saveLog(String tag, String msg) {
		if(!DEBUG_FILE){
			return ;
		}
		String ROOT_PATH = ""+Environment.getExternalStorageDirectory();
		String dirPath = ROOT_PATH + "/bixolon";
		String fileName = "bxl_sdk.log";
		String getTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		String data = "["+getTime +"] "+tag+" : "+msg;
		
		File parent = new File(dirPath);
		File file = new File(parent, fileName);
		
		// If the directory is missing and cannot be created, the line is dropped without notice.
		if(parent.exists() ||  parent.mkdirs()){
			
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}			
			
			BufferedWriter buf;
			try {
				// The second FileWriter argument opens the file in append mode, so earlier lines
				// are kept.
				buf = new BufferedWriter(new FileWriter(file, true));
				buf.append(data);
				buf.newLine();
				buf.close();
			} catch (IOException e) {
				e.printStackTrace(); 
			}
		}
	}
}
