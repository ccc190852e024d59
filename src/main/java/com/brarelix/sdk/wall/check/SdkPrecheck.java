/*
 * Checks, before the wall opens, that the host app is set up for the SDK and has a publisher ID.
 * checkEnvironment tests in turn for the ftnotification layout resource, FtActivity and FtService
 * registration, and the INTERNET and ACCESS_NETWORK_STATE permissions. It stops at the first gap
 * and logs which piece is absent. checkPublisherId only tests that PublisherConfig.publisherId is
 * non-empty.
 */
package com.brarelix.sdk.wall.check;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.PublisherConfig;

//SDK合法性检查
public class SdkPrecheck {
	private static final String WALL_SDK_LAYOUT = "ftnotification";
	private static final String logTag = SdkPrecheck.class.getSimpleName();

	/**触发广告墙之前进行检查工作*/
	public static final boolean checkEnvironment(Context context) {
		if(context == null) return false;
		String pkgname = AppInfo.getPackageName(context);
		Resources res = context.getResources();
		// The layout is looked up by name in the host package's resources. getIdentifier returns 0
		// when no such resource exists, so zero means the layout is absent.
		int layout = res.getIdentifier(WALL_SDK_LAYOUT,
				"layout", pkgname);
		if (layout == 0) {
			Logger.error(logTag, "miss layout file ftnotification");
			return false;
		}
		if (!FtActivity.isFtActivityReg(context)) {
			Logger.error(logTag, "miss activity registered FtActivity");
			return false;
		}
		if (!FtService.isFtServiceReg(context)) {
			Logger.error(logTag, "miss service registered FtService");
			return false;
		}
		if (!FtUtil.isPermissonGranted(context,"android.permission.INTERNET")) {
			Logger.error(logTag, "miss permission registered INTERNET");
			return false;
		}
		if (!FtUtil.isPermissonGranted(context, "android.permission.ACCESS_NETWORK_STATE")) {
			Logger.error(logTag, "miss permission registered ACCESS_NETWORK_STATE");
			return false;
		}
		return true;
	}

	public static final boolean checkPublisherId() {
		if (TextUtils.isEmpty(PublisherConfig.publisherId)) {
			Logger.error(logTag, "publisherid error,can not be empty");
			return false;
		}
		return true;
	}
}
