/*
 * Empties the cache, databases, shared preferences and files folders by walking each one
 * recursively and deleting children before their parents. The folders themselves are kept.
 */
package com.talmefen.tools;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
	/**
	 * Deletes the app's cache, databases, shared preferences and files.
	 */
	public static void cleanApplicationData(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
		deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
		deleteFilesByDirectory(context.getFilesDir());
	}

	static void deleteFilesByDirectory(File dir) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] items = dir.listFiles();
		if (items != null) {
			for (File item : items) {
				deleteFilesByDirectory(item);
				item.delete();
			}
		}
	}
}
