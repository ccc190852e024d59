/*
 * Builds the query string and URL for wall requests. buildParams gives version, publisherid,
 * sdkversion and the inherited device parameters. buildAdParams puts those ahead of the parent
 * class's ad parameters. TaskSendThread also uses buildParams output as the prefix for background
 * task uploads.
 */
package com.brarelix.sdk.wall.data;

import android.content.Context;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.FtWallSdk;
import com.brarelix.sdk.wall.PublisherConfig;

public class WallRequest extends AdRequest {
	private static final String logTag = WallRequest.class.getSimpleName();
	/**广告墙默认参数*/
	public static final StringBuffer buildParams(Context context) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("version=").append("1.0");
		buffer.append("&publisherid=").append(PublisherConfig.publisherId);
		buffer.append("&sdkversion=").append(FtWallSdk.getFtWallSdkVersion());
		buffer.append(buildDeviceParams(context));
		return buffer;
	}
	//广告墙请求参数
	@Override
	public final StringBuffer buildAdParams(Context context) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(buildParams(context));
		buffer.append(super.buildAdParams(context));
		// The full parameter string, device details included, is logged at info level.
		Logger.info(logTag, buffer.toString());
		return buffer;
	}

	/**连接数据服务器URL*/
	public static String buildAdWallRequest() {
		StringBuffer surl = buildRequestUrl(FtUtil.string(AppInfo.getServerUrl(),
				"appadwallreq"));
		String result = surl.toString();
		Logger.info(logTag, result);
		return result;
	}

}
