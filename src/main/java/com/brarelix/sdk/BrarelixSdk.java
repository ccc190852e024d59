package com.brarelix.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.device.FtNetInfo;

/**
 * Static entry points for SDK-wide setup and teardown.
 */
public class BrarelixSdk {

	/**
	 * <p>
	 * description : initialize the brarelix sdk
	 * 
	 * @param ctx
	 *            Context must be non-nullable
	 * @param needLocation
	 *            whether request for location
	 */
	public static final void initSdkConfig(final Context ctx, final boolean needLocation) {

		// Fails before any side effect, so a null context leaves nothing half-initialised.
		if (ctx == null) {
			throw new NullPointerException("context can't be null pointer");
		}

		/* get sys user-agent */
		FtDevice.getSystemWebUa(ctx);

		/* enable web notifications */
		WebView.enablePlatformNotifications();

		AppInfo.enable();

		/* initialize net info */
		FtNetInfo.getNetInfo(ctx);

		AdImageCache.clearExpired();

		/* set location config */
		FtSdk.setCanLocation(needLocation);
		// Location updates are requested only when asked for; releaseSdkConfig removes them either
		// way.
		if (needLocation) {
			FtLocation.reguestUpdate(ctx);
		}
	}

	/**
	 * <p>
	 * description : release the brarelix sdk
	 * 
	 * @param ctx
	 */
	public static final void releaseSdkConfig(final Context ctx) {
		/* remove location update */
		FtLocation.removeUpdate(ctx);
		AppInfo.disable();
		/* disable web notifications */
		WebView.disablePlatformNotifications();
	}

	/**
	 * <p>
	 * description : set marketing channel id
	 * 
	 * @param channelId
	 */
	public static final void setChannelId(final String channelId) {
		FtSdk.setChannelId(channelId);
	}

	/**
	 * <p>
	 * description : update location info
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public static final void updateLocation(double longitude, double latitude) {
		FtLocation.updateLocationInfo(longitude, latitude);
	}

}
