/*
 * Every method passes PREF_NAME with the caller's key to the matching FtSpr call, so the values
 * the SDK saves here all share one file. The save methods return FtSpr's boolean unchanged.
 */
package com.brarelix.sdk.base.cache;

import android.content.Context;

import com.brarelix.sdk.tool.sys.FtSpr;

/**
 * The SDK's own preferences file, "FractalSdkConfig".
 */
public final class ConfigPrefs {

	/**
	 * Values saved under this name are read back only under the same name; changing it leaves
	 * earlier values unread.
	 */
	public static final String PREF_NAME = "FractalSdkConfig";

	public static final String getString(Context context, String key, String defValue) {
		return FtSpr.getSprString(context, PREF_NAME, key, defValue);
	}

	public static final boolean saveString(Context context, String key, String value) {
		return FtSpr.saveSprString(context, PREF_NAME, key, value);
	}

	public static final int getInt(Context context, String key, int defValue) {
		return FtSpr.getSprInt(context, PREF_NAME, key, defValue);
	}

	public static final boolean saveInt(Context context, String key, int value) {
		return FtSpr.saveSprInt(context, PREF_NAME, key, value);
	}

	public static final long getLong(Context context, String key, long defValue) {
		return FtSpr.getSprLong(context, PREF_NAME, key, defValue);
	}

	public static final boolean saveLong(Context context, String key, long value) {
		return FtSpr.saveSprLong(context, PREF_NAME, key, value);
	}
}
