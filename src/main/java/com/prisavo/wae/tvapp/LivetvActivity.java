/*
 * Shows a local live TV web page in a screen-on activity. It extends the shared permissions, makes
 * Back use EXIT_LAST, and loads the page from the debug folder when debug mode is on and the file
 * exists, otherwise from bundled assets. It scales the view to a 1920-wide layout and finishes
 * itself on pause. The static readP2Pconfig returns a packaged config resource as text.
 */
package com.prisavo.wae.tvapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talmefen.ott.v2017.R;
import com.prisavo.wae.WaeActivity;
import com.prisavo.wae.WaeSettings;
import com.prisavo.wae.WaeSettings.BackAction;
import com.prisavo.wae.WaeWebChromeClient;
import com.prisavo.wae.WaeWebView;
import com.prisavo.wae.cloud.launcher.TvLauncherActivity;
import com.prisavo.wae.pak.WaePackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@SuppressLint("NewApi")
public class LivetvActivity extends WaeActivity {
	
	public String mUrl = "";
	WaeWebView web = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		dbMode = 2;
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		String p1= WaeSettings.s().permissions.get("default");
		String p2=values.get("PERMISSIONS_CONFIG");
		
		WaeSettings.s().permissions.put("file://",p1+p2);
		WaeSettings.s().permissions.put("default",p1+p2);
		
		WaeSettings.s().backAction=BackAction.EXIT_LAST;
		
		final boolean isdebug = TvLauncherActivity.checkDebug(this);
		mUrl = "file:///android_asset/html/livetv/index.html";
		// A missing debug file only logs and keeps the asset URL, but console output is still
		// turned on whenever debug mode is set.
		if (isdebug) {
			
			File f=new File(WaePackage.debug_root_path+"/livetv/index.html");
			if (f.exists()){
				mUrl = "file://"+WaePackage.debug_root_path+"/livetv/index.html";	
			}else{
				Log.d("Talmefen2017", "file "+f.getAbsolutePath() +" not exist!");
			}
			WaeWebChromeClient.isOutputConsoleMessage=true;
		}
		

		Log.d("TAG","mUrl>>>"+mUrl);

		web=startWebView(R.layout.main, R.id.main, mUrl);
		web.getSettings().setUseWideViewPort(false);
		
		DisplayMetrics outMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		// Scale is a percentage of a 1920-px layout, divided by the density as in UISettings.
		// Example: width 1920 and scaledDensity 1.5 give 1920*100/1.5/1920 = 66.
		float scale=outMetrics.widthPixels*100/outMetrics.scaledDensity/1920;
		web.setInitialScale((int) scale);
    	web.hookJsKey();
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Log.i("TVAPP", "onPause()");
		super.onPause();
		// The activity does not survive leaving the foreground, so returning to it runs onCreate
		// again and reloads the page.
		finish();
	}
	
	/**
	 * Returns the whole resource as one string, using the platform default charset of
	 * IOUtils.toString, or an empty string if reading throws IOException.
	 */
	public static String readP2Pconfig() {
		final String config_name = "peerconfig.ini";
		String packageName = LivetvActivity.class.getPackage().getName();
		String resPath = "/" + packageName;
		// Dots become slashes, giving "/com/prisavo/wae/tvapp/peerconfig.ini".
		resPath = resPath.replace(".", "/") + "/" + config_name;
		InputStream in=LivetvActivity.class.getResourceAsStream(resPath);
		try {
			return IOUtils.toString(in);
		} catch (IOException e) {
			return "";
		}finally{
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

}
