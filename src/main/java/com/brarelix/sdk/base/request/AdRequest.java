package com.brarelix.sdk.base.request;

import android.content.Context;
import android.net.Uri;

import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.device.FtNetInfo;

/**
 * The parameters every request to the ad server carries. Each parameter starts with '&', so they
 * can follow a request's own parameters.
 */
public class AdRequest {

	/**
	 * The device, the network, the channel id and, when allowed, the location.
	 */
	public static final StringBuffer buildDeviceParams(Context context) {
		StringBuffer params = new StringBuffer();
		params.append("&os=").append(Uri.encode(FtDevice.getSystemOSVersion()));
		params.append("&model=").append(Uri.encode(FtDevice.getDeviceModel()));
		params.append("&manufacturer=").append(Uri.encode(FtDevice.getDeviceManufacturer()));
		params.append("&imei=").append(Uri.encode(FtDevice.getDeviceImei(context)));
		params.append("&mnc=").append(Uri.encode(FtDevice.getSimMncName(context)));
		params.append("&width=").append(FtDevice.getScreenWidth(context));
		params.append("&height=").append(FtDevice.getScreenHeight(context));
		params.append("&density=").append(FtDevice.getScreenDensity(context));
		params.append("&net=").append(FtNetInfo.getNetInfo(context));
		params.append("&packagename=").append(AppInfo.getPackageName(context));
		params.append("&channelid=").append(Uri.encode(FtSdk.getChannelId()));
		if (FtSdk.canLocation() && FtLocation.getUserLocationString() != null) {
			params.append("&location=").append(FtLocation.getUserLocationString());
		}
		return params;
	}

	public static final String buildPublisherParam(String publisherId) {
		return "&publisherid=" + publisherId;
	}

	public static final StringBuffer buildRequestUrl(String url) {
		return new StringBuffer(url);
	}

	/**
	 * The session and user ids the server handed out, sent back with each ad request.
	 */
	public StringBuffer buildAdParams(Context context) {
		StringBuffer params = new StringBuffer();
		params.append("&sessionid=").append(AppInfo.sessionId == null ? "" : AppInfo.sessionId);
		params.append("&ftaduserid=").append(AppInfo.getFtadUserId(context));
		return params;
	}
}
