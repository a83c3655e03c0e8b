package com.prisavo.wae;

import com.prisavo.wae.cloud.launcher.BOApplication;
import com.prisavo.wae.cloud.launcher.TvLauncherActivity;
import com.prisavo.wae.pak.WaePackage;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;

/**
 * Puts the engine's static settings back before each test, as a fresh process would have them,
 * and reads what an activity's page got.
 */
public abstract class Reset {
	@Before
	public void resetStatics() {
		// Static state outlives a test, so each test starts as a fresh process would.
		WaeSettings.settings = null;
		WaeWebChromeClient.isOutputConsoleMessage = false;
		WaeActivity.useGestureEmKey = false;
		// A missing folder, so debug mode stays off unless a test creates one.
		WaePackage.debug_root_path = "/nonexistent/tva/debug";
		TvLauncherActivity.debugPath = "/mnt/sdcard";
		BOApplication.usePidFilter = false;
	}

	public static Object object(WaeActivity activity, String name) {
		// Objects are looked up on the first view by objectId.
		return shadowOf(activity.views.get(0)).getJavascriptInterface(name);
	}

	public static String lastMessage(WaeActivity activity) {
		// The last evaluated script, which is how MessageManager sends on API 19 and up.
		return shadowOf(activity.views.get(0)).getLastEvaluatedJavascript();
	}
}
