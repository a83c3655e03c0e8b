/*
 * Robolectric tests of the launcher app, started through HomeActivity. They check what the first
 * launch loads and registers, and how a crash is saved and then posted once. They also check how a
 * debug folder on a mount turns on debug mode, how screen events bring the launcher back, and when
 * the welcome image shows. The crash test runs a local HTTP server as the report endpoint and
 * points debugPath at a temporary folder.
 */
package com.prisavo.wae.cloud.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prisavo.wae.Reset;
import com.prisavo.wae.WaeWebChromeClient;
import com.prisavo.wae.WaeWebView;
import com.prisavo.wae.cloud.DownloadService;
import com.talmefen.ott.v2017.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Reset {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launchLoadsHomePageWithDefaultObjectsReceiverAndDownloadAlarm() {
		// Taken before the launch so the alarm's delay can be measured from it: 20 seconds, give
		// or take one.
		long now = System.currentTimeMillis();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WaeWebView web = home.findViewById(R.id.main);
		assertEquals("tva://home.example:16310/", shadowOf(web).getLastLoadedUrl());
		// startWebView applied the user agent configured in WaeSettings.
		assertTrue(web.getSettings().getUserAgentString().contains("iPhone"));
		// hookJsKey in onCreate made this view the top view.
		assertSame(web, home.topView);
		for (String name : new String[] { "UISettings", "JTouchEvent", "PlainView", "DataCleaner" }) {
			assertNotNull(name, object(home, name));
		}
		// MusicPlayer3 is not in the default list, so the page doesn't get it.
		assertNull(object(home, "MusicPlayer3"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).isEmpty());
		ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(20000, alarm.getTriggerAtMs() - now, 1000);
		// The alarm's pending intent targets DownloadService.
		assertEquals(DownloadService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void crashIsWrittenThenPostedOnceOnNextStart() throws Exception {
		BlockingQueue<String> posted = new ArrayBlockingQueue<String>(4);
		// Port 0 lets the system pick a free port, which is read back for the report URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			posted.add(IOUtils.toString(ex.getRequestBody(), "UTF-8"));
			// A length of -1 sends no body, and closing the exchange ends the request.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			BOApplication.report_err_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ott.php";
			TvLauncherActivity.debugPath = tmp.getRoot().getPath();
			BOApplication app = (BOApplication) RuntimeEnvironment.getApplication();
			app.onCreate();
			// Start-up with no error file posts nothing; the 300 ms poll leaves time for a
			// background post to arrive.
			assertNull("no err file: nothing is posted", posted.poll(300, TimeUnit.MILLISECONDS));

			// Calls the default handler installed at start-up directly, and expects it to write
			// the trace to the .err file under debugPath.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			File err = new File(tmp.getRoot(), "talmefen_launcher.err");
			assertTrue(IOUtils.toString(err.toURI(), "UTF-8").contains("boom"));

			// The next start posts the file's text and renames it with an .old suffix, so a third
			// start has nothing to post.
			app.onCreate();
			assertTrue(posted.poll(10, TimeUnit.SECONDS).contains("IllegalStateException: boom"));
			assertFalse(err.exists());
			assertTrue(new File(tmp.getRoot(), "talmefen_launcher.err.old").exists());
			app.onCreate();
			assertNull(posted.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void tvaDebugFolderOnAMountTurnsOnDebugAndSavesTheLog() throws Exception {
		// A tva_debug folder on a mount, with a usepid file inside, must be found at launch. It
		// should turn on console output and the pid filter, and become debugPath.
		File debug = new File("/dev/shm/tva_debug");
		debug.mkdir();
		try {
			new File(debug, "usepid").createNewFile();
			Robolectric.buildActivity(HomeActivity.class).setup();
			assertTrue(WaeWebChromeClient.isOutputConsoleMessage);
			assertEquals("/dev/shm/tva_debug", TvLauncherActivity.debugPath);
			assertTrue(BOApplication.usePidFilter);
			Thread logThr = BOApplication.logThr;
			// When a log thread exists, joining it for up to ten seconds lets the log file appear
			// before the check.
			if (logThr != null) {
				logThr.join(10000);
			}
			// The log file's name carries this process's pid.
			assertTrue(new File(debug, "ott_" + android.os.Process.myPid() + ".log").exists());
		} finally {
			org.apache.commons.io.FileUtils.deleteDirectory(debug);
		}
		// Once the folder is deleted, the search finds nothing.
		assertNull(BOApplication.searchAbsPathByBasename("tva_debug"));
	}

	@Test
	public void screenOnOrOffBringsTheLauncherBack() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		for (String action : new String[] { Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF }) {
			// Screen on and screen off each start HomeActivity with REORDER_TO_FRONT, which brings
			// the running instance forward.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
			// Idling delivers the broadcast to the receiver before the started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		}
	}

	@Test
	public void welcomeImageShowsOnEachReturn() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals(View.VISIBLE, home.welcomeView.getVisibility());
		// Three seconds passes the 2000 ms hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, home.welcomeView.getVisibility());
		// Pausing and resuming the same instance shows the image again.
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.welcomeView.getVisibility());
	}
}
