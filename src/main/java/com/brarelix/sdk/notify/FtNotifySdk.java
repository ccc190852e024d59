/*
 * Exposes the static entry points an app uses to drive the notification-ad push flow. The start
 * calls pass straight to NotifyScheduler, which sets the alarm that later runs NotifyService. The
 * other setters write shared static state in NotifyConfig, NotifyScheduler and AppInfo, which the
 * scheduler, prechecks and display code read later. Configuration such as the publisher id should
 * be set before the alarm fires, because the worker checks it then.
 */
package com.brarelix.sdk.notify;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.notify.push.NotifyScheduler;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.data.FtNotifyListener;

/**
 * 提供 Notify SDK 客户端 API 功能
 */
public class FtNotifySdk {
	/**
	 * 发起 Notify Request 流程（设置一个启动 Notify Request 定时器）
	 * 
	 * @param startdelay
	 *            启动 Notify Request 定时器的间隔
	 */
	public static final void startShowNotify(Context context,
			boolean needrepeat, long startdelay) {
		// The scheduler may drop this call without setting an alarm when the last request or last
		// received ad was too recent and test mode is off.
		NotifyScheduler.schedule(context, needrepeat, startdelay);
	}

	/**
	 * 使用默认的 30 秒启动间隔
	 */
	public static final void startShowNotify(Context context, boolean needrepeat) {
		// 30000 ms, so the first request runs 30 seconds after this call.
		long delay = 30000L;
		NotifyScheduler.schedule(context, needrepeat, delay);
	}

	/**
	 * 设置通知栏广告的清除方式
	 */
	public static final void setFtNotifyNotificationClearType(
			FtNotifyClearType type) {
		NotifyConfig.clearType = type;
	}

	/**
	 * 获取 SDK 版本号
	 */
	public static final String getFtNotifySdkVersion() {
		return "1.2.1";
	}

	public static final void setFtNotifyListener(FtNotifyListener l) {
		NotifyScheduler.setListener(l);
	}

	public static final void setPushIconId(Context context, int id) {
		AppInfo.setNotificationIconId(context, id);
	}

	public static final void setPushSound(boolean hasSound) {
		AppInfo.setSoundEnabled(hasSound);
	}

	public static final void setPublisherId(String publisherId) {
		// A null or empty id is ignored and the previously stored id is kept, so this cannot clear
		// an id once it has been set.
		if (!TextUtils.isEmpty(publisherId)) {
			NotifyConfig.publisherId = publisherId;
		}
	}

	public static final void setTestMode(boolean testmode) {
		NotifyConfig.testMode = testmode;
	}

	public static final boolean isTestMode() {
		return NotifyConfig.testMode;
	}
}
