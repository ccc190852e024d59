/*
 * Two process-wide static settings, read when buildDeviceParams builds each request's parameters.
 */
package com.brarelix.sdk.base;

/**
 * Settings BrarelixSdk passes on to every request.
 */
public final class FtSdk {

	private static String channelId = "";

	private static boolean canLocation = false;

	public static final void setChannelId(String id) {
		// Null is stored as "", so getChannelId never returns null.
		channelId = id == null ? "" : id;
	}

	public static final String getChannelId() {
		return channelId;
	}

	public static final void setCanLocation(boolean can) {
		canLocation = can;
	}

	public static final boolean canLocation() {
		return canLocation;
	}
}
