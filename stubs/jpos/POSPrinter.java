/*
 * Stand-in for the JavaPOS POSPrinter control in the form the app calls it (a Context constructor,
 * printBitmap with an Android Bitmap). printNormal understands the UPOS escape sequences ESC|N,
 * ESC|#hC, ESC|#vC, ESC|#C, ESC|bC, ESC|uC, ESC|rvC, ESC|cA, ESC|rA, ESC|lA, ESC|#lF and
 * ESC|#fP; an unknown or empty one is skipped. Replies of the printer come back as DirectIOEvents,
 * its automatic status back as StatusUpdateEvents (11 cover open, 12 cover closed, 24 paper empty,
 * 25 paper near empty, 26 paper ok).
 */
package jpos;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import standin.EscPos;
import standin.Link;

public class POSPrinter extends Device {
	private static final Pattern ESCAPE = Pattern.compile("\u001b\\|(\\d*)([a-z!]*[A-Z])");
	private static final byte[] RESET = EscPos.bytes(0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x42, 0, 0x1D, 0x21, 0, 0x1B, 0x61, 0);

	private final List<DirectIOListener> directIOListeners = new CopyOnWriteArrayList<>();
	private final List<StatusUpdateListener> statusUpdateListeners = new CopyOnWriteArrayList<>();
	private int cover = -1, paper = -1;

	public POSPrinter(Context context) {
		super(context);
	}

	public void addDirectIOListener(DirectIOListener listener) {
		directIOListeners.add(listener);
	}

	public void removeDirectIOListener(DirectIOListener listener) {
		directIOListeners.remove(listener);
	}

	public void addStatusUpdateListener(StatusUpdateListener listener) {
		statusUpdateListeners.add(listener);
	}

	/** Enabling also turns the printer's automatic status back on. */
	@Override
	public void setDeviceEnabled(boolean enable) throws JposException {
		super.setDeviceEnabled(enable);
		if (enable) {
			cover = paper = -1;
			send(EscPos.STATUS_BACK_ON);
		}
	}

	/** Sends the bytes given as object; the printer's reply, if any, comes as a DirectIOEvent. */
	public void directIO(int command, int[] data, Object object) throws JposException {
		checkOpened();
		if (!(object instanceof byte[]))
			throw new JposException(JposException.E_ILLEGAL, "Direct I/O data must be bytes.");
		if (link != null) {
			try {
				link.send((byte[]) object);
			} catch (IOException e) {
				throw new JposException(JposException.E_FAILURE, e.getMessage());
			}
		}
	}

