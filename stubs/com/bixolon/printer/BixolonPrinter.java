/*
 * Stand-in for the BixolonPrinter SDK (no registry serves it): the members the app calls. Each call
 * runs in order on one worker thread, turns into ESC/POS bytes sent over TCP or a Bluetooth RFCOMM
 * socket, and reports back as the handler messages the app reads: 1 connection state (arg1 2
 * connected, 0 not), 2 a reply (arg1: 2 status, 5 printer ID, 9 direct I/O, 18 NV key codes, 23
 * card data, 29 battery, 30 MSR mode), 3 a write done (19 NV image defined, 20 NV images removed),
 * 4 device name, 7 paired devices, 8 printed, 12 network printers, 13 invalid barcode, 14 out of
 * memory, 15 NV memory error. Network printers are looked for on port 9100 of the hosts in the
 * system property "printer.hosts" (comma separated; this machine's loopback by default).
 */
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.EscPos;
import standin.Link;

public class BixolonPrinter {
	private static final int MAX_DOTS = 576;

	private final Handler handler;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "bixolon-printer");
		t.setDaemon(true);
		return t;
	});
	private volatile Link link;

	private interface Job {
		void run() throws IOException;
	}

	public BixolonPrinter(Context context, Handler handler, Looper looper) {
		this.handler = handler;
	}

	private void post(int what, int arg1, int arg2, Object obj, Bundle data) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		if (data != null)
			msg.setData(data);
		msg.sendToTarget();
	}

	/** Runs on the worker once connected; a broken link ends the connection. */
	private void job(Job job) {
		worker.execute(() -> {
			if (link == null)
				return;
			try {
				job.run();
			} catch (IOException e) {
				closeLink();
			}
		});
	}

	private void send(byte[] data, boolean getResponse) throws IOException {
		link.send(data);
		if (getResponse)
			post(8, 0, 0, null, null);
	}

	private void closeLink() {
		if (link != null) {
			link.close();
			link = null;
			post(1, 0, 0, null, null);
		}
	}

	private void opened(Link l) {
		link = l;
		l.addListener((from, frame) -> {
			if (Link.isCardData(frame)) {
				byte[][] tracks = Link.tracks(frame);
				Bundle data = new Bundle();
				for (int i = 0; i < 3; i++)
					data.putByteArray("msr_track" + (i + 1), tracks[i]);
				post(2, 23, 0, null, data);
			}
		});
		Bundle name = new Bundle();
		name.putString("device_name", l.deviceName);
		post(4, 0, 0, null, name);
		post(1, 2, 0, null, null);
	}

	public void findBluetoothPrinters() {
		worker.execute(() -> {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
			post(7, 0, 0, devices == null || devices.isEmpty() ? null : devices, null);
		});
	}

	public void findNetworkPrinters(int timeout) {
		worker.execute(() -> {
			Set<String> found = new LinkedHashSet<>();
			for (String host : System.getProperty("printer.hosts", "127.0.0.1").split(",")) {
				try (Socket probe = new Socket()) {
					probe.connect(new InetSocketAddress(host.trim(), Link.PORT), timeout);
					found.add(host.trim());
				} catch (IOException e) {
					// no printer there
				}
			}
			post(12, 0, 0, found.isEmpty() ? null : found, null);
		});
	}

	public void connect(String address) {
		worker.execute(() -> {
			try {
				opened(Link.bluetooth(address));
			} catch (IOException e) {
				post(1, 0, 0, null, null);
			}
		});
	}

	public void connect(String host, int port, int timeout) {
		worker.execute(() -> {
			try {
				opened(Link.tcp(host, port, timeout));
			} catch (IOException e) {
				post(1, 0, 0, null, null);
			}
		});
	}

	public void disconnect() {
		worker.execute(this::closeLink);
	}

	public void getPrinterId(int id) {
		job(() -> {
			Bundle data = new Bundle();
			data.putString("printer_id", EscPos.replyText(link.request(EscPos.printerId(id), Link.REPLY_TIMEOUT), 1));
			post(2, 5, 0, null, data);
		});
	}

	/** arg2: 0x04 cover open, 0x60 paper not present. */
	public void getStatus() {
		job(() -> {
			byte[] offline = link.request(EscPos.STATUS_OFFLINE, Link.REPLY_TIMEOUT);
			byte[] paper = link.request(EscPos.STATUS_PAPER, Link.REPLY_TIMEOUT);
			if (offline == null || paper == null)
				return;
			post(2, 2, (offline[0] & 0x04) | (paper[0] & 0x60), null, null);
		});
	}

	/** arg2: '0' full, '1' high, '2' middle, '3' low. */
	public void getBatteryStatus() {
		job(() -> {
			byte[] reply = link.request(EscPos.BATTERY, Link.REPLY_TIMEOUT);
			if (reply != null && reply.length > 2)
				post(2, 29, reply[2], null, null);
		});
	}

	public void executeDirectIo(byte[] data, boolean getResponse) {
		job(() -> {
			if (!getResponse) {
				link.send(data);
				return;
			}
			byte[] reply = link.request(data, Link.REPLY_TIMEOUT);
			if (reply != null) {
				Bundle bundle = new Bundle();
				bundle.putByteArray("direct_io", reply);
				post(2, 9, 0, null, bundle);
			}
		});
	}

	/** Attribute bits: 4 underline, 8 double underline, 16 bold, 32 reverse. */
	public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
		job(() -> send(EscPos.text(text, alignment, (attribute & 16) != 0, (attribute & 8) != 0 ? 2 : (attribute & 4) != 0 ? 1 : 0,
				(attribute & 32) != 0, size), getResponse));
	}

	public void lineFeed(int lines, boolean getResponse) {
		job(() -> send(EscPos.feed(lines), getResponse));
	}

	public void cutPaper(int feed, boolean getResponse) {
		job(() -> send(EscPos.cut(feed), getResponse));
	}

	/** Symbology 65 UPC-A ... 73 CODE128; characterPosition 0 none, 1 above, 2 below. */
	public void print1dBarcode(String data, int symbology, int alignment, int width, int height, int characterPosition, boolean getResponse) {
		job(() -> {
			byte[] code = EscPos.barcode(symbology, data, alignment, width, height, characterPosition);
			if (code == null)
				post(13, 0, 0, null, null);
			else
				send(code, getResponse);
		});
	}

	public void printPdf417(String data, int alignment, int width, int height, boolean getResponse) {
		job(() -> send(EscPos.code2d(EscPos.PDF417, alignment, new int[] { 67, width, 68, height }, data), getResponse));
	}

	/** model 49 or 50. */
	public void printQrCode(String data, int alignment, int model, int size, boolean getResponse) {
		job(() -> send(EscPos.code2d(EscPos.QRCODE, alignment, new int[] { 65, model, 67, size }, data), getResponse));
	}

	public void printDataMatrix(String data, int alignment, int size, boolean getResponse) {
		job(() -> send(EscPos.code2d(EscPos.DATAMATRIX, alignment, new int[] { 67, size }, data), getResponse));
	}

	/** mode 50 to 52 for modes 2 to 4. */
	public void printMaxiCode(String data, int alignment, int mode, boolean getResponse) {
		job(() -> send(EscPos.code2d(EscPos.MAXICODE, alignment, new int[] { 65, mode }, data), getResponse));
	}

	public void printBitmap(String pathName, int alignment, int width, int level, boolean getResponse) {
		job(() -> {
			Bitmap bitmap = EscPos.load(pathName);
			if (bitmap != null)
				send(EscPos.raster(bitmap, alignment, width, level, MAX_DOTS), getResponse);
		});
	}

	public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
		job(() -> send(EscPos.raster(bitmap, alignment, width, level, MAX_DOTS), getResponse));
	}

	/** Stores the picture under the key; 3/19 when the printer holds it, 14 or 15 when not. */
	public void defineNvImage(String pathName, int width, int level, int keyCode) {
		job(() -> {
			Bitmap bitmap;
			try {
				bitmap = EscPos.load(pathName);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
			if (bitmap == null) {
				post(14, 0, 0, null, null);
				return;
			}
			link.send(EscPos.nvDefine(keyCode, bitmap, width, level, MAX_DOTS));
			if (Arrays.stream(EscPos.keys(link.request(EscPos.NV_KEY_LIST, Link.REPLY_TIMEOUT))).anyMatch(k -> k == keyCode))
				post(3, 19, 0, null, null);
			else
				post(15, 0, 0, null, null);
		});
	}

	/** 2/18 with "nv_image_key_codes", left out when the printer holds none. */
	public void getDefinedNvImageKeyCodes() {
		job(() -> {
			int[] keys = EscPos.keys(link.request(EscPos.NV_KEY_LIST, Link.REPLY_TIMEOUT));
			Bundle data = new Bundle();
			if (keys.length > 0)
				data.putIntArray("nv_image_key_codes", keys);
			post(2, 18, 0, null, data);
		});
	}

	public void printNvImage(int keyCode, boolean getResponse) {
		job(() -> send(EscPos.nvPrint(keyCode), getResponse));
	}

	public void removeNvImage(int keyCode) {
		job(() -> link.send(EscPos.nvRemove(keyCode)));
	}

	public void removeAllNvImage() {
		job(() -> {
			link.send(EscPos.NV_REMOVE_ALL);
			post(3, 20, 0, null, null);
		});
	}

	/** 2/30 with the reader mode in arg2. */
	public void getMsrMode() {
		job(() -> {
			byte[] reply = link.request(EscPos.MSR_MODE, Link.REPLY_TIMEOUT);
			if (reply != null && reply.length > 2)
				post(2, 30, reply[2], null, null);
		});
	}

	public void setMsrReaderMode() {
		job(() -> link.send(EscPos.MSR_READER_MODE));
	}

	public void cancelMsrReaderMode() {
		job(() -> link.send(EscPos.MSR_CANCEL));
	}
}
