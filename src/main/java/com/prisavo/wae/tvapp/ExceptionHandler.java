package com.prisavo.wae.tvapp;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes the trace of an uncaught exception to packagePath/livetv.err, then ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static String packagePath = "";

	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("TVAPP", "Fatal: unhandle exception: " + ex.getMessage());
		try {
			// Write failures are ignored so that the process is still killed.
			FileOutputStream f = new FileOutputStream(packagePath + "/livetv.err");
			ex.printStackTrace(new PrintStream(f));
			f.close();
		} catch (Exception e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
