package com.prisavo.wae;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class WaeWebChromeClient extends WebChromeClient {
	// Turned on in debug mode; WaeApplication.log reads the same flag.
	public static boolean isOutputConsoleMessage = false;

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		if (isOutputConsoleMessage) {
			Log.d("WaeConsole", cm.sourceId() + ":" + cm.lineNumber() + " " + cm.message());
		}
		// Returning true marks the message handled, so when the flag is off it is dropped rather
		// than logged by WebView.
		return true;
	}
}
