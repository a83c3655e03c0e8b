/*
 * Checks LivetvActivity under BOApplication: the page it loads, its permission config, back action
 * and window flags, and the debug-path override. It also checks the uncaught-exception handler and
 * the bundled P2P config. pageOf reads the last URL loaded into the activity's first web view, and
 * the page tests compare against it.
 */
package com.prisavo.wae.tvapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.prisavo.wae.Reset;
import com.prisavo.wae.WaeSettings;
import com.prisavo.wae.WaeWebChromeClient;
import com.prisavo.wae.jsobject.Media.MusicPlayer3;
import com.prisavo.wae.pak.WaePackage;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = BOApplication.class)
public class LivetvTest extends Reset {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String pageOf(LivetvActivity live) {
		return shadowOf(live.views.get(0)).getLastLoadedUrl();
	}

	@Test
	public void opensBundledPageWithMusicPlayer() {
		ActivityController<LivetvActivity> controller = Robolectric.buildActivity(LivetvActivity.class).setup();
		LivetvActivity live = controller.get();
		assertEquals("file:///android_asset/html/livetv/index.html", pageOf(live));
		assertEquals("Media.MusicPlayer3;", live.values.get("PERMISSIONS_CONFIG"));
		MusicPlayer3 player = (MusicPlayer3) object(live, "MusicPlayer3");
		assertNotNull(player);
		assertEquals(WaeSettings.BackAction.EXIT_LAST, WaeSettings.s().backAction);
		assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Pausing must finish the activity. After stop and destroy, setLooping returns false,
		// which shows the player was destroyed along with the page.
		controller.pause();
		assertTrue(live.isFinishing());
		controller.stop().destroy();
		assertFalse("onDestroy destroys the page's objects", player.setLooping(true));
	}

	@Test
	public void debugModeOpensTheLocalPageWhenItExists() throws Exception {
		WaePackage.debug_root_path = tmp.getRoot().getPath();
		assertEquals("file:///android_asset/html/livetv/index.html", pageOf(Robolectric.buildActivity(LivetvActivity.class).setup().get()));
		assertTrue(WaeWebChromeClient.isOutputConsoleMessage);
		File page = new File(tmp.getRoot(), "livetv/index.html");
		FileUtils.write(page, "<html></html>", "UTF-8");
		assertEquals("file://" + page.getPath(), pageOf(Robolectric.buildActivity(LivetvActivity.class).setup().get()));
	}

	@Test
	public void uncaughtExceptionLeavesItsTraceUnderPackagePath() throws Exception {
		// The trace must land in livetv.err under packagePath, and the default handler must also
		// kill the current process, which ShadowProcess records.
		ExceptionHandler.packagePath = tmp.getRoot().getPath();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("tv boom"));
		assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), "livetv.err"), "UTF-8").contains("tv boom"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void readP2PconfigGivesTheBundledFile() throws Exception {
		// The result must match the bundled peerconfig.ini resource exactly.
		assertEquals(FileUtils.readFileToString(new File("src/main/resources/com/prisavo/wae/tvapp/peerconfig.ini"), "UTF-8"),
				LivetvActivity.readP2Pconfig());
	}
}
