/*
 * Installs ExceptionHandler as the default uncaught-exception handler at startup and gives it the
 * app's data directory.
 */
package com.prisavo.wae.tvapp;

import com.prisavo.wae.WaeApplication;

public class BOApplication extends WaeApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		ExceptionHandler.packagePath="/data/data/"+getPackageName();
	}

}
