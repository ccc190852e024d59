package com.brarelix.sdk.notify;

import com.brarelix.sdk.notify.data.FtNotifyClearType;

/**
 * The push SDK's settings, set through FtNotifySdk.
 */
public class NotifyConfig {

	public static String publisherId = null;

	/**
	 * Lifts the request throttles and the daily limit.
	 */
	public static boolean testMode = false;

	public static FtNotifyClearType clearType;
}
