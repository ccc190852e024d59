package com.brarelix.sdk.base.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.ConfigPrefs;
import com.brarelix.sdk.tool.device.FtDevice;

/**
 * App-wide state shared by the ad, push and wall SDKs: the server URL setting, the session, the
 * ids the server hands out, screen-based ad sizes and the notification settings.
 */
public final class AppInfo {

	/**
	 * The system property that holds the ad server's base URL, ending in '/'.
	 */
	public static final String SERVER_URL_PROPERTY = "brarelix.server.url";

	/**
	 * Given by the server on the first response and kept for the life of the process.
	 */
	public static String sessionId;

	private static boolean enabled = false;

	private static boolean testMode = false;

	private static boolean soundEnabled = false;

	/**
	 * Allows the phone number tasks; set by BrarelixSdk's init, cleared by its release.
	 */
	public static final void enable() {
		enabled = true;
	}

	public static final void disable() {
		enabled = false;
	}

	public static final boolean isEnabled() {
		return enabled;
	}

	public static final boolean isTestMode() {
		return testMode;
	}

	/**
	 * Null while the setting is unset or empty, so every request then fails as a network error.
	 */
	public static final String getServerUrl() {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		return TextUtils.isEmpty(url) ? null : url;
	}

	public static final void saveFtadUserId(Context context, String id) {
		ConfigPrefs.saveString(context, "ftaduserid", id);
	}

	public static final String getFtadUserId(Context context) {
		return ConfigPrefs.getString(context, "ftaduserid", "");
	}

	/**
	 * A null number, from a failed lookup, clears the stored one.
	 */
	public static final void savePhoneNumber(Context context, String number) {
		ConfigPrefs.saveString(context, "phonenumber", number == null ? "" : number);
	}

	public static final String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The shorter screen side in pixels, the width of a banner.
	 */
	public static final int getScreenMinSize(Context context) {
		return Math.min(FtDevice.getScreenWidth(context), FtDevice.getScreenHeight(context));
	}

	/**
	 * The banner height: a 320 x 50 banner stretched to the shorter screen side.
	 */
	public static final int getAdSize(Context context) {
		return getScreenMinSize(context) * 50 / 320;
	}

	public static final int getNotificationIconId(Context context) {
		return ConfigPrefs.getInt(context, "notificationiconid", android.R.drawable.stat_notify_more);
	}

	public static final void setNotificationIconId(Context context, int id) {
		ConfigPrefs.saveInt(context, "notificationiconid", id);
	}

	/**
	 * Turns the notification sound on or off.
	 */
	public static final void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public static final boolean isSoundEnabled() {
		return soundEnabled;
	}
}
