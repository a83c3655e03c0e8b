/*
 * Exposes to page scripts ways to clear the web view's cache and history, plus a confirmation
 * dialog that wipes the application's data and relaunches it. The cache and history calls are
 * posted to the UI thread because WebView methods must run on the thread that owns the view. In
 * cleanApp, "Yes" wipes data through DataCleanManager, schedules a relaunch through AlarmManager
 * and ends the process. While the dialog is open, its key listener also watches for a run of
 * DPAD_UP presses, using state kept in a field.
 */
package com.prisavo.wae.jsobject.DATA;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talmefen.tools.DataCleanManager;
import com.prisavo.wae.WaeAbstractJsObject;

public class DataCleaner extends WaeAbstractJsObject{
	/**
	 * Holds one "u" per consecutive DPAD_UP press. It is a field, so a partial run carries over
	 * from one cleanApp dialog to the next until another key resets it.
	 */
	String debugHotKeys="";
	@Override
	protected void init() {
		
	}
	
	public void cleanCache(){
		// Posted to the UI thread because WebView calls made from the script bridge thread would
		// run off the view's own thread.
		view.activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				view.clearCache(true);
			}
		});
	}

	public void cleanHistory(){
		view.activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				view.clearHistory();
			}
		});
	}
	
	public void cleanAllViewsHistory(){
		view.activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Clears every web view in the activity's views collection, not just the one this
				// object is bound to.
				for(WebView webview:view.activity.views){
					webview.clearHistory();
				}
			}
		});
	}
	public void cleanApp(String title,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The order matters: data is wiped, then a one-shot launch intent is scheduled 300
				// ms ahead, and only then does the process exit. Exiting before mgr.set would
				// leave nothing to start the app again.
				DataCleanManager.cleanApplicationData(view.activity);
	            Context context = view.activity.getBaseContext();
	            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	            PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, mStartActivity,  PendingIntent.FLAG_ONE_SHOT);
	            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	            // restart the app shortly after the process exits
	            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
	            System.exit(0); 		
			}
		});
		// A null listener means "No" simply dismisses the dialog.
		builder.setNegativeButton("No", null);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent dlgKeyEvent) {
				int keyAction = dlgKeyEvent.getAction();
				
				// ten presses of DPAD_UP in a row open the local app activity
				if(keyAction == KeyEvent.ACTION_DOWN)
				{					
					// Only key-down events count, so each press adds one "u". Any other key resets
					// the run. Example: nine ups, then a down, empties the string, and ten fresh
					// ups are needed.
					if(dlgKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
								debugHotKeys+="u";
					else
							debugHotKeys="";					
					
					if(debugHotKeys.contains("uuuuuuuuuu"))
					{
						Log.d("TvLauncher","TvLauncher debugHotKeys ... ");
						
						// Resetting here keeps the next opening of the dialog from firing on the
						// very first up press.
						debugHotKeys="";
						
						Intent intent = new Intent();
						intent.setClassName(view.activity, "com.prisavo.wae.localapp.LocalAppActivity");
						view.activity.startActivity(intent);
						dialog.dismiss();
						
					}
				}					
				// Returning false leaves every key to the dialog's normal handling, so Back still
				// cancels it.
				return false;
			}});
		AlertDialog dialog = builder.create();	
		dialog.show();
	}
}
