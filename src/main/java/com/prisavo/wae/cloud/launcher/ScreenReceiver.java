/*
 * Reacts to screen-on and screen-off broadcasts the same way: if a main activity has been set, it
 * starts that activity's class again from the application context. The flags bring an existing
 * instance to the front instead of leaving another app on top. The context from the latest
 * onReceive is kept for these calls, and nothing happens until setMainActivity has been called.
 */
package com.prisavo.wae.cloud.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	
	Context context = null;
	Activity mainActivity  = null;

	@Override
	public void onReceive(Context context, final Intent intent) {
		Log.d("Wae", "ScreenReceiver onReceive ...." + intent);
		// onScreenOn and onScreenOff read this field, so it must be set before they run.
		this.context = context;
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			onScreenOff();
		}
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	private void onScreenOff() {
		Log.d("Wae", "ScreenReceiver onScreenOff ....");
		if(mainActivity!=null) {
			Log.d("Wae", "ScreenReceiver onScreenOff try bring to top...."+mainActivity.getClass());
			Intent intent = new Intent(context.getApplicationContext(), mainActivity.getClass());
			// NEW_TASK is required when starting from a non-activity context. REORDER_TO_FRONT
			// moves an existing instance of the class to the top of its task rather than creating
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			context.getApplicationContext().startActivity(intent);

		}		
	}

	/**
	 * The same action as onScreenOff; only the log text differs.
	 */
	private void onScreenOn() {
		Log.d("Wae", "ScreenReceiver onScreenOn ....");
		if(mainActivity!=null) {
			Log.d("Wae", "ScreenReceiver onScreenOn try bring to top...."+mainActivity.getClass());
			Intent intent = new Intent(context.getApplicationContext(), mainActivity.getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			context.getApplicationContext().startActivity(intent);
		}
	}
}
