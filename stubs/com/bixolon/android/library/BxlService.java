/*
 * Stand-in for the SPP-R200's BxlService library (no registry serves it): the members the app
 * calls, synchronous, over a Bluetooth RFCOMM (SPP) socket to the paired device whose name says
 * SPP-R200. Each call turns into ESC/POS bytes and returns 0 on success, or a code: 101 no
 * connection, 102 the link failed, 103 not supported, 104 refused by the printer, 105 invalid
 * data; GetStatus gives 601 cover open, 602 paper out; GetPowerStatus 700 (over 95%) to 704
 * (below 25%).
 */
package com.bixolon.android.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import standin.EscPos;
import standin.Link;

public class BxlService {
	private static final int SUCCESS = 0, NOT_CONNECTED = 101, LINK_ERROR = 102, NOT_SUPPORTED = 103, REFUSED = 104, INVALID_DATA = 105;
	private static final int MAX_DOTS = 384;
	private static final long DIRECT_IO_TIMEOUT = 1000;

	private Link link;
	private final byte[][] tracks = new byte[3][];

	private interface Call {
		int run() throws IOException;
	}

	private int call(Call call) {
		if (link == null || !link.isOpen())
			return NOT_CONNECTED;
		try {
			return call.run();
		} catch (IOException e) {
			return LINK_ERROR;
		}
	}

	private int send(byte[] data) throws IOException {
		link.send(data);
		return SUCCESS;
	}

