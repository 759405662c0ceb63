/*
 * Stand-in for the JavaPOS API: what the three controls share. open finds the entry saved under the
 * logical name in the config file that the system property "jpos.config.populatorFile" names (bus
 * and address); claim connects over that bus (0 Bluetooth RFCOMM, 3 Wi-Fi TCP 9100, 4 Wi-Fi Direct
 * to the MAC address, then TCP 9100 to the group owner). Controls on one address share one link.
 */
package jpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import standin.Link;

abstract class Device implements Link.Listener {
	private static final Map<String, Link> links = new HashMap<>();
	private static final Map<Link, Integer> users = new HashMap<>();

	protected final Context context;
	protected String productName;
	private String address;
	private int bus;
	private boolean opened, claimed;
	protected boolean enabled;
	protected volatile Link link;

	Device(Context context) {
		this.context = context;
	}

	/**
	 * Reads the file as Java properties with <name>.bus, .address and .productName keys, unlike
	 * JavaPOS, whose populator file is an XML registry of service entries.
	 */
	public void open(String logicalName) throws JposException {
		if (opened)
			throw new JposException(JposException.E_ILLEGAL, logicalName + " is already open.");
		Properties entries = new Properties();
		String file = System.getProperty("jpos.config.populatorFile");
		try (InputStream in = new FileInputStream(String.valueOf(file))) {
			entries.load(in);
		} catch (IOException e) {
			throw new JposException(JposException.E_NOEXIST, "No JavaPOS config file.");
		}
		if (entries.getProperty(logicalName + ".bus") == null)
			throw new JposException(JposException.E_NOEXIST, "No device entry named " + logicalName + ".");
		productName = entries.getProperty(logicalName + ".productName");
		address = entries.getProperty(logicalName + ".address");
		bus = Integer.parseInt(entries.getProperty(logicalName + ".bus"));
		opened = true;
	}

	/**
	 * The timeout is ignored, unlike JavaPOS, which waits up to it for another holder and then
	 * throws E_TIMEOUT; with bus 4 the claim succeeds before any link exists, so enabling fails
	 * with E_OFFLINE until the group forms.
	 */
	public void claim(int timeout) throws JposException {
		checkOpened();
		if (claimed)
			return;
		synchronized (links) {
			Link shared = links.get(address);
			if (shared != null && shared.isOpen())
				use(shared);
			else if (bus == 4)
				connectWifiDirect();
			else
				use(connect());
		}
		claimed = true;
	}

	private Link connect() throws JposException {
		try {
			return bus == 3 ? Link.tcp(address, Link.PORT, 5000) : Link.bluetooth(address);
		} catch (IOException e) {
			throw new JposException(JposException.E_OFFLINE, "Can't connect to " + address + ": " + e.getMessage());
		}
	}

	private void use(Link l) {
		links.put(address, l);
		users.merge(l, 1, Integer::sum);
		l.addListener(this);
		link = l;
	}

	/** Asks Android to reach the MAC address; the link comes when the group is formed. */
	private void connectWifiDirect() throws JposException {
		if (context == null)
			throw new JposException(JposException.E_OFFLINE, "Wi-Fi Direct needs a context.");
		Context app = context.getApplicationContext();
		WifiP2pManager manager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
		if (manager == null)
			throw new JposException(JposException.E_OFFLINE, "No Wi-Fi Direct.");
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
				if (info == null || !info.groupFormed || info.groupOwnerAddress == null)
					return;
				app.unregisterReceiver(this);
				try {
					Link l = Link.tcp(info.groupOwnerAddress.getHostAddress(), Link.PORT, 5000);
					synchronized (links) {
						if (claimed)
							use(l);
						else
							l.close();
					}
				} catch (IOException e) {
					// no printer at the group owner: the device stays offline
				}
			}
		};
		IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		if (Build.VERSION.SDK_INT >= 33)
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else
			app.registerReceiver(receiver, filter);
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = address;
		manager.connect(manager.initialize(app, app.getMainLooper(), null), config, null);
	}

	public boolean getClaimed() {
		return claimed;
	}

	/** Gives the link up; closing it when no other control uses it. Nothing to do when not claimed. */
	public void release() throws JposException {
		checkOpened();
		// Where this returns, JavaPOS throws E_ILLEGAL for a device the control has not claimed.
		if (!claimed)
			return;
		enabled = false;
		claimed = false;
		synchronized (links) {
			if (link != null) {
				link.removeListener(this);
				if (users.merge(link, -1, Integer::sum) <= 0) {
					users.remove(link);
					links.remove(address);
					link.close();
				}
				link = null;
			}
		}
	}

	public void close() throws JposException {
		release();
		opened = false;
	}

	public void setDeviceEnabled(boolean enable) throws JposException {
		checkOpened();
		if (!claimed)
			throw new JposException(JposException.E_NOTCLAIMED, "Device is not claimed.");
		if (enable && (link == null || !link.isOpen()))
			throw new JposException(JposException.E_OFFLINE, "The device is not connected.");
		enabled = enable;
	}

	protected void checkOpened() throws JposException {
		if (!opened)
			throw new JposException(JposException.E_CLOSED, "Device is not open.");
	}

	protected void send(byte[] data) throws JposException {
		if (!enabled)
			throw new JposException(JposException.E_DISABLED, "Device is not enabled.");
		try {
			link.send(data);
		} catch (IOException e) {
			throw new JposException(JposException.E_FAILURE, e.getMessage());
		}
	}

	@Override
	public void onFrame(Link from, byte[] frame) {
	}
}
