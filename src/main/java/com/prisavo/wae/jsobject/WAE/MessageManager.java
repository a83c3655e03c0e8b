/*
 * Builds a call to the page's onWaeMessage from an object id, a message name and extra arguments,
 * then runs it in the view on the UI thread. Numbers are written bare and everything else as JSON
 * strings, so arguments "a" and 3 give onWaeMessage("Obj","hi","a",3).
 */
package com.prisavo.wae.jsobject.WAE;

import android.os.Build;
import android.util.Log;

import com.prisavo.wae.WaeWebView;

import org.json.JSONObject;

/**
 * Sends a script object's message to the page by calling its global function
 * onWaeMessage(objectId, msg, args...).
 */
public class MessageManager {
	public static final String PAGE_FUNCTION = "onWaeMessage";

	public static void sendMessage(final WaeWebView view, String objectId, String msg, Object... args) {
		StringBuilder js = new StringBuilder(PAGE_FUNCTION).append('(').append(JSONObject.quote(objectId))
				.append(',').append(JSONObject.quote(msg));
		for (Object arg : args) {
			js.append(',').append(arg instanceof Number ? arg.toString() : JSONObject.quote(String.valueOf(arg)));
		}
		final String script = js.append(')').toString();
		Log.d("WAE", "sendMessage " + script);
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// evaluateJavascript exists from API 19 on; older releases run the script as a
				// javascript: URL.
				if (Build.VERSION.SDK_INT >= 19) {
					view.evaluateJavascript(script, null);
				} else {
					view.loadUrl("javascript:" + script);
				}
			}
		});
	}
}
