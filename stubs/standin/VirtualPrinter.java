/*
 * Stand-in for the receipt printer itself (a device: a plain stand-in, not a rebuilt printer). It
 * serves TCP connections (port 9100 on loopback when started on its own) and the two streams of a
 * Bluetooth socket, keeps everything it is sent as its paper (a text file: printable text as it
 * is, any other byte as <1B>-style hex) and answers the queries of the SDK stand-ins from the
 * state its runner sets: model name, cover, paper, battery, MSR mode, card swipes, smart card
 * data and the NV images it holds. With automatic status back on, it reports state changes.
 *
 * Start it on its own: java -cp target/classes standin.VirtualPrinter [port] [model] [paper file]
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VirtualPrinter {
	public volatile String model;
	/** Percent; -1 for a printer without a battery. */
	public volatile int battery = 100;
	/** MSR reader mode 'A' to 'H': in mode 'A' a swipe is only sent while reader mode is set. */
	public volatile int msrMode = 'A';
	public volatile boolean msrEncrypted;
	public volatile String smartCard = "";
	public volatile int nvCapacity = 64 * 1024;

	private volatile boolean coverOpen, paperNearEnd, paperOut;
	private volatile boolean statusBack, readerMode;
	private final Map<Integer, Integer> nvImages = new ConcurrentHashMap<>();
	private final List<Connection> connections = new CopyOnWriteArrayList<>();
	private final File paper;
	private ServerSocket server;
	private Thread accepting;
	private final Writer paperWriter;

	public VirtualPrinter(String model, File paper) throws IOException {
		this.model = model;
		this.paper = paper;
		paperWriter = new OutputStreamWriter(new FileOutputStream(paper, true), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Link.PORT;
		VirtualPrinter printer = new VirtualPrinter(args.length > 1 ? args[1] : "SRP-350plusII", new File(args.length > 2 ? args[2] : "paper.txt"));
		printer.listen(port);
		System.out.println(printer.model + " listening on 127.0.0.1:" + port + ", paper: " + printer.paper.getAbsolutePath());
		Thread.currentThread().join(); // serves until stopped
	}

	/** Accepts connections on loopback until the returned socket is closed. */
	public ServerSocket listen(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		ServerSocket listening = server;
		accepting = Link.daemon(() -> {
			try {
				while (true) {
					Socket socket = listening.accept();
					serve(socket.getInputStream(), socket.getOutputStream());
				}
			} catch (IOException e) {
				// closed
			}
		}, "printer-accept");
		accepting.start();
		return server;
	}

	/** Serves one connection: what comes from the host, and where its answers go. */
	public void serve(InputStream fromHost, OutputStream toHost) {
		Connection c = new Connection(fromHost, toHost);
		connections.add(c);
		Link.daemon(c::run, "printer-connection").start();
	}

	/** Stops listening and ends every connection. */
	public void close() throws IOException {
		if (server != null) {
			server.close();
			try {
				accepting.join(); // the port is free once the accepting thread has left
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		for (Connection c : connections) {
			c.in.close();
			c.out.close();
		}
	}

	public String paper() throws IOException {
		synchronized (paperWriter) {
			paperWriter.flush();
		}
		return new String(Files.readAllBytes(paper.toPath()), StandardCharsets.ISO_8859_1);
	}

	public void setCoverOpen(boolean open) {
		coverOpen = open;
		statusChanged();
	}

	public void setPaper(boolean nearEnd, boolean out) {
		paperNearEnd = nearEnd;
		paperOut = out;
		statusChanged();
	}

	/** A card swipe: sent when the MSR is in an automatic mode or reader mode is set. */
	public void swipe(String track1, String track2, String track3) {
		if (msrMode == 'A' && !readerMode)
			return;
		String data = "MD" + track1 + '\u001c' + track2 + '\u001c' + track3 + '\u0000';
		for (Connection c : connections)
			c.answer(data.getBytes(StandardCharsets.ISO_8859_1));
	}

	public List<Integer> nvKeys() {
		return new ArrayList<>(nvImages.keySet());
	}

	private void statusChanged() {
		if (statusBack)
			for (Connection c : connections)
				c.answer(statusBackBytes());
	}

	private byte[] statusBackBytes() {
		boolean offline = coverOpen || paperOut;
		return EscPos.bytes(0x10 | (coverOpen ? 0x20 : 0) | (offline ? 0x08 : 0), 0, (paperNearEnd ? 0x03 : 0) | (paperOut ? 0x0C : 0), 0);
	}

	private byte[] realTimeStatus(int n) {
		int status = 0x12;
		if (n == 2)
			status |= (coverOpen ? 0x04 : 0) | (paperOut ? 0x20 : 0) | (coverOpen || paperOut ? 0x40 : 0);
		else if (n == 4)
			status |= (paperNearEnd ? 0x0C : 0) | (paperOut ? 0x60 : 0);
		return EscPos.bytes(status);
	}

	private void record(int b) throws IOException {
		synchronized (paperWriter) {
			if (b == '\n' || (b >= 0x20 && b < 0x7F))
				paperWriter.write(b);
			else
				paperWriter.write(String.format("<%02X>", b));
		}
	}

	private class Connection {
		private final InputStream in;
		private final OutputStream out;
		private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> Link.daemon(r, "printer-sender"));

		Connection(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		void answer(byte[] data) {
			sender.execute(() -> {
				try {
					out.write(data);
					out.flush();
				} catch (IOException e) {
					// the host has gone
				}
			});
		}

		int next() throws IOException {
			int b = in.read();
			if (b < 0)
				throw new IOException("end of stream");
			record(b);
			return b;
		}

		byte[] next(int n) throws IOException {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++)
				data[i] = (byte) next();
			return data;
		}

		void run() {
			try {
				while (true) {
					int b = next();
					// a command is on the paper once it is done: paper() waits for it
					synchronized (paperWriter) {
						if (b == 0x10 && next() == 0x04)
							answer(realTimeStatus(next()));
						else if (b == 0x1B)
							esc(next());
						else if (b == 0x1D)
							gs(next());
						else if (b == 0x1F)
							us(next());
						if (in.available() == 0)
							paperWriter.flush();
					}
				}
			} catch (IOException e) {
				// the host has gone
			}
			connections.remove(this);
			sender.shutdown();
		}

		void esc(int c) throws IOException {
			if (c == 'M') {
				int m = next();
				if (m == 'I')
					answer(EscPos.bytes('M', 'I', msrMode, 0));
				else if (m == 'R')
					readerMode = true;
				else if (m == 'c')
					readerMode = false;
			} else if (c == '*') {
				int m = next(), n = next() | next() << 8;
				next(n * (m <= 1 ? 1 : 3));
			} else if (c == 'p') {
				next(3);
			} else if ("aE-dJ!tRG3U{ ".indexOf(c) >= 0) {
				next();
			}
		}

		void gs(int c) throws IOException {
			if (c == 'I') {
				int n = next();
				if (n == 67)
					answer(EscPos.join(new byte[] { '_' }, model.getBytes(StandardCharsets.ISO_8859_1), new byte[1]));
				else if (n == 98 && battery >= 0)
					answer(EscPos.bytes('_', 'B', '0' + (battery > 95 ? 0 : battery >= 85 ? 1 : battery >= 50 ? 2 : battery >= 25 ? 3 : 4), 0));
			} else if (c == 'a') {
				statusBack = next() != 0;
				if (statusBack)
					answer(statusBackBytes());
			} else if (c == 'V') {
				int m = next();
				if (m == 65 || m == 66)
					next();
			} else if (c == 'k') {
				int m = next();
				if (m <= 6)
					while (next() != 0) { }
				else
					next(next());
			} else if (c == '(') {
				int fn = next();
				byte[] data = next(next() | next() << 8);
				if (fn == 'E' && data.length > 1 && data[0] == 6 && data[1] == 0x70)
					answer(EscPos.bytes('7', '!', msrEncrypted ? '1' : '0', 0));
				else if (fn == 'L')
					graphics(data);
			} else if (c == '8') {
				int fn = next();
				byte[] data = next(next() | next() << 8 | next() << 16 | next() << 24);
				if (fn == 'L')
					graphics(data);
			} else if (c == 'v') {
				next(2);
				int x = next() | next() << 8, y = next() | next() << 8;
				next(x * y);
			} else if ("!BhwHfb".indexOf(c) >= 0) {
				next();
			} else if (c == 'L' || c == 'W') {
				next(2);
			}
		}

		void us(int c) throws IOException {
			if (c == 'r')
				answer(EscPos.join(new byte[] { 'S', 'C' }, smartCard.getBytes(StandardCharsets.ISO_8859_1), new byte[1]));
			else if (c == 's')
				next();
		}

		/** NV graphics functions: 64 key list, 65 remove all, 66 remove one, 67 define. */
		void graphics(byte[] d) {
			if (d.length < 2)
				return;
			int fn = d[1];
			if (fn == 0x40) {
				byte[] reply = new byte[nvImages.size() * 2 + 3];
				reply[0] = 0x37;
				reply[1] = 0x72;
				int i = 2;
				for (int key : nvImages.keySet()) {
					int[] kc = EscPos.keyCode(key);
					reply[i++] = (byte) kc[0];
					reply[i++] = (byte) kc[1];
				}
				answer(reply);
			} else if (fn == 0x41) {
				nvImages.clear();
			} else if (fn == 0x42 && d.length >= 4) {
				nvImages.remove((d[2] - 32) * 95 + (d[3] - 32));
			} else if (fn == 0x43 && d.length >= 5) {
				int used = nvImages.values().stream().mapToInt(Integer::intValue).sum();
				if (used + d.length <= nvCapacity)
					nvImages.put((d[3] - 32) * 95 + (d[4] - 32), d.length);
			}
		}
	}
}
