/*
 * Keeps one cache helper bound to the application context, which getDataCacher rebuilds when the
 * caller's application context differs from the held one. initCacheData makes the "data" folder
 * under the cache directory.
 */
package com.prisavo.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The application's data cache folder; one instance per application.
 */
public class DataCacher {
	private static DataCacher dataCacher = null;
	private Context mContext;

	private DataCacher(Context context) {
		mContext = context;
	}

	public static synchronized DataCacher getDataCacher(Context context) {
		if (dataCacher == null || dataCacher.mContext != context.getApplicationContext()) {
			dataCacher = new DataCacher(context.getApplicationContext());
		}
		return dataCacher;
	}

	public void initCacheData() {
		File dir = new File(mContext.getCacheDir(), "data");
		// An existing folder skips mkdirs, and a failed mkdirs is only logged, so callers carry on
		// without the folder.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.w("DataCacher", "can not make cache folder " + dir);
		}
	}
}
