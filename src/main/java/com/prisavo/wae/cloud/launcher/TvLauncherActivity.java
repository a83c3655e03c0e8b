/*
 * Launcher screen built on WaeActivity. onCreate loads use_Home_Url in the layout's web view and
 * gives that view the keys. It also registers a receiver for screen on and off, and calls
 * startDownload, which is empty here. onResume covers the page with a full-screen welcome image
 * for two seconds whenever hasShowWelcomeImage is false, then sets the flag. onDestroy unregisters
 * the receiver.
 */
package com.prisavo.wae.cloud.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmefen.ott.v2017.R;
import com.prisavo.wae.WaeActivity;
import com.prisavo.wae.WaeWebView;
import com.prisavo.wae.pak.WaePackage;

import java.io.File;

/**
 * The launcher's activity: shows use_Home_Url, covers it with the welcome image on each return,
 * and comes back to the front when the screen turns on or off.
 */
public class TvLauncherActivity extends WaeActivity {
	public static String debugPath = "/mnt/sdcard";
	public String use_Home_Url = "";
	public boolean hasShowWelcomeImage = false;
	ImageView welcomeView = null;
	ScreenReceiver screenReceiver = new ScreenReceiver();

	public static boolean checkDebug(Context context) {
		// Debug mode is on exactly when the folder at WaePackage.debug_root_path exists.
		return new File(WaePackage.debug_root_path).exists();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// use_Home_Url is read during onCreate, so a value from a subclass field initializer is
		// already in place.
		WaeWebView web = startWebView(R.layout.main, R.id.main, use_Home_Url);
		web.hookJsKey();
		screenReceiver.setMainActivity(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
		startDownload();
	}

	public void startDownload() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasShowWelcomeImage) {
			// Created once and reused; later returns only bring the image to the front and show
			// it.
			if (welcomeView == null) {
				welcomeView = new ImageView(this);
				welcomeView.setImageResource(R.drawable.welcome);
				welcomeView.setScaleType(ImageView.ScaleType.FIT_XY);
				getRootView().addView(welcomeView, new FrameLayout.LayoutParams(-1, -1));
			}
			welcomeView.bringToFront();
			welcomeView.setVisibility(ImageView.VISIBLE);
			welcomeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					welcomeView.setVisibility(ImageView.GONE);
				}
			}, 2000);
			hasShowWelcomeImage = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
