/*
 * Sets up process-wide services when the app starts. It derives a key-sound volume from the music
 * stream volume, loads two key sounds into a SoundPool, creates the cookie sync manager and
 * initialises the data cache. It also offers a lazily created shared thread pool through execute,
 * and a log helper that prints only while WaeWebChromeClient.isOutputConsoleMessage is true. The
 * sound pool, its id map and the derived volume are instance fields built with the application
 * object, so they exist before onCreate fills them.
 */
package com.prisavo.wae;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.prisavo.tools.DataCacher;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaeApplication extends Application {
	public static String DESTDIR = "";
	public static boolean MARK = true;
	// 头部ICON图标集合，添加了，必须存入这里
	public static HashMap<String, String> localDrawableMap = new HashMap<String, String>();

	public static float SOUND_VOLUME_RATE = 0.5f;
	public static final int SOUND_POOL_SIZE = 10;
	public static Typeface localtypeface = null;
	public static final String MAIN_SP_TAG = "MAIN";
	public static final String INDEX_PAGE_IN_SP_TAG = "INDEX_PAGE";
	private static ThreadPoolExecutor threadPool = null;
	private static final int THREAD_POOL_SIZE = 2;

	// 提供框架内部使用
	public static void log(String str) {
		if (WaeWebChromeClient.isOutputConsoleMessage) {
			Log.d("WaeApp", str);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 管理音量设置
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		// The cast makes the division floating point instead of integer; with the stream at 6 of
		// 15, the result is 6/15 * 0.5 = 0.2.
		soundVolumeOfMyShelf = ((float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC))
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
				* SOUND_VOLUME_RATE;
		Log.d("WAE", "soundVolumeOfMyShelf :" + soundVolumeOfMyShelf);
		// soundPool初始化
		if (soundPoolMap.isEmpty()) {
			try {
				// SoundPool keeps its own copy of each descriptor, so both are closed after loading.
				AssetFileDescriptor focusFd = getAssets().openFd("audio/navigation_key.ogg");
				AssetFileDescriptor clickFd = getAssets().openFd("audio/ok_key.ogg");
				int focusIDTemp = soundPool.load(focusFd, 1);
				int clickIDTemp = soundPool.load(clickFd, 1);
				focusFd.close();
				clickFd.close();
				Log.d("WAE", "soundPoolMap : focusChangeSound " + focusIDTemp);
				soundPoolMap.put(2, focusIDTemp);
				soundPoolMap.put(0, clickIDTemp);
				
				Log.d("WAE", "soundPoolMap : okSound " + clickIDTemp);
				
			} catch (IOException e) {
				Log.w("wae", "audio data isn't exist!");
				Log.w("wae", e.getMessage());
			}
		}
		// createInstance has to run before CookieSyncManager.getInstance is used anywhere else.
		CookieSyncManager.createInstance(this);
		
		log("here to use FileOperateUtil to init cache ...");
		DataCacher.getDataCacher(getApplicationContext()).initCacheData();
		
	}

	public static synchronized void execute(Runnable runnable) {
		// The pool is created lazily; the method is synchronized so concurrent first calls build
		// only one executor.
		if (null == threadPool) {
			// Two core threads, a queue of two and at most eight threads: tasks 1–2 start threads,
			// 3–4 wait, 5–10 add threads, and an 11th while all are busy is rejected with
			// RejectedExecutionException; threads beyond the core two stop after 3 idle seconds.
			BlockingQueue<Runnable> bqueue = new ArrayBlockingQueue<Runnable>(
					THREAD_POOL_SIZE);
			threadPool = new ThreadPoolExecutor(THREAD_POOL_SIZE,
					8, 3,
					TimeUnit.SECONDS, bqueue);
		}
		threadPool.execute(runnable);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Log.w("wae", "WaeApplication on Low memory ");
		super.onLowMemory();
	}

	public AudioManager audioManager = null;
	/**
	 * Allows up to 10 sounds to play at once on the music stream.
	 */
	public SoundPool soundPool = new SoundPool(SOUND_POOL_SIZE,
			AudioManager.STREAM_MUSIC, 5);
	public HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>(
			10);
	public float soundVolumeOfMyShelf = 1.0f;

}
