package com.prisavo.wae;

import java.util.HashMap;

/**
 * Engine-wide settings shared by every activity: the script objects each page may use, the back
 * key's action, the UI mode and the WebView user agent.
 */
public class WaeSettings {
	public enum BackAction { SKIP, EXIT, EXIT_LAST, CONFIRM }

	public enum FORCE_TV_UI { NONE, UI1080 }

	static WaeSettings settings = null;

	/**
	 * Created on first use; tests put it back by setting settings to null.
	 */
	public static WaeSettings s() {
		if (settings == null) {
			settings = new WaeSettings();
		}
		return settings;
	}

	/**
	 * Key: a URL prefix or "default"; value: the permitted script objects, each written
	 * "Folder.Class;", so two lists join by concatenation.
	 */
	public HashMap<String, String> permissions = new HashMap<String, String>();
	public BackAction backAction = BackAction.EXIT;
	public FORCE_TV_UI uimode = FORCE_TV_UI.NONE;
	/**
	 * While null, the WebView keeps its own user agent.
	 */
	String userAgent = null;

	private WaeSettings() {
		// This entry must stay, since addJsObjects reads it whenever no prefix matches.
		permissions.put("default", "UI.UISettings;UI.JTouchEvent;UI.PlainView;DATA.DataCleaner;");
	}

	public void setWebViewUserAgent(String ua) {
		userAgent = ua;
	}
}
