/*
 * Forwards every call to android.util.Log; d_developer logs at debug level, like d.
 */
package com.adsmogo.util;

import android.util.Log;

/**
 * Stand-in for the mediation SDK's log.
 */
public class L {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void d_developer(String tag, String message) {
		Log.d(tag, message);
	}
}
