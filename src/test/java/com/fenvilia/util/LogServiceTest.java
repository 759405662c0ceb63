/*
 * Checks LogService through Robolectric's ShadowLog: how long messages are split, how a byte dump
 * is cut to its head and tail, and that file logging appends one line per call. The static
 * switches DEBUG_LOG and DEBUG_FILE are shared by every test, so each test turns on only what it
 * needs and the After method turns both off again.
 */
package com.fenvilia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

	/**
	 * Runs after each test even when an assertion fails, so a switch left on cannot carry into the
	 * next test.
	 */
	@After
	public void off() {
		LogService.DEBUG_LOG = false;
		LogService.DEBUG_FILE = false;
	}

	/**
	 * Only the message texts recorded under one tag, in the order ShadowLog kept them.
	 */
	private static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** Robolectric's Log answers 0 characters written, which ends a split message after its first piece. */
	@Test
	public void aLongMessageGoesInPiecesOfAtMost4048() {
		LogService.DEBUG_LOG = true;
		assertEquals(0, LogService.d("Long", "x".repeat(10000)));
		List<String> pieces = logged("Long");
		assertEquals(1, pieces.size());
		assertEquals(4048, pieces.get(0).length());
		LogService.w("Short", "y".repeat(4048));
		assertEquals(4048, logged("Short").get(0).length());
		// A null message must not throw and is expected to return 0.
		assertEquals(0, LogService.println(Log.INFO, "Null", null));
		LogService.DEBUG_LOG = false;
		// With DEBUG_LOG off, the call returns 0 and nothing is recorded under the tag.
		assertEquals(0, LogService.i("Off", "quiet"));
		assertTrue(logged("Off").isEmpty());
	}

	@Test
	public void aCutDumpShowsTheFirstBytesAndTheTailOfTheBuffer() {
		LogService.DEBUG_LOG = true;
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (0x20 + i);
		// data[i] is 0x20 + i, so the last byte is 0x20 + 99 = 0x83; with a limit of 40 the dump
		// is expected in three lines, the last joining 40 to 43 with the tail 81 to 83 by "..".
		LogService.dumpEx("buf", data, 40);
		List<String> lines = logged("DumpEX");
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("buf(100) 20 21 22"));
		assertTrue(lines.get(1).contains("00000010h: 30 31"));
		assertTrue(lines.get(2), lines.get(2).contains("40 41 42 43 .. 81 82 83"));
		LogService.dumpEx("short", data, 7);
		// The total staying at three shows that the 7-byte limit dump adds no DumpEX line.
		assertEquals(3, logged("DumpEX").size());
	}

	@Test
	public void theLogFileKeepsEachLineWhenFileLoggingIsOn() throws Exception {
		LogService.DEBUG_FILE = true;
		LogService.w("Tag", "first");
		LogService.e("Tag", "second");
		// Both calls are expected as lines of this file, the second ending with its tag and
		// message after a closing bracket.
		File file = new File(Environment.getExternalStorageDirectory(), "bixolon/bxl_sdk.log");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(1).endsWith("] Tag : second"));
	}
}
