/*
 * Sets the home URL, the 1080 UI mode and an iPhone user agent before handing off to
 * TvLauncherActivity.onCreate. When a mount holds a tva_debug directory, it also enables web
 * console output, points debugPath there, turns on the pid filter if a "usepid" file exists, and
 * starts the logcat capture. startDownload schedules DownloadService through AlarmManager.
 */
package com.prisavo.wae.cloud.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prisavo.wae.WaeSettings;
import com.prisavo.wae.WaeWebChromeClient;
import com.prisavo.wae.cloud.DownloadService;

import java.io.File;

public class HomeActivity extends TvLauncherActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		use_Home_Url = "tva://home.example:16310/";
		WaeSettings.s().uimode = WaeSettings.FORCE_TV_UI.UI1080;
		WaeSettings.s().setWebViewUserAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25");
		
		
		String tvaRoot = BOApplication.searchAbsPathByBasename("tva_debug");
		if(tvaRoot!=null) {
			
			WaeWebChromeClient.isOutputConsoleMessage = true;			
			
			// This also moves where ExceptionHandler writes crash records and where the logcat
			// file goes.
			TvLauncherActivity.debugPath = tvaRoot;
			File dfile = new File(TvLauncherActivity.debugPath+"/usepid");
			if(dfile.exists()) {
				BOApplication.usePidFilter = true;	
			}
			Log.d("TvaConfig", "TvaConfig searchAbsPathByBasename found usb debugpath: " + tvaRoot);
			// usePidFilter is set before this call, so the capture thread sees it from its first
			// line.
			BOApplication.saveLogcat();
		}
		super.onCreate(savedInstanceState);
	}
    public void startDownload() {
		// schedule the download service to start in 20 seconds
    	Intent intentService = new Intent(this, DownloadService.class);		
		
		// Request code 1 with flags 0 reuses a matching PendingIntent on repeated calls, so
		// AlarmManager.set replaces the earlier alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getService(this, 1, intentService, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; 20*1000 is 20000 ms after now.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+20*1000, pi); 		
    }

	
	
	@Override
	protected void onPause() {
		hasShowWelcomeImage = false;
		super.onPause();
	}
	
	
	
	
}
