/*
 * Stand-in for the scanner app's old integration class, whose static calls the app uses. It hands
 * on to the served com.google.zxing:android-integration, which starts the scanner app's scan
 * intent for a result and reads that result.
 */
package com.google.zxing.client.android.integration;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

	public static void initiateScan(Activity activity) {
		new com.google.zxing.integration.android.IntentIntegrator(activity).initiateScan();
	}

	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult result =
				com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		return result == null ? null : new IntentResult(result.getContents(), result.getFormatName());
	}
}
