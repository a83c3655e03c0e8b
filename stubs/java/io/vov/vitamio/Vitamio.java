// Stand-in for Vitamio's io.vov.vitamio.Vitamio, a native media library that no registry here
// serves. See stubs/java/io/vov/vitamio/MediaPlayer.java.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	/**
	 * Vitamio first unpacks its native libraries; this stand-in has none, so it is always ready.
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
