/*
 * Part of the stand-ins for the printer SDKs (BixolonPrinter, BxlService, JavaPOS): one connection
 * to a printer, over TCP (Wi-Fi, Wi-Fi Direct) or a Bluetooth RFCOMM (SPP) socket. It writes on
 * one long-lived thread and splits what the printer sends back into frames: a 1-byte real-time
 * status, a 4-byte automatic status, or a block that ends with NUL (replies, card data).
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Link {
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int PORT = 9100;
	public static final long REPLY_TIMEOUT = 3000;

	/** Gets every frame that no request is waiting for. */
	public interface Listener {
		void onFrame(Link link, byte[] frame);
	}

	public final String deviceName;
	private final InputStream in;
	private final OutputStream out;
	private final Closeable connection;
	private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> daemon(r, "link-writer"));
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
	private final Object requestLock = new Object();
	private volatile boolean waiting;
	private volatile boolean open = true;

	Link(String deviceName, InputStream in, OutputStream out, Closeable connection) {
		this.deviceName = deviceName;
		this.in = in;
		this.out = out;
		this.connection = connection;
		daemon(this::readLoop, "link-reader").start();
	}

	public static Link tcp(String host, int port, int timeoutMs) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeoutMs);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return new Link(socket.getInetAddress().toString(), socket.getInputStream(), socket.getOutputStream(), socket);
	}

	public static Link bluetooth(String address) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled())
			throw new IOException("Bluetooth is off");
		BluetoothDevice device = adapter.getRemoteDevice(address);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		adapter.cancelDiscovery();
		try {
			socket.connect();
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return new Link(device.getName(), socket.getInputStream(), socket.getOutputStream(), socket);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public boolean isOpen() {
		return open;
	}

	/** Writes the parts in order, as one write, and returns once they are sent. */
	public void send(byte[]... parts) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] part : parts)
			all.write(part, 0, part.length);
		try {
			writer.submit(() -> {
				out.write(all.toByteArray());
				out.flush();
				return null;
			}).get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Sends a query and returns the printer's reply, or null when none comes in time. */
	public byte[] request(byte[] query, long timeoutMs) throws IOException {
		synchronized (requestLock) {
			replies.clear();
			waiting = true;
			try {
				send(query);
				return replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return null;
			} finally {
				waiting = false;
			}
		}
	}

	public void close() {
		open = false;
		writer.shutdown();
		try {
			connection.close();
		} catch (IOException e) {
			// already gone
		}
	}

	/** Automatic status back: four bytes, the first with bit 4 set and bits 0, 1 and 7 clear. */
	public static boolean isStatusBack(byte[] frame) {
		return frame.length == 4 && (frame[0] & 0x93) == 0x10;
	}

	/** Card data sent after a swipe: 'M' 'D' track1 FS track2 FS track3 NUL. */
	public static boolean isCardData(byte[] frame) {
		return frame.length > 2 && frame[0] == 'M' && frame[1] == 'D';
	}

	/** The three tracks of a card data frame; an empty track is null. */
	public static byte[][] tracks(byte[] frame) {
		byte[][] tracks = new byte[3][];
		int track = 0, start = 2;
		for (int i = 2; i < frame.length && track < 3; i++) {
			if (frame[i] == 0x1C || frame[i] == 0) {
				if (i > start)
					tracks[track] = java.util.Arrays.copyOfRange(frame, start, i);
				track++;
				start = i + 1;
			}
		}
		return tracks;
	}

	private void readLoop() {
		try {
			int b;
			while ((b = in.read()) != -1) {
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write(b);
				if ((b & 0x93) == 0x10) {
					for (int i = 0; i < 3; i++)
						frame.write(in.read());
				} else if ((b & 0x93) != 0x12) {
					while (b != 0 && (b = in.read()) != -1)
						frame.write(b);
				}
				deliver(frame.toByteArray());
			}
		} catch (IOException e) {
			// the connection ended
		}
		open = false;
	}

	private void deliver(byte[] frame) {
		if (waiting && !isStatusBack(frame) && !isCardData(frame) && replies.offer(frame))
			return;
		for (Listener listener : listeners)
			listener.onFrame(this, frame);
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}
}
