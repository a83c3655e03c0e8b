/*
 * Hosts script-enabled web views and reads the activity's manifest meta-data into values in
 * onCreate, where it also builds the gesture detector. startWebView has to run after onCreate. It
 * sets the layout and configures storage, user agent and TV scale from the shared WaeSettings. It
 * then picks script objects by the longest URL prefix in the permissions map and registers them
 * before the page loads. Keys go first to HoldKeyView, while touch, wheel and gesture input goes
 * to whichever JTouchEvent is set in the matching field. onDestroy calls destory on every
 * registered object.
 */
package com.prisavo.wae;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.prisavo.wae.WaeSettings.FORCE_TV_UI;
import com.prisavo.wae.jsobject.UI.JTouchEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity that shows pages in WaeWebViews, gives them their script objects and routes keys,
 * touches, wheel and gestures to the objects that hold them.
 */
public class WaeActivity extends Activity {
	/**
	 * Static, so one switch covers every instance; dispatchTouchEvent feeds the detector only
	 * while this is true and a gesture object is set.
	 */
	public static boolean useGestureEmKey = false;

	// WebView storage: 0 none, 1 DOM storage, 2 DOM storage and database.
	public int dbMode = 0;
	// The activity's <meta-data> from the manifest.
	public HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Every view from startWebView, in start order; the EXIT_LAST back action looks only at the
	 * first.
	 */
	public ArrayList<WaeWebView> views = new ArrayList<WaeWebView>();
	public View topView = null;
	public View HoldKeyView = null;
	/**
	 * The touch, wheel and gesture receivers; while one is null, the matching input is not
	 * forwarded to any page.
	 */
	public JTouchEvent jTouchEvent = null;
	public JTouchEvent jTouchEventWheel = null;
	public JTouchEvent jTouchEventGestureObj = null;
	/**
	 * Objects registered across all pages of this activity, kept so onDestroy can reach each one.
	 */
	ArrayList<WaeAbstractJsObject> jsObjects = new ArrayList<WaeAbstractJsObject>();
	GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Values of any type are stored as their String.valueOf text, so an integer 5 becomes
			// "5" and a boolean true becomes "true".
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				for (String key : meta.keySet()) {
					values.put(key, String.valueOf(meta.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("WAE", "no meta-data for " + getComponentName());
		}
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				jTouchEventGestureObj.fireGestureDownEvent();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				jTouchEventGestureObj.fireScrollEvent(dx, dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The vector from first touch to release picks the emulated key. For dx 200 and dy
				// 0 the horizontal part wins, and because it is positive the key is DPAD_RIGHT.
				// When |dx| equals |dy| the strict comparison falls through to the vertical keys.
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				jTouchEventGestureObj.fireFlingEvent(dx, dy, vx, vy);
				if (jTouchEventGestureObj.EmuKeyFlag) {
					int key = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
							: (dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
					// The down and the up both go through dispatchKeyEvent, so HoldKeyView and the
					// click sounds treat the emulated key like a real one.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
				}
				return true;
			}
		});
	}