	public int Connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice device : devices) {
				String name = device.getName();
				if (name != null && name.contains("SPP-R200")) {
					try {
						link = Link.bluetooth(device.getAddress());
					} catch (IOException e) {
						return LINK_ERROR;
					}
					link.addListener((from, frame) -> {
						if (Link.isCardData(frame))
							synchronized (tracks) {
								System.arraycopy(Link.tracks(frame), 0, tracks, 0, 3);
							}
					});
					return SUCCESS;
				}
			}
		}
		return NOT_CONNECTED;
	}

	public int Disconnect() {
		if (link != null)
			link.close();
		link = null;
		return SUCCESS;
	}

	/** Attribute bits: 0x02 bold, 0x04 underline, 0x08 reverse. */
	public int PrintText(String data, int alignment, int attribute, int size) {
		return call(() -> send(EscPos.text(data, alignment, (attribute & 0x02) != 0, (attribute & 0x04) != 0 ? 1 : 0, (attribute & 0x08) != 0, size)));
	}

	public int LineFeed(int lines) {
		return call(() -> send(EscPos.feed(lines)));
	}

	/**
	 * Symbologies 101 UPC-A, 102 UPC-E, 103 EAN13, 105 EAN8, 107 CODE39, 108 ITF, 109 CODABAR, 110
	 * CODE93, 111 CODE128, 200 PDF417, 202 QR model 2, 203 QR model 1, 204 DataMatrix, 205 to 207
	 * MaxiCode modes 2 to 4. hri: 0 none, 1 above, 2 below.
	 */
	public int PrintBarcode(byte[] data, int length, int symbology, int height, int width, int alignment, int hri) {
		String d = new String(data, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
		int oneD = Arrays.asList(101, 102, 103, 105, 107, 108, 109, 110, 111).indexOf(symbology);
		byte[] code;
		if (oneD >= 0)
			code = EscPos.barcode(EscPos.UPCA + oneD, d, alignment, width, height, hri);
		else if (symbology == 200)
			code = EscPos.code2d(EscPos.PDF417, alignment, new int[] { 67, width }, d);
		else if (symbology == 202 || symbology == 203)
			code = EscPos.code2d(EscPos.QRCODE, alignment, new int[] { 65, symbology == 202 ? 50 : 49, 67, width }, d);
		else if (symbology == 204)
			code = EscPos.code2d(EscPos.DATAMATRIX, alignment, new int[] { 67, width }, d);
		else if (symbology >= 205 && symbology <= 207)
			code = EscPos.code2d(EscPos.MAXICODE, alignment, new int[] { 65, symbology - 155 }, d);
		else
			code = null;
		return code == null ? INVALID_DATA : call(() -> send(code));
	}

	/** width: dots, or not positive for the picture's own width; level: brightness 0-100. */
	public int PrintImage(String fileName, int width, int alignment, int level) {
		Bitmap bitmap = EscPos.load(fileName);
		return bitmap == null ? INVALID_DATA : call(() -> send(EscPos.raster(bitmap, alignment, width, level, MAX_DOTS)));
	}

	public int GetStatus() {
		return call(() -> {
			byte[] offline = link.request(EscPos.STATUS_OFFLINE, Link.REPLY_TIMEOUT);
			byte[] paper = link.request(EscPos.STATUS_PAPER, Link.REPLY_TIMEOUT);
			if (offline == null || paper == null)
				return LINK_ERROR;
			return (offline[0] & 0x04) != 0 ? 601 : (paper[0] & 0x60) != 0 ? 602 : SUCCESS;
		});
	}

	public int GetPowerStatus() {
		return call(() -> {
			byte[] reply = link.request(EscPos.BATTERY, Link.REPLY_TIMEOUT);
			return reply == null || reply.length < 3 ? NOT_SUPPORTED : 700 + reply[2] - '0';
		});
	}

	/** Sends the command; the reply's bytes go into readData and their count into readSize[0]. */
	public int Directio(byte[] command, int length, byte[] readData, int[] readSize) {
		return call(() -> {
			byte[] reply = link.request(Arrays.copyOf(command, length), DIRECT_IO_TIMEOUT);
			int n = reply == null ? 0 : Math.min(reply.length, Math.min(readSize[0], readData.length));
			if (n > 0)
				System.arraycopy(reply, 0, readData, 0, n);
			readSize[0] = n;
			return SUCCESS;
		});
	}

	public int MsrReady() {
		return call(() -> send(EscPos.MSR_READER_MODE));
	}

	/** Clears the tracks read so far, ready for the next swipe. */
	public int MsrGetData() {
		return call(() -> {
			synchronized (tracks) {
				Arrays.fill(tracks, null);
			}
			return SUCCESS;
		});
	}

	public int MsrCancel() {
		return call(() -> send(EscPos.MSR_CANCEL));
	}

	private byte[] track(int i) {
		synchronized (tracks) {
			byte[] t = tracks[i];
			tracks[i] = null;
			return t;
		}
	}

	/** The track of the last swipe, once; null while it has no data. */
	public byte[] MsrTrack1() {
		return track(0);
	}

	public byte[] MsrTrack2() {
		return track(1);
	}

	public byte[] MsrTrack3() {
		return track(2);
	}

	private int[] keys() throws IOException {
		return EscPos.keys(link.request(EscPos.NV_KEY_LIST, Link.REPLY_TIMEOUT));
	}

	/** Stores each file under the slot number at the same index; 104 when the printer keeps one not. */
	public int DownloadNVImage(String[] fileNames, byte[] indexes) {
		return call(() -> {
			for (int i = 0; i < fileNames.length; i++) {
				Bitmap bitmap = EscPos.load(fileNames[i]);
				if (bitmap == null)
					return INVALID_DATA;
				link.send(EscPos.nvDefine(indexes[i], bitmap, 0, 50, MAX_DOTS));
			}
			int[] keys = keys();
			for (byte index : indexes)
				if (Arrays.stream(keys).noneMatch(k -> k == index))
					return REFUSED;
			return SUCCESS;
		});
	}

	public int PrintNVImage(int index) {
		return call(() -> Arrays.stream(keys()).anyMatch(k -> k == index) ? send(EscPos.nvPrint(index)) : REFUSED);
	}

	public int PrintAllNVImage() {
		return call(() -> {
			int[] keys = keys();
			for (int key : keys)
				link.send(EscPos.nvPrint(key));
			return keys.length > 0 ? SUCCESS : REFUSED;
		});
	}

	public int RemoveNVImage(int index) {
		return call(() -> Arrays.stream(keys()).anyMatch(k -> k == index) ? send(EscPos.nvRemove(index)) : REFUSED);
	}

	public int RemoveAllNVImage() {
		return call(() -> send(EscPos.NV_REMOVE_ALL));
	}
}
