/*
 * Hands out increasing notification ids stored in ConfigPrefs, starting at 100000001; synchronized
 * so callers in one process do not get the same id.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;

import com.brarelix.sdk.base.cache.ConfigPrefs;

public final class NotificationIds
{
	public static final synchronized int nextNotificationId(final Context context)
	{
		int i = ConfigPrefs.getInt(context, "notificationnum", 100000000);
		i++;
		ConfigPrefs.saveInt(context, "notificationnum", i);
		return i;
	}
}
