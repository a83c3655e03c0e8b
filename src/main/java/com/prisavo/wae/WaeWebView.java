package com.prisavo.wae;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a WaeActivity's layout, with JavaScript on and the engine's chrome client.
 */
public class WaeWebView extends WebView {
	public WaeActivity activity = null;

	/**
	 * This is the constructor layout inflation uses, so every WaeWebView in a layout gets
	 * JavaScript and the chrome client.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public WaeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WaeWebChromeClient());
	}

	/**
	 * Makes this view the one that gets the keys.
	 */
	public void hookJsKey() {
		// Needs activity set, which startWebView does.
		requestFocusByForce();
		activity.topView = this;
	}

	public void requestFocusByForce() {
		// Both flags come first, because requestFocus fails on a view not focusable in the current
		// mode.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
}
