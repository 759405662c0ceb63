package com.fenvilia.config.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth helpers for the JavaPOS device setup.
 */
public class BXLBluetooth {

	/**
	 * The adapter's bonded devices; an empty set when there is no adapter or none is paired.
	 */
	public static Set<BluetoothDevice> getPairedDevices() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		return devices == null ? new HashSet<BluetoothDevice>() : devices;
	}
}
