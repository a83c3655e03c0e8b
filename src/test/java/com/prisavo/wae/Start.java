package com.prisavo.wae;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prisavo.wae.cloud.launcher.HomeActivity;
import com.prisavo.wae.tvapp.LivetvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: runs each app in Robolectric from the manifest, as the device would (its application,
 * then its activity), and prints what it shows. Not part of the default test run; README has the
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Reset {
	/**
	 * Prints the app, its application and activity classes, the loaded URL, the object ids in the
	 * order they were added, and the back action.
	 */
	static void print(String app, WaeActivity activity) {
		StringBuilder objects = new StringBuilder();
		for (WaeAbstractJsObject obj : activity.jsObjects) {
			objects.append(' ').append(obj.objectId);
		}
		System.out.println(app + " (" + RuntimeEnvironment.getApplication().getClass().getName() + ", "
				+ activity.getClass().getName() + ")\n  page: " + shadowOf(activity.views.get(0)).getLastLoadedUrl()
				+ "\n  script objects:" + objects + "\n  back action: " + WaeSettings.s().backAction);
	}

	@Test
	public void launcher() {
		// The manifest's launch intent, so the launcher starts as the device would start it.
		Intent home = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		print("Cloud launcher", Robolectric.buildActivity(HomeActivity.class, home).setup().get());
	}

	@Test
	@Config(application = com.prisavo.wae.tvapp.BOApplication.class)
	public void liveTv() {
		print("Live TV", Robolectric.buildActivity(LivetvActivity.class).setup().get());
	}
}
