/*
 * Holds the gate checks and preparation steps that NotifyWorker runs, in order, before an ad is
 * shown: daily limit, app environment, network and publisher id, the HTTP post, then ad validation
 * and image loading. Each check stops at the first failed condition and reports only that reason
 * to the optional listener. Every method except isUnderDailyLimit returns false when it reports,
 * so the caller can stop the flow. Downloaded images go through AdImageCache so later runs can
 * skip the network.
 */
package com.brarelix.sdk.notify.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.throttle.RequestThrottle;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.tool.sys.FtPkg;

public final class NotifyPrecheck {
	/**
	 * A mutable static shared by all callers. With 2, a third receive on the same day is blocked
	 * until the stored date changes.
	 */
	public static int maxDailySend = 2;

	/**
	 * 检测今日发送数量是否未达上限（测试模式不限制）
	 */
	public static final boolean isUnderDailyLimit(Context context) {
		int num = RequestThrottle.getTodaySendCount(context);
		// The count comes from RequestThrottle and resets when the day changes. Test mode skips
		// the limit entirely.
		if (num >= maxDailySend && !NotifyConfig.testMode) {
			return false;
		}
		return true;
	}

	/**
	 * 检测网络和 ID
	 */
	public static final boolean checkNetworkAndPublisher(Context context, FtNotifyListener listener) {
		// Network availability is checked before the publisher id, so only the network failure is
		// reported when both conditions fail.
		if (!FtNetInfo.isNetworkAvailable(context)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.network_not_available);
			}
			return false;
		}
		// The id comes from FtNotifySdk.setPublisherId, which never stores an empty value, so this
		// fails only if the id was never set.
		if (TextUtils.isEmpty(NotifyConfig.publisherId)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.publisherid_empty);
			}
			return false;
		}
		return true;
	}

	/**
	 * 检测环境
	 */
	public static final boolean checkEnvironment(Context context, FtNotifyListener listener) {
		if (context == null) {
			return false;
		}
		// 推送 sdk 布局检测
		int layoutid = context.getResources().getIdentifier("ftnotification", "layout",
				AppInfo.getPackageName(context));
		// getIdentifier returns 0 when no resource named ftnotification exists in the app's
		// package, so the host app must ship that layout.
		if (layoutid == 0) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_layout_file);
			}
			return false;
		}
		// FtActivity 注册检测
		if (!FtActivity.isFtActivityReg(context)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_ftactivity_reg);
			}
			return false;
		}
		// FtService 注册检测
		if (!FtService.isFtServiceReg(context)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_ftservice_reg);
			}
			return false;
		}
		// 网络权限检测
		if (!FtUtil.isPermissonGranted(context, "android.permission.INTERNET")) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_internet);
			}
			return false;
		}
		// 网络状态权限检测
		if (!FtUtil.isPermissonGranted(context, "android.permission.ACCESS_NETWORK_STATE")) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_access_network_state);
			}
			return false;
		}
		return true;
	}

	/**
	 * 发送 HTTP 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	public static final String postRequest(Context context, FtNotifyListener listener, String url, String params) {
		// 执行 http 请求
		String ret = FtHttp.getPostString(context, url, params);
		// A null result and an empty string are reported as different failures. In both cases the
		// value is returned unchanged, and the caller treats it as no response.
		if (ret == null) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.network_error);
			}
		} else if (TextUtils.isEmpty(ret)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.return_empty);
			}
		}
		return ret;
	}

	/**
	 * 检查广告内容并预先加载所需图片
	 */
	public static final boolean prepareAd(Context context, AdContent ad, FtNotifyListener listener) {
		// An invalid ad returns false without notifying the listener.
		if (!AdContent.isValid(ad)) {
			return false;
		}
		// 下载类广告：应用已安装则不推送
		if (ad.getClickType().equals("2")) {
			// For click type "2", an ad is dropped when the package named in click param 4 is
			// already installed on the device.
			if (FtPkg.isAppInstalled(context, ad.getClickParam4())) {
				if (listener != null) {
					listener.onNotifyShowFail(FtNotifyShowState.app_had_install);
				}
				return false;
			}
		}
		// 检查需要下载的内容
		if (FtUtil.isStringBeHttpUrl(ad.getViewUrl())) {
			// 先检查图片缓存，没有的话再从网络获取
			Bitmap bitmap = AdImageCache.loadImage(ad.getViewUrl());
			// On a cache miss, the image is fetched and decoded. It is cached only if it decodes,
			// so undecodable bytes are never stored.
			if (bitmap == null) {
				byte[] data = FtHttp.getData(context, ad.getViewUrl());
				bitmap = FtBitmap.readBitmapFromByteArray(data);
				// 保存图片缓存
				if (bitmap != null) {
					AdImageCache.saveImage(ad.getViewUrl(), data);
				}
			}
			// Covers both a failed download and data that is not an image. In either case the ad
			// is not shown.
			if (bitmap == null) {
				if (listener != null) {
					listener.onNotifyShowFail(FtNotifyShowState.bitmap_download_error);
				}
				return false;
			}
			// 图标版式：缩放到屏幕宽度的 3/20
			if (ad.getViewType().equals("2")) {
				// Icon layouts are scaled to 3/20 of the screen width. For example, a 1080-pixel
				// screen gives 1080 * 3 / 20 = 162 pixels. The image is scaled only if its width
				// differs.
				if (bitmap.getWidth() != FtDevice.getScreenWidth(context) * 3 / 20) {
					bitmap = FtBitmap.scaleBitmapToFitWidth(bitmap, FtDevice.getScreenWidth(context) * 3 / 20, true);
				}
			}
			ad.setBitmap(bitmap);
		}
		// 检查第二张图片，只做缓存
		if (FtUtil.isStringBeHttpUrl(ad.getClickUrl2())) {
			// The second image is loaded only so that it is in the cache for later use. A failure
			// here still cancels the whole ad.
			Bitmap bitmap = AdImageCache.loadImage(ad.getClickUrl2());
			if (bitmap == null) {
				byte[] data = FtHttp.getData(context, ad.getClickUrl2());
				bitmap = FtBitmap.readBitmapFromByteArray(data);
				// 保存图片缓存
				if (bitmap != null) {
					AdImageCache.saveImage(ad.getClickUrl2(), data);
				}
			}
			if (bitmap == null) {
				if (listener != null) {
					listener.onNotifyShowFail(FtNotifyShowState.bitmap_download_error);
				}
				return false;
			}
			// The bitmap has already been cached, so it is released right away rather than kept on
			// the ad.
			FtBitmap.recyle(bitmap);
		}
		return true;
	}
}