	public void printNormal(int station, String data) throws JposException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int width = 1, height = 1;
		for (int i = 0; i < data.length();) {
			if (data.startsWith("\u001b|", i)) {
				Matcher m = ESCAPE.matcher(data).region(i, data.length());
				byte[] command = null;
				if (m.lookingAt()) {
					int n = m.group(1).isEmpty() ? 0 : Integer.parseInt(m.group(1));
					switch (m.group(2)) {
					case "N": command = RESET; width = height = 1; break;
					case "bC": command = EscPos.bytes(0x1B, 0x45, 1); break;
					case "uC": command = EscPos.bytes(0x1B, 0x2D, n == 2 ? 2 : 1); break;
					case "rvC": command = EscPos.bytes(0x1D, 0x42, 1); break;
					case "cA": command = EscPos.align(1); break;
					case "rA": command = EscPos.align(2); break;
					case "lA": command = EscPos.align(0); break;
					case "hC": width = Math.max(1, Math.min(8, n)); command = EscPos.bytes(0x1D, 0x21, (width - 1) << 4 | (height - 1)); break;
					case "vC": height = Math.max(1, Math.min(8, n)); command = EscPos.bytes(0x1D, 0x21, (width - 1) << 4 | (height - 1)); break;
					case "C": width = n == 2 || n == 4 ? 2 : 1; height = n >= 3 ? 2 : 1; command = EscPos.bytes(0x1D, 0x21, (width - 1) << 4 | (height - 1)); break;
					case "lF": command = EscPos.feed(Math.max(1, n)); break;
					case "fP": command = EscPos.cut(0); break;
					default: break;
					}
				}
				if (command != null) {
					out.write(command, 0, command.length);
					i = m.end();
				} else {
					i += 2;
				}
			} else {
				char c = data.charAt(i++);
				out.write(c < 256 ? c : '?');
			}
		}
		send(EscPos.join(out.toByteArray(), RESET));
	}

	private static int alignment(int upos) {
		return upos == -2 ? 1 : upos == -3 ? 2 : 0;
	}

	/**
	 * Symbologies 101 UPC-A, 102 UPC-E, 103 EAN8, 104 EAN13, 106 ITF, 107 Codabar, 108 Code39, 109
	 * Code93, 110 Code128, 201 PDF417, 202 MaxiCode, 203 DataMatrix, 204 QR code.
	 */
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
		int[] upos = { 101, 102, 104, 103, 108, 106, 107, 109, 110 };
		int align = alignment(alignment);
		byte[] code = null;
		for (int i = 0; i < upos.length; i++)
			if (upos[i] == symbology)
				code = EscPos.barcode(EscPos.UPCA + i, data, align, width, height, textPosition == -12 ? 1 : textPosition == -13 ? 2 : 0);
		if (symbology == 201)
			code = EscPos.code2d(EscPos.PDF417, align, new int[] { 67, width, 68, height }, data);
		else if (symbology == 202)
			code = EscPos.code2d(EscPos.MAXICODE, align, new int[] { 65, 50 }, data);
		else if (symbology == 203)
			code = EscPos.code2d(EscPos.DATAMATRIX, align, new int[] { 67, width }, data);
		else if (symbology == 204)
			code = EscPos.code2d(EscPos.QRCODE, align, new int[] { 65, 50, 67, width }, data);
		if (code == null)
			throw new JposException(JposException.E_ILLEGAL, "Invalid barcode data or symbology.");
		send(code);
	}

	/** The receipt's width in dots: 2-, 3- or 4-inch paper after the model's name. */
	public int getRecLineWidth() throws JposException {
		checkOpened();
		if (productName != null && productName.matches("SPP-R[24].*"))
			return productName.charAt(5) == '2' ? 384 : 832;
		return 576;
	}

	/** The station's second byte, when its first is set, is the brightness (0-100). */
	public void printBitmap(int station, Bitmap bitmap, int width, int alignment) throws JposException {
		if (bitmap == null)
			throw new JposException(JposException.E_ILLEGAL, "No bitmap.");
		int level = (station >>> 24) != 0 ? (station >> 16) & 0xFF : 50;
		send(EscPos.raster(bitmap, alignment(alignment), width, level, getRecLineWidth()));
	}

	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		Bitmap bitmap = EscPos.load(fileName);
		if (bitmap == null)
			throw new JposException(JposException.E_NOEXIST, "Can't read " + fileName + ".");
		printBitmap(station, bitmap, width, alignment);
	}

	@Override
	public void onFrame(Link from, byte[] frame) {
		if (Link.isCardData(frame))
			return;
		if (!Link.isStatusBack(frame)) {
			for (DirectIOListener listener : directIOListeners)
				listener.directIOOccurred(new DirectIOEvent(this, frame));
			return;
		}
		int newCover = (frame[0] & 0x20) != 0 ? 11 : 12;
		int newPaper = (frame[2] & 0x0C) != 0 ? 24 : (frame[2] & 0x03) != 0 ? 25 : 26;
		if (newCover != cover)
			fire(cover = newCover);
		if (newPaper != paper)
			fire(paper = newPaper);
	}

	private void fire(int status) {
		for (StatusUpdateListener listener : statusUpdateListeners)
			listener.statusUpdateOccurred(new StatusUpdateEvent(this, status));
	}
}
