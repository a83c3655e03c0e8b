package com.prisavo.wae.jsobject.UI;

import android.view.View;

/**
 * A plain native view that a page can place, colour and focus over itself.
 */
public class PlainView extends IView {
	@Override
	public void _create() {
		// view is the page's WaeWebView, set before init; its context builds the native view.
		iview = new View(view.getContext());
	}
}
