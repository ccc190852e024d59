package com.brarelix.sdk.tool.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * The active network as the platform reports it. getNetInfo refreshes the cached type and proxy,
 * on init and on every connectivity change.
 */
public class FtNetInfo {

	private static String netType = null;

	private static String wapProxy = null;

	private static final NetworkInfo getActiveNetwork(final Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * "wifi", "mobile" or "none".
	 */
	public static final String getNetInfo(final Context context) {
		NetworkInfo info = getActiveNetwork(context);
		wapProxy = null;
		if (info == null || !info.isConnected()) {
			netType = "none";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else {
			netType = "mobile";
			// A mobile network with a proxy set by its access point is a wap network.
			wapProxy = Proxy.getDefaultHost();
		}
		return netType;
	}

	public static final boolean isNetworkAvailable(final Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static final boolean isWap(final Context context) {
		if (netType == null) {
			getNetInfo(context);
		}
		return !TextUtils.isEmpty(wapProxy);
	}

	public static final String getWapProxy(final Context context) {
		if (netType == null) {
			getNetInfo(context);
		}
		return wapProxy;
	}
}
