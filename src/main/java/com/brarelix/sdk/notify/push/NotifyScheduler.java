/*
 * Decides whether a new push request may be scheduled and sets the AlarmManager alarm that starts
 * NotifyService. Two time gates stored in RequestThrottle must pass first, unless test mode is on.
 * The static listener is stored here and read later by NotifyWorker on its own thread.
 */
package com.brarelix.sdk.notify.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.throttle.RequestThrottle;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;

/**
 * Notify 定时器调度器
 */
public class NotifyScheduler {
	private static final String TAG = NotifyScheduler.class.getSimpleName();

	/**
	 * A single static listener shared by all callers, so a later set replaces an earlier one.
	 */
	private static FtNotifyListener listener;

	public static final void setListener(FtNotifyListener l) {
		listener = l;
	}

	public static final FtNotifyListener getListener() {
		return listener;
	}

	/**
	 * Synchronized so that two concurrent calls cannot both pass the time check before either
	 * records the new time.
	 */
	public static final synchronized void schedule(Context context, boolean needrepeat, long startdelay) {

		// 60000 ms means a call within one minute of the last recorded request time is rejected.
		// The worker also updates that time after it shows an ad.
		if (System.currentTimeMillis() - RequestThrottle.getLastGetTime(context) <= 60000L
				&& !NotifyConfig.testMode) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.too_fast_request);
			}
			Logger.debug(TAG, "too fast request");
			return;
		}

		// 7200000 ms means no request is scheduled within two hours of the last received ad.
		// Unlike the check above, this one does not notify the listener.
		if (System.currentTimeMillis() - RequestThrottle.getLastReceiveTime(context) <= 7200000L
				&& !NotifyConfig.testMode) {
			Logger.debug(TAG, "too many receive");
			return;
		}

		// The time is recorded before the alarm is set, so a repeat call within the next minute is
		// rejected even if this alarm has not fired yet.
		RequestThrottle.markLastGetTime(context);
		Logger.debug(TAG, "start request");

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = FtService.getIntentToFtService(context, new Bundle(), NotifyService.class);

		// 生成定时启动接收服务的 PendingIntent; one request code for every call, so cancel removes
		// the alarm an earlier call set
		PendingIntent op = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Removes any alarm already pending for the same PendingIntent, so repeated calls keep a
		// single schedule.
		alarm.cancel(op);
		if (!needrepeat) {
			alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + startdelay, op);
		} else {
			// A repeating alarm fires again every two hours after the first delay.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + startdelay,
					7200000L, op);
		}
	}
}
