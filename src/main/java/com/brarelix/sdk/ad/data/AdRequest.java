package com.brarelix.sdk.ad.data;

import android.content.Context;

import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.manager.OptimizerManager;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.tool.FtUtil;

/**
 * The in-app ad request, and the parameters of the ad SDK's reports.
 */
public class AdRequest extends com.brarelix.sdk.base.request.AdRequest {

	private final String publisherId;

	private final String adTypes;

	/**
	 * @param adTypes the view types wanted, comma separated
	 */
	public AdRequest(String publisherId, String adTypes) {
		this.publisherId = publisherId;
		this.adTypes = adTypes;
	}

	/**
	 * Sent before every report's own parameters.
	 */
	public static final StringBuffer buildBaseParams(Context context) {
		StringBuffer params = new StringBuffer();
		params.append("version=1.0&sdkversion=").append(FtadSdk.getFtadSdkVersion());
		params.append(buildDeviceParams(context));
		return params;
	}

	/**
	 * The base parameters, the publisher, the wanted types and the ads whose apps are installed.
	 */
	@Override
	public final StringBuffer buildAdParams(Context context) {
		StringBuffer params = buildBaseParams(context);
		params.append(buildPublisherParam(publisherId));
		params.append("&adtype=").append(adTypes);
		params.append("&optimizerids=").append(OptimizerManager.getOptimizerIds(context));
		params.append(super.buildAdParams(context));
		return params;
	}

	public static final String buildAdRequest() {
		return buildRequestUrl(FtUtil.string(AppInfo.getServerUrl(), "appadreq")).toString();
	}
}
