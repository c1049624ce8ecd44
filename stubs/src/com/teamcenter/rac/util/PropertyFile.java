/* Stand-in for the host client's PropertyFile: called members only. */
package com.teamcenter.rac.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** A properties file on disk, read again on every lookup so that edits show at once. */
public class PropertyFile {
	private final File file;

	public PropertyFile(String path) {
		file = new File(path);
	}

	public boolean exists() {
		return file.isFile();
	}

	/** The value, or null when the key or the file is missing. */
	public String getString(String key) {
		if (!file.isFile())
			return null;
		Properties entries = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				entries.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("PropertyFile " + file + ": " + e);
			return null;
		}
		return entries.getProperty(key);
	}
}
