package com.prisavo.wae;

import android.util.Log;

/**
 * Base of the script objects a page reaches under their objectId (the class's simple name).
 */
public abstract class WaeAbstractJsObject {
	public WaeWebView view = null;
	public String objectId = null;

	/**
	 * WaeActivity calls this after view and objectId are set and before the page can reach the
	 * object.
	 */
	protected abstract void init();

	public void destory() {
		Log.d("WAE", "destory js object " + objectId);
	}
}
