/*
 * Part of the stand-ins for the printer SDKs: the ESC/POS bytes the SDK calls turn into (text and
 * its styles, feeds, cuts, 1D and 2D codes, raster and NV graphics, status and ID queries), and
 * the printer commands the stand-in printer adds where ESC/POS has none (MSR, smart card).
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class EscPos {
	public static final byte[] STATUS_OFFLINE = { 0x10, 0x04, 0x02 };
	public static final byte[] STATUS_PAPER = { 0x10, 0x04, 0x04 };
	public static final byte[] BATTERY = { 0x1D, 0x49, 98 };
	public static final byte[] STATUS_BACK_ON = { 0x1D, 0x61, 0x24 };
	public static final byte[] MSR_MODE = { 0x1B, 0x4D, 0x49 };
	public static final byte[] MSR_READER_MODE = { 0x1B, 0x4D, 0x52 };
	public static final byte[] MSR_CANCEL = { 0x1B, 0x4D, 0x63 };
	public static final byte[] SMART_CARD_READ = { 0x1F, 0x72 };
	public static final byte[] NV_KEY_LIST = { 0x1D, 0x28, 0x4C, 0x04, 0x00, 0x30, 0x40, 0x4B, 0x43 };
	public static final byte[] NV_REMOVE_ALL = { 0x1D, 0x28, 0x4C, 0x05, 0x00, 0x30, 0x41, 0x43, 0x4C, 0x52 };

	/** 1D symbologies in GS k's second form: 65 UPC-A ... 73 CODE128. */
	public static final int UPCA = 65, UPCE = 66, EAN13 = 67, EAN8 = 68, CODE39 = 69, ITF = 70, CODABAR = 71, CODE93 = 72, CODE128 = 73;
	/** GS ( k symbol numbers. */
	public static final int PDF417 = 48, QRCODE = 49, MAXICODE = 50, DATAMATRIX = 54;

	public static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	public static byte[] join(byte[]... parts) {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] part : parts)
			all.write(part, 0, part.length);
		return all.toByteArray();
	}

	public static byte[] printerId(int n) {
		return bytes(0x1D, 0x49, n);
	}

	/** Alignment 0 left, 1 center, 2 right. */
	public static byte[] align(int alignment) {
		return bytes(0x1B, 0x61, Math.max(0, Math.min(2, alignment)));
	}

	/**
	 * Text with its styles; size is GS ! (width step in the high nibble, height in the low). The
	 * styles are reset after it.
	 */
	public static byte[] text(String text, int alignment, boolean bold, int underline, boolean reverse, int size) {
		return join(align(alignment), bytes(0x1B, 0x45, bold ? 1 : 0, 0x1B, 0x2D, underline, 0x1D, 0x42, reverse ? 1 : 0, 0x1D, 0x21, size),
				text.getBytes(StandardCharsets.ISO_8859_1), bytes(0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x42, 0, 0x1D, 0x21, 0), align(0));
	}

	public static byte[] feed(int lines) {
		return bytes(0x1B, 0x64, lines);
	}

	/** GS V 66 n: feeds n and cuts. */
	public static byte[] cut(int feed) {
		return bytes(0x1D, 0x56, 66, feed);
	}

	/**
	 * A 1D code, or null when the data doesn't fit the symbology; empty data gives nothing to
	 * print. hri: 0 none, 1 above, 2 below.
	 */
	public static byte[] barcode(int symbology, String data, int alignment, int width, int height, int hri) {
		if (data.isEmpty())
			return new byte[0];
		if (symbology == CODE128 && !data.startsWith("{"))
			data = "{B" + data;
		if (!valid(symbology, data) || data.length() > 255)
			return null;
		byte[] d = data.getBytes(StandardCharsets.ISO_8859_1);
		return join(align(alignment), bytes(0x1D, 0x77, Math.max(2, Math.min(6, width)), 0x1D, 0x68, Math.max(1, Math.min(255, height)),
				0x1D, 0x48, hri, 0x1D, 0x6B, symbology, d.length), d, align(0));
	}

	static boolean valid(int symbology, String d) {
		switch (symbology) {
		case UPCA: return d.matches("\\d{11,12}");
		case UPCE: return d.matches("\\d{6,8}|\\d{11,12}");
		case EAN13: return d.matches("\\d{12,13}");
		case EAN8: return d.matches("\\d{7,8}");
		case CODE39: return d.matches("[0-9A-Z $%*+\\-./]+");
		case ITF: return d.matches("(\\d\\d)+");
		case CODABAR: return d.matches("[A-Da-d][0-9$+\\-./:]*[A-Da-d]");
		case CODE93: return d.matches("[\\x00-\\x7F]+");
		case CODE128: return d.matches("\\{[A-C][\\x00-\\x7F]+");
		default: return false;
		}
	}

	/**
	 * A 2D code (GS ( k): the mode and size functions of the symbol, then store and print. A null
	 * mode or size function is left out.
	 */
	public static byte[] code2d(int symbol, int alignment, int[] settings, String data) {
		if (data.isEmpty())
			return new byte[0];
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] a = align(alignment);
		all.write(a, 0, a.length);
		for (int i = 0; i + 1 < settings.length; i += 2) {
			byte[] set = bytes(0x1D, 0x28, 0x6B, 3, 0, symbol, settings[i], settings[i + 1]);
			all.write(set, 0, set.length);
		}
		byte[] d = data.getBytes(StandardCharsets.ISO_8859_1);
		byte[] store = bytes(0x1D, 0x28, 0x6B, (d.length + 3) & 0xFF, (d.length + 3) >> 8, symbol, 80, 48);
		all.write(store, 0, store.length);
		all.write(d, 0, d.length);
		byte[] print = join(bytes(0x1D, 0x28, 0x6B, 3, 0, symbol, 81, 48), align(0));
		all.write(print, 0, print.length);
		return all.toByteArray();
	}

	public static Bitmap load(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** The bitmap at the given width (its own, at most maxDots, when width is not positive). */
	static Bitmap scaled(Bitmap bitmap, int width, int maxDots) {
		int w = width > 0 ? width : Math.min(bitmap.getWidth(), maxDots);
		if (w == bitmap.getWidth())
			return bitmap;
		int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * One bit a dot, rows of whole bytes: a pixel prints black when its luminance is below the
	 * threshold that the brightness level (0-100) sets; transparent pixels stay white.
	 */
	static byte[] dots(Bitmap bitmap, int level) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), row = (w + 7) / 8;
		int threshold = 255 * (100 - Math.max(0, Math.min(100, level))) / 100;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] out = new byte[row * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				int luma = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
				if ((p >>> 24) >= 128 && luma < threshold)
					out[y * row + x / 8] |= 0x80 >> (x % 8);
			}
		}
		return out;
	}

	/** GS v 0: a raster image. */
	public static byte[] raster(Bitmap bitmap, int alignment, int width, int level, int maxDots) {
		Bitmap b = scaled(bitmap, width, maxDots);
		int row = (b.getWidth() + 7) / 8, h = b.getHeight();
		return join(align(alignment), bytes(0x1D, 0x76, 0x30, 0, row & 0xFF, row >> 8, h & 0xFF, h >> 8), dots(b, level), align(0));
	}

	/** The two key code bytes (32-126 each) of an NV graphics key. */
	static int[] keyCode(int key) {
		return new int[] { 32 + key / 95, 32 + key % 95 };
	}

	/** GS 8 L, function 67: stores a raster image in NV memory under the key. */
	public static byte[] nvDefine(int key, Bitmap bitmap, int width, int level, int maxDots) {
		Bitmap b = scaled(bitmap, width, maxDots);
		byte[] dots = dots(b, level);
		int[] kc = keyCode(key);
		int len = dots.length + 11;
		return join(bytes(0x1D, 0x38, 0x4C, len & 0xFF, (len >> 8) & 0xFF, (len >> 16) & 0xFF, len >>> 24, 0x30, 0x43, 0x30, kc[0], kc[1], 1,
				b.getWidth() & 0xFF, b.getWidth() >> 8, b.getHeight() & 0xFF, b.getHeight() >> 8, 0x31), dots);
	}

	/** GS ( L, function 69: prints the NV image of the key. */
	public static byte[] nvPrint(int key) {
		int[] kc = keyCode(key);
		return bytes(0x1D, 0x28, 0x4C, 6, 0, 0x30, 0x45, kc[0], kc[1], 1, 1);
	}

	/** GS ( L, function 66: removes the NV image of the key. */
	public static byte[] nvRemove(int key) {
		int[] kc = keyCode(key);
		return bytes(0x1D, 0x28, 0x4C, 4, 0, 0x30, 0x42, kc[0], kc[1]);
	}

	/** The keys of a key code list reply: '7' 'r' kc1 kc2 ... NUL. */
	public static int[] keys(byte[] reply) {
		if (reply == null || reply.length < 3 || reply[0] != 0x37 || reply[1] != 0x72)
			return new int[0];
		int[] keys = new int[(reply.length - 3) / 2];
		for (int i = 0; i < keys.length; i++)
			keys[i] = (reply[2 + 2 * i] - 32) * 95 + (reply[3 + 2 * i] - 32);
		return keys;
	}

	/** GS I and the MSR query answer '_' or 'M' 'I' with their data, then NUL. */
	public static String replyText(byte[] reply, int skip) {
		if (reply == null || reply.length <= skip)
			return null;
		return new String(reply, skip, reply.length - skip - 1, StandardCharsets.ISO_8859_1);
	}
}
