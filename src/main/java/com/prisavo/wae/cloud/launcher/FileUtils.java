package com.prisavo.wae.cloud.launcher;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	/**
	 * Returns the file's text, or "" when it can't be read.
	 */
	public static String read(Context context, String path) {
		// Any IOException, a missing file included, gives "", so an empty file and an unreadable
		// one look the same.
		try {
			return org.apache.commons.io.FileUtils.readFileToString(new File(path), "UTF-8");
		} catch (IOException e) {
			Log.w("FileUtils", "read " + path + " failed: " + e.getMessage());
			return "";
		}
	}
}
