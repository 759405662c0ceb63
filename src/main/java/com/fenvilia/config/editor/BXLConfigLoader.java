package com.fenvilia.config.editor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Edits the JavaPOS device entries kept in a config file in the app's storage. Each entry, keyed
 * by its logical name, holds the device category, product name, bus and address. The file's path
 * is published in the system property "jpos.config.populatorFile", where the JavaPOS controls look
 * their entries up.
 */
public class BXLConfigLoader {

	private static final String CONFIG_PROPERTY = "jpos.config.populatorFile";

	private final File file;
	private final Properties entries = new Properties();

	public BXLConfigLoader(Context context) {
		file = new File(context.getFilesDir(), "jpos.properties");
		System.setProperty(CONFIG_PROPERTY, file.getAbsolutePath());
	}

	/**
	 * Loads the saved entries. Throws when no file has been saved yet.
	 */
	public void openFile() throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			entries.clear();
			entries.load(in);
		}
	}

	public void newFile() {
		entries.clear();
	}

	public void removeEntry(String logicalName) {
		entries.keySet().removeIf(key -> ((String) key).startsWith(logicalName + "."));
	}

	public void addEntry(String logicalName, int deviceCategory, String productName, int deviceBus, String address) {
		entries.setProperty(logicalName + ".category", String.valueOf(deviceCategory));
		entries.setProperty(logicalName + ".productName", productName);
		entries.setProperty(logicalName + ".bus", String.valueOf(deviceBus));
		entries.setProperty(logicalName + ".address", address);
	}

	public void saveFile() throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			entries.store(out, "JavaPOS devices");
		}
	}
}
