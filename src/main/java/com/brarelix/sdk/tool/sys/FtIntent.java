/*
 * Builds intents that open a URL in a browser or a number in the phone app, then starts them from
 * the given context. The get methods only build the intent and return null for null input. The
 * matching call methods start that result through startActivitySafely, which turns any failure,
 * including a null intent, into false.
 */
package com.brarelix.sdk.tool.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarelix.sdk.tool.FtUtil;

/**
 * 系统自带App的Intent获取
 */
public class FtIntent {

	/**
	 * 获取浏览器intent
	 */
	public final static Intent getCallBrowserIntent(final Context context,
			String url) {
		if (url == null || context == null) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = FtUtil.string("http://", url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context, such as a service or the application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 通过系统浏览器访问某个url
	 */
	public final static boolean callBrowser(final Context context,
			final String url) {
		final Intent intent = getCallBrowserIntent(context, url);
		return startActivitySafely(context, intent);
	}

	/**
	 * 获取电话intent
	 */
	public final static Intent getCallPhoneIntent(final Context context,
			String phoneNumber) {
		if (phoneNumber == null || context == null) {
			return null;
		}
		// Without CALL_PHONE the dialer opens with the number filled in; with it, the call starts
		// directly.
		String action = Intent.ACTION_DIAL;
		if (FtUtil.isPermissonGranted(context,
				"android.permission.CALL_PHONE")) {
			action = Intent.ACTION_CALL;
		}
		if (!phoneNumber.startsWith("tel://")
				&& !phoneNumber.startsWith("tel:")) {
			phoneNumber = FtUtil.string("tel://", phoneNumber);
		}
		final Uri uri = Uri.parse(phoneNumber);
		Intent intent = new Intent(action, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 拨打电话
	 */
	public final static boolean callPhone(final Context context,
			final String phoneNumber) {
		final Intent intent = getCallPhoneIntent(context, phoneNumber);
		return startActivitySafely(context, intent);
	}

	/**
	 * 安全打开系统级Activity
	 */
	private final static boolean startActivitySafely(final Context context,
			final Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		try {
			// Any exception, such as no app handling the intent, is swallowed and reported as
			// false.
			context.startActivity(intent);
			return true;
		} catch (final Exception e) {
		}
		return false;
	}

}
