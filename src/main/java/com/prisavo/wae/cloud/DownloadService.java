package com.prisavo.wae.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by the launcher's alarm 20 s after each launch. What it fetches is not defined, so it
 * logs the run and stops.
 */
public class DownloadService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("DownloadService", "DownloadService run");
		// Stops only if no newer start arrived; START_NOT_STICKY means no restart after the
		// process is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound.
		return null;
	}
}
