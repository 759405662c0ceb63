/*
 * Stand-in for the scanner app's old integration result: the scanned contents and format name.
 */
package com.google.zxing.client.android.integration;

public final class IntentResult {
	private final String contents;
	private final String formatName;

	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() {
		return contents;
	}

	public String getFormatName() {
		return formatName;
	}
}
