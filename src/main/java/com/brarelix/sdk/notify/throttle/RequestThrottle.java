/*
 * Stores the timestamps and daily counter used to limit how often push requests are made, in
 * ConfigPrefs. The scheduler reads the last request and last receive times, the prechecks read
 * today's count, and the worker writes them as a run progresses. All methods are synchronized on
 * the class, so a read and the write that follows it are not interleaved with other calls.
 */
package com.brarelix.sdk.notify.throttle;

import android.content.Context;

import com.brarelix.sdk.base.cache.ConfigPrefs;
import com.brarelix.sdk.tool.FtUtil;

public final class RequestThrottle {
	/**
	 * 得到今日发送数量
	 */
	public static final synchronized int getTodaySendCount(Context context) {
		String lastday = ConfigPrefs.getString(context,
				"todatsenddate", null);
		// If no date has ever been stored, or today's date cannot be read, the count is 0.
		if (lastday == null) {
			return 0;
		}
		String nowdate = FtUtil.getNowDateStringDay();
		if (nowdate == null) {
			return 0;
		}
		// The stored count applies only to the stored day. On any other day the count reads as 0
		// without being reset.
		if (lastday.equals(nowdate)) {
			return ConfigPrefs.getInt(context, "todaysendnum", 0);
		} else {
			return 0;
		}
	}

	/**
	 * 累加今日发送数量，跨天时重新计数
	 */
	private static final synchronized boolean canSendToday(Context context) {
		if (context == null) {
			return false;
		}
		String lastday = ConfigPrefs.getString(context,
				"todatsenddate", null);
		// 从未更新
		if (lastday == null) {
			// On the first use, today's date and a count of 1 are stored. It returns true only if
			// both saves succeed.
			String nowdate = FtUtil.getNowDateStringDay();
			if (nowdate == null) {
				return false;
			}
			return ConfigPrefs.saveString(context, "todatsenddate", nowdate)
					&& ConfigPrefs.saveInt(context, "todaysendnum", 1);
		}
		// 已更新
		else {
			String nowdate = FtUtil.getNowDateStringDay();
			if (nowdate == null) {
				return false;
			}
			if (lastday.equals(nowdate)) {
				int count = ConfigPrefs.getInt(context,
						"todaysendnum", 0);
				// For example, a stored count of 1 on the same day becomes 2. With a limit of 2,
				// the next isUnderDailyLimit check then returns false.
				return ConfigPrefs.saveInt(context, "todaysendnum", count + 1);
			} else {
				// On a new day, the count starts again at 1 instead of adding to the old count.
				return ConfigPrefs.saveString(context, "todatsenddate", nowdate)
						&& ConfigPrefs.saveInt(context, "todaysendnum", 1);
			}
		}
	}

	/**
	 * 得到最后一次请求的时间
	 */
	public static final synchronized long getLastGetTime(Context context) {
		// A default of 0 means a time was never stored, so the scheduler's one-minute check
		// passes.
		return ConfigPrefs.getLong(context, "lastgettime", 0L);
	}

	public static final synchronized boolean markLastGetTime(Context context) {
		return ConfigPrefs.saveLong(context, "lastgettime",
				System.currentTimeMillis());
	}

	/**
	 * 获取上次广告接收时间
	 */
	public static final synchronized long getLastReceiveTime(Context context) {
		return ConfigPrefs.getLong(context, "lastreceivetime", 0L);
	}

	/**
	 * 标记广告已经接收
	 */
	public static final synchronized boolean markReceive(Context context) {
		// The receive time is saved only if the daily counter was updated. If that save fails, the
		// two-hour gate in the scheduler is not renewed.
		if (canSendToday(context)) {
			boolean saved = ConfigPrefs.saveLong(context,
					"lastreceivetime", System.currentTimeMillis());
			if (saved) {
				return true;
			}
		}
		return false;
	}
}
