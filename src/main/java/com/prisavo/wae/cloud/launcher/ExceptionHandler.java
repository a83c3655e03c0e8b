/*
 * On any uncaught exception, writes the stack trace to talmefen_launcher.err under
 * TvLauncherActivity.debugPath, overwriting any earlier record, then kills its own process;
 * BOApplication reads this file on the next start.
 */
package com.prisavo.wae.cloud.launcher;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	public static String ErrFilePath = "/mnt/sdcard/talmefen_launcher.err";
	Context mContext;
	public ExceptionHandler(Context context) {
		mContext = context;		
	}
	
	public void uncaughtException(Thread thread, Throwable ex) {
		
		// The path is rebuilt at crash time, so it follows any debugPath that HomeActivity set
		// after this handler was installed.
		ErrFilePath = TvLauncherActivity.debugPath+"/talmefen_launcher.err";
		try{
			FileOutputStream f = new FileOutputStream(ErrFilePath);
		    
			Log.e("Launcher","Fatal: unhandle exception: "+ex.getMessage());
			
	        ex.printStackTrace(new PrintStream(f));
	        f.close();
	    } catch (Exception g) {
	    	
	    }
		
		toastRestartSystem();
	    // No earlier default handler is called, so the process ends here.
	    android.os.Process.killProcess(android.os.Process.myPid());

	}

	private void toastRestartSystem() {
	}
	        
}
