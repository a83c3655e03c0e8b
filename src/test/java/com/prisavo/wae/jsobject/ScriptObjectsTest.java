/*
 * Exercises the page-facing script objects under Robolectric. Each test builds an activity,
 * fetches one object by name through the object helper inherited from Reset, and calls it as a
 * page would. It then checks what the call leaves behind: views, window flags, dialogs, started
 * activities, deleted files or messages. Messages to the page are read back with lastMessage and
 * compared with the exact onWaeMessage call text. The TemporaryFolder rule gives each test its own
 * fresh files.
 */
package com.prisavo.wae.jsobject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisavo.wae.Reset;
import com.prisavo.wae.WaeWebView;
import com.prisavo.wae.cloud.launcher.HomeActivity;
import com.prisavo.wae.jsobject.DATA.DataCleaner;
import com.prisavo.wae.jsobject.Media.MusicPlayer3;
import com.prisavo.wae.jsobject.UI.IView;
import com.prisavo.wae.jsobject.UI.UISettings;
import com.prisavo.wae.localapp.LocalAppActivity;
import com.prisavo.wae.tvapp.LivetvActivity;
import com.talmefen.tools.DataCleanManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScriptObjectsTest extends Reset {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The 1280x720 mdpi screen is what fixes the scale checked below: page coordinates come out at
	 * two thirds of their value, so 960 becomes 640 and 540 becomes 360.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h720dp-mdpi")
	public void plainViewIsPlacedShownFocusedHeldAndRemovedByThePage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WaeWebView web = home.views.get(0);
		IView page = (IView) object(home, "PlainView");
		// The test expects the view made for PlainView at index 1 of the root view, and it starts
		// out GONE.
		View view = home.getRootView().getChildAt(1);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals("onWaeMessage(\"PlainView\",\"Created\")", lastMessage(home));

		// Only the position is scaled in the reported Move message (960,540 to 640,360). The size
		// 300x150 is reported unchanged, and the view itself is scaled by 2/3 instead.
		page.move(960, 540, 300, 150);
		assertEquals("onWaeMessage(\"PlainView\",\"Move\",640,360,300,150)", lastMessage(home));
		assertEquals(640, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
		assertEquals(2 / 3f, view.getScaleX(), 0.01);

		// show(true) makes the view visible and the activity's topView. Holding then makes it the
		// HoldKeyView.
		page.show(true);
		assertTrue(page.isVisible());
		assertSame(view, home.topView);
		page.hold(true);
		assertSame(view, home.HoldKeyView);
		// Blurring posts a Blur message and hands topView back to the first web view.
		page.focus(false);
		assertEquals("onWaeMessage(\"PlainView\",\"Blur\")", lastMessage(home));
		assertSame(web, home.topView);
		// The alpha 0x80 and the RGB 0x00FF00 are merged into the ARGB colour 0x8000FF00.
		page.setBackgroundColor(0x80, 0x00FF00);
		assertEquals(0x8000FF00, ((ColorDrawable) view.getBackground()).getColor());
		// Hiding also releases the key hold, so HoldKeyView goes back to null.
		page.hide();
		assertFalse(page.isVisible());
		assertNull(home.HoldKeyView);

		page.show(false);
		// With a zero width the view stays GONE even after show(false).
		page.move(0, 0, 0, 10);
		assertEquals(View.GONE, view.getVisibility());
		page._remove();
		assertNull(view.getParent());
		// Once removed, the view no longer follows setFocusable and stays focusable.
		page.setFocusable(false);
		assertTrue(view.isFocusable());
	}

	@Test
	public void uiSettingsSaveResolutionAndSetWindowFlags() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UISettings ui = (UISettings) object(home, "UISettings");
		// A _Once call does not replace the saved resolution. After set720P then set1080P_Once the
		// saved value is still "720", and the reverse pair leaves "1080".
		ui.set720P();
		ui.set1080P_Once();
		assertEquals("720", UISettings.getSavedResolution(home));
		ui.set1080P();
		ui.set720P_Once();
		assertEquals("1080", UISettings.getSavedResolution(home));
		ui.setFullScreen(false);
		assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ui.set(true);
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		ui.setFullScreen(true);
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// set(false) clears only FLAG_TURN_SCREEN_ON, so masking both flags leaves FLAG_FULLSCREEN
		// alone.
		ui.set(false);
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, home.getWindow().getAttributes().flags
				& (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
	}

	@Test
	public void dataCleanerReachesTheViewsAndItsDialogOpensLocalApps() throws IOException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A second web view tells the two history calls apart: cleanHistory leaves it untouched,
		// while cleanAllViewsHistory clears it too.
		WaeWebView second = new WaeWebView(home, null);
		home.views.add(second);
		DataCleaner cleaner = (DataCleaner) object(home, "DataCleaner");
		cleaner.cleanCache();
		assertTrue(shadowOf(home.views.get(0)).didClearCacheIncludeDiskFiles());
		cleaner.cleanHistory();
		assertFalse(shadowOf(second).wasClearHistoryCalled());
		cleaner.cleanAllViewsHistory();
		assertTrue(shadowOf(second).wasClearHistoryCalled());

		// The dialog from cleanApp reacts to DPAD_UP presses. Ten of them must be enough to start
		// LocalAppActivity and dismiss the dialog.
		cleaner.cleanApp("Clean", "Wipe all data?");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		for (int i = 0; i < 10; i++) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		}
		assertEquals(LocalAppActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		// One file each goes into the files, cache and database directories. A shared-preferences
		// file is also written, using commit so it exists on disk before cleanApplicationData
		// runs. All four must then be gone.
		File[] kept = { new File(home.getFilesDir(), "a"), new File(home.getCacheDir(), "b"), home.getDatabasePath("c.db") };
		for (File f : kept) {
			FileUtils.write(f, "x", "UTF-8");
		}
		home.getSharedPreferences("p", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
		DataCleanManager.cleanApplicationData(home);
		for (File f : kept) {
			assertFalse(f.getPath(), f.exists());
		}
		assertFalse(new File(home.getFilesDir().getParentFile(), "shared_prefs/p.xml").exists());
	}

	@Test
	public void localAppsListsAndStartsAnInstalledApp() {
		// The component is registered with a MAIN/LAUNCHER filter so that LocalAppActivity lists
		// it. The loop keeps the last item whose text contains "Main", and clicking that item must
		// start the same component.
		ComponentName game = new ComponentName("org.example.game", "org.example.game.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
		LocalAppActivity apps = Robolectric.buildActivity(LocalAppActivity.class).setup().get();
		int position = -1;
		for (int i = 0; i < apps.getListAdapter().getCount(); i++) {
			if (apps.getListAdapter().getItem(i).toString().contains("Main")) {
				position = i;
			}
		}
		apps.getListView().performItemClick(null, position, position);
		assertEquals(game, shadowOf(apps).getNextStartedActivity().getComponent());
	}

	@Test
	@Config(application = com.prisavo.wae.tvapp.BOApplication.class)
	public void musicPlayerPlaysAFileAndReportsCompletionAndError() throws IOException {
		LivetvActivity live = Robolectric.buildActivity(LivetvActivity.class).setup().get();
		MusicPlayer3 player = (MusicPlayer3) object(live, "MusicPlayer3");
		File song = tmp.newFile("song.ogg");
		FileUtils.copyFile(new File("assets/audio/ok_key.ogg"), song);
		// MediaInfo(1000, 0) gives the file a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertTrue(player.play(song.getPath()));
		// Idling the main looper lets the asynchronous prepare finish so that playback has
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertEquals(1000, player.getDuration());
		assertTrue(player.getCurrentPosition() >= 0);
		assertTrue(player.pause());
		assertFalse(player.isPlaying());
		// While paused, getDuration reports -1 instead of 1000.
		assertEquals(-1, player.getDuration());
		assertTrue(player.start());
		assertTrue(player.setLooping(false));
		// Two seconds is more than the 1000 ms track, so completion fires and Completion becomes
		// the last message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("onWaeMessage(\"MusicPlayer3\",\"Completion\")", lastMessage(live));
		assertTrue(player.stop());

		File bad = tmp.newFile("bad.ogg");
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// This schedules an error with what 1 and extra 0 at 100 ms, well inside the one second
		// idled below. The Error message is then searched for in the WAE log.
		info.scheduleErrorAtOffset(100, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bad.getPath()), info);
		assertTrue(player.play(bad.getPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowLog.getLogsForTag("WAE").stream().anyMatch(l -> l.msg.endsWith("onWaeMessage(\"MusicPlayer3\",\"Error\")")));

		// After destory every call fails: play and setLooping return false, and getCurrentPosition
		// gives -1.
		player.destory();
		assertFalse(player.play(song.getPath()));
		assertFalse(player.isPlaying());
		assertEquals(-1, player.getCurrentPosition());
		assertFalse(player.setLooping(true));
	}
}
