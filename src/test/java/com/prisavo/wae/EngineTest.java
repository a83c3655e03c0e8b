/*
 * Robolectric tests of the web engine through real activities. They cover script object selection
 * by URL prefix, message text, back key actions, key holding, touch, wheel and gesture forwarding,
 * and application start-up. Each test starts from the statics that Reset restores, and reads
 * results from the shadow web view as named interfaces and the last evaluated script.
 */
package com.prisavo.wae;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prisavo.wae.cloud.launcher.HomeActivity;
import com.prisavo.wae.jsobject.UI.JTouchEvent;
import com.prisavo.wae.jsobject.UI.UISettings;
import com.prisavo.wae.jsobject.WAE.MessageManager;
import com.prisavo.wae.tvapp.LivetvActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EngineTest extends Reset {
	@Test
	@Config(application = com.prisavo.wae.tvapp.BOApplication.class)
	public void longestPermittedPrefixGivesExactlyItsObjects() {
		// This prefix matches the live TV page and is longer than "default", so only its list
		// applies. UISettings is registered, IView and NoSuch fail to load and are skipped, and
		// the default list's objects are absent.
		WaeSettings.s().permissions.put("file:///android_asset/", "UI.UISettings;UI.IView;UI.NoSuch;");
		LivetvActivity live = Robolectric.buildActivity(LivetvActivity.class).setup().get();
		assertTrue(object(live, "UISettings") instanceof UISettings);
		for (String name : new String[] { "IView", "NoSuch", "JTouchEvent", "DataCleaner", "MusicPlayer3" }) {
			assertNull(name, object(live, name));
		}
		WaeActivity activity = live;
		// A total of one registered object shows the failed entries were not kept, and that object
		// belongs to the first web view.
		assertEquals(1, activity.jsObjects.size());
		assertSame(live.views.get(0), activity.jsObjects.get(0).view);
	}

	@Test
	public void messageCallsThePageFunctionWithQuotedArguments() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Strings are quoted with their inner quotes escaped, while 3 and 1.5f are written bare.
		MessageManager.sendMessage(home.views.get(0), "Obj", "say \"hi\"", "a", 3, 1.5f);
		assertEquals("onWaeMessage(\"Obj\",\"say \\\"hi\\\"\",\"a\",3,1.5)", lastMessage(home));
	}

	@Test
	public void backKeyFollowsTheExitType() {
		// Parallel arrays of cases. EXIT_LAST appears twice: first with history at index 2, so the
		// activity stays and goBack runs once, then without history at index 3, so it finishes.
		String[] types = { "SKIP", "EXIT", "EXIT_LAST", "EXIT_LAST", "CONFIRM" };
		boolean[] finishing = { false, true, false, true, true };
		for (int i = 0; i < types.length; i++) {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			((UISettings) object(home, "UISettings")).setExitType(types[i]);
			ShadowWebView web = shadowOf(home.views.get(0));
			web.setCanGoBack(i == 2);
			// The key passes through dispatchKeyEvent to onKeyDown, where the back action is
			// applied.
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			if (types[i].equals("CONFIRM")) {
				assertFalse(home.isFinishing());
				// button1 is the dialog's positive button; idling the main looper lets the click's
				// finish run before the check.
				ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(types[i], finishing[i], home.isFinishing());
			assertEquals(i == 2 ? 1 : 0, web.getGoBackInvocations());
		}
	}

	/**
	 * Installs a HoldKeyView whose listener records each key code and returns true, so every key
	 * is consumed before the activity sees it.
	 */
	static ArrayList<Integer> holdKeys(WaeActivity activity) {
		final ArrayList<Integer> keys = new ArrayList<Integer>();
		activity.HoldKeyView = new View(activity);
		activity.HoldKeyView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keys.add(keyCode);
			}
		});
		return keys;
	}

	@Test
	public void heldViewGetsTheKeysFirst() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ArrayList<Integer> keys = holdKeys(home);
		// The held view consumes the back key, so the activity does not finish.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(KeyEvent.KEYCODE_BACK, (int) keys.get(0));
		assertFalse(home.isFinishing());
	}

	@Test
	public void heldTouchWheelAndFlingBecomeMessagesUntilReleased() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		JTouchEvent touch = (JTouchEvent) object(home, "JTouchEvent");
		touch.hold();
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// After hold, the touch down at (10, 20) reaches the page as Down with those coordinates.
		assertEquals("onWaeMessage(\"JTouchEvent\",\"Down\",10,20)", lastMessage(home));

		touch.holdWheel();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].x = 5;
		coords[0].y = 6;
		coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
		home.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, props, coords, 0, 0, 1, 1, 0, 0,
				android.view.InputDevice.SOURCE_MOUSE, 0));
		// The negative vertical scroll becomes -1, followed by the pointer position (5, 6).
		assertEquals("onWaeMessage(\"JTouchEvent\",\"Wheel\",-1,5,6)", lastMessage(home));

		touch.release();
		// Gestures with key emulation on. The fling from x 0 to x 200 has dx 200 and dy 0, so
		// besides its message it also sends DPAD_RIGHT, which the holding view records.
		touch.holdGesture(true);
		touch.setEmuKey(true);
		ArrayList<Integer> keys = holdKeys(home);
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("onWaeMessage(\"JTouchEvent\",\"GestureDown\")", lastMessage(home));
		home.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 0, 0));
		// Scroll distance runs from the current point back to the previous one, so moving right by
		// 100 gives -100.0.
		assertTrue(lastMessage(home).startsWith("onWaeMessage(\"JTouchEvent\",\"Scroll\",-100.0,"));
		home.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 0, 0));
		assertTrue(lastMessage(home).startsWith("onWaeMessage(\"JTouchEvent\",\"Fling\",200.0,0.0,"));
		assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, (int) keys.get(0));

		touch.release();
		home.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// After release, the new touch sends nothing, so the last message is still the fling.
		assertTrue(lastMessage(home).contains("Fling"));
	}

	@Test
	public void applicationStartFillsVolumeAndSoundsAndExecuteRunsWork() throws Exception {
		WaeApplication app = (WaeApplication) RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The expected volume is half the music stream's level as a fraction of its maximum; at
		// level 8 of 16 that is 0.25.
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 0.5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				app.soundVolumeOfMyShelf, 0.001);
		// Sounds 2 and 0 are the ones dispatchKeyEvent plays for direction keys and for center or
		// enter.
		assertTrue(app.soundPoolMap.containsKey(2) && app.soundPoolMap.containsKey(0));
		assertTrue(new File(app.getCacheDir(), "data").isDirectory());
		final CountDownLatch ran = new CountDownLatch(1);
		// The latch waits up to five seconds for execute to run the task.
		WaeApplication.execute(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
