package com.galdavik.bixolon14;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Type of BixolonActivity's Wi-Fi Direct receiver field. The UPOS connection itself listens for
 * the Wi-Fi Direct broadcasts, so this receiver is not registered.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
