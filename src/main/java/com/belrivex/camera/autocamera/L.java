package com.belrivex.camera.autocamera;

import android.util.Log;

/**
 * Short logging calls; i(message) logs under the app's tag.
 */
public class L {
	private static final String TAG = "autocamera";

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}
}