	/**
	 * Shows the layout and loads url in its WaeWebView, after giving the page the script objects
	 * that WaeSettings permits for the url.
	 */
	public WaeWebView startWebView(int layout, int webViewId, String url) {
		setContentView(layout);
		WaeWebView web = (WaeWebView) findViewById(webViewId);
		web.activity = this;
		WebSettings ws = web.getSettings();
		// A dbMode of 1 enables DOM storage only, 2 or more also enables the database, and 0 or
		// below enables neither.
		ws.setDomStorageEnabled(dbMode >= 1);
		ws.setDatabaseEnabled(dbMode >= 2);
		if (WaeSettings.s().userAgent != null) {
			ws.setUserAgentString(WaeSettings.s().userAgent);
		}
		if (WaeSettings.s().uimode == FORCE_TV_UI.UI1080) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			// Fits a 1920-pixel-wide page to the screen. On a 1280-pixel screen, 1280*100/1920 is
			// 66 in integer division; with scaledDensity 2 it becomes 33 percent.
			web.setInitialScale((int) (outMetrics.widthPixels * 100 / 1920 / outMetrics.scaledDensity));
		}
		views.add(web);
		// Interfaces added to a WebView become visible to the page only on a later load, so the
		// objects are added before loadUrl.
		addJsObjects(web, url);
		web.loadUrl(url);
		return web;
	}

	void addJsObjects(WaeWebView web, String url) {
		String key = "default";
		for (String prefix : WaeSettings.s().permissions.keySet()) {
			// Picks the longest key, other than "default", that prefixes url. With keys "a/" and
			// "a/b/", the url "a/b/c" gets "a/b/". With no match the key stays "default".
			if (!"default".equals(prefix) && url.startsWith(prefix) && ("default".equals(key) || prefix.length() > key.length())) {
				key = prefix;
			}
		}
		// Only the chosen key's list is used, and lists are not merged; the empty piece after a
		// trailing ";" is skipped.
		for (String entry : WaeSettings.s().permissions.get(key).split(";")) {
			if (entry.trim().isEmpty()) {
				continue;
			}
			try {
				// Each entry names a class under the jsobject package, such as "UI.PlainView",
				// built with its no-argument constructor. A missing class, a class of the wrong
				// type, or a failing init only logs a warning, and that entry is skipped.
				WaeAbstractJsObject obj = (WaeAbstractJsObject) Class.forName("com.prisavo.wae.jsobject." + entry.trim())
						.getDeclaredConstructor().newInstance();
				obj.view = web;
				// The page reaches the object under its simple name, so "UI.PlainView" becomes
				// PlainView.
				obj.objectId = obj.getClass().getSimpleName();
				obj.init();
				web.addJavascriptInterface(obj, obj.objectId);
				jsObjects.add(obj);
			} catch (Exception e) {
				Log.w("WAE", "skip js object " + entry + ": " + e);
			}
		}
	}

	public FrameLayout getRootView() {
		return (FrameLayout) findViewById(android.R.id.content);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held view that returns true takes the key entirely: no sound plays, and the activity's
		// own key handling, onKeyDown included, never sees it.
		if (HoldKeyView != null && HoldKeyView.dispatchKeyEvent(event)) {
			return true;
		}
		// Sounds play on key down only, so one press and release of a direction key plays sound 2
		// once.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				playSound(2);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				playSound(0);
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * key indexes the application's soundPoolMap; a key with no loaded sound plays nothing.
	 * Otherwise both channels use the application's volume, with priority 1, no loop and normal
	 * rate.
	 */
	void playSound(int key) {
		WaeApplication app = (WaeApplication) getApplication();
		Integer id = app.soundPoolMap.get(key);
		if (id != null) {
			app.soundPool.play(id, app.soundVolumeOfMyShelf, app.soundVolumeOfMyShelf, 1, 0, 1f);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Every back press is consumed here whatever the action, so SKIP leaves the activity as it
		// is.
		switch (WaeSettings.s().backAction) {
		case SKIP:
			break;
		case EXIT:
			finish();
			break;
		case EXIT_LAST:
			// Goes back in the first view's history while it has any, and finishes when there is
			// nothing to go back to or no view was started.
			if (!views.isEmpty() && views.get(0).canGoBack()) {
				views.get(0).goBack();
			} else {
				finish();
			}
			break;
		case CONFIRM:
			// Finishes only on the positive button; the negative one just closes the dialog.
			new AlertDialog.Builder(this).setMessage("Exit?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("No", null).show();
			break;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (jTouchEvent != null) {
			// The page gets each touch with its action and truncated coordinates, and normal
			// dispatch still runs afterwards.
			jTouchEvent.fireEvent(ev.getAction(), (int) ev.getX(), (int) ev.getY());
		}
		if (useGestureEmKey && jTouchEventGestureObj != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		if (jTouchEventWheel != null && ev.getAction() == MotionEvent.ACTION_SCROLL) {
			// A negative vertical scroll is sent as -1, and anything else, zero included, as 1.
			jTouchEventWheel.fireWheelEvent(ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0 ? -1 : 1, (int) ev.getX(), (int) ev.getY());
		}
		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	protected void onDestroy() {
		for (WaeAbstractJsObject obj : jsObjects) {
			obj.destory();
		}
		super.onDestroy();
	}
}
