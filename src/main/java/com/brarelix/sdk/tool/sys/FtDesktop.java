/*
 * Checks for, adds and removes home-screen shortcuts, using the launcher content providers and the
 * install and uninstall shortcut broadcasts. Each operation first checks the matching launcher
 * permission through FtUtil.isPermissonGranted and returns false without it. The create and delete
 * methods only send a broadcast, so true means the broadcast went out, not that a launcher acted
 * on it. hasShortcut is the only read-back, and it looks the shortcut up by title.
 */
package com.brarelix.sdk.tool.sys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brarelix.sdk.tool.FtUtil;

public class FtDesktop {

	/**
	 * 是否存在快捷方式
	 */
	public final static boolean hasShortcut(final Context context,
			final String name) {
		// Tries the launcher authority first and then the launcher2 one; a match in either counts.
		if (queryShortcut(context, "com.android.launcher.settings", name)) {
			return true;
		}
		if (queryShortcut(context, "com.android.launcher2.settings", name)) {
			return true;
		}
		return false;
	}

	/**
	 * 查询快捷方式
	 */
	private final static boolean queryShortcut(final Context context,
			final String base, final String name) {
		// Without READ_SETTINGS the query is skipped and the shortcut is reported as missing, even
		// if it exists.
		if (!FtUtil.isPermissonGranted(context,
				"com.android.launcher.permission.READ_SETTINGS")) {
			return false;
		}
		Cursor cursor = null;
		final ContentResolver contentResolver = context.getContentResolver();
		// 查询桌面收藏表中标题为name的快捷方式是否存在
		cursor = contentResolver.query(
				Uri.parse("content://" + base + "/favorites?notify=true"),
				null, "title=?", new String[] { name }, null);
		if (cursor != null) {
			// moveToFirst is true when at least one row matched. The cursor is closed on both
			// branches.
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * 创建快捷方式
	 */
	public final static boolean createShortcut(final Context context,
			final String name, final Intent intent, final int iconId) {
		if (!FtUtil.isPermissonGranted(context,
				"com.android.launcher.permission.INSTALL_SHORTCUT")) {
			return false;
		}
		if (context == null) {
			return false;
		}
		final Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否可以有多个快捷方式的副本
		shortcutIntent.putExtra("duplicate", false);
		// The icon is passed as a resource reference resolved against the context's package, so
		// iconId must be a resource of that package.
		final ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(context, iconId);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				iconResource);
		// Returns true once the broadcast is sent; what the launcher does with it is not known
		// here.
		context.sendBroadcast(shortcutIntent);
		return true;
	}

	/**
	 * 创建快捷方式
	 */
	public final static boolean createShortcut(final Context context,
			final String name, final Intent intent, final Bitmap bm) {
		if (!FtUtil.isPermissonGranted(context,
				"com.android.launcher.permission.INSTALL_SHORTCUT")) {
			return false;
		}
		if (context == null) {
			return false;
		}
		final Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否可以有多个快捷方式的副本
		shortcutIntent.putExtra("duplicate", false);
		// 设置名字
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
		// 设置intent
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
		// 设置图片
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bm);
		// Here the bitmap itself travels inside the broadcast extras, where the other overload
		// sends only a resource reference.
		context.sendBroadcast(shortcutIntent);
		return true;
	}

	/**
	 * 删除快捷方式
	 */
	public final static boolean deleteShortcut(final Context context,
			final String name, final Intent intent) {
		if (context == null) {
			return false;
		}
		if (!FtUtil.isPermissonGranted(context,
				"com.android.launcher.permission.UNINSTALL_SHORTCUT")) {
			return false;
		}
		final Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 设置名字
		shortcut.putExtra("android.intent.extra.shortcut.NAME", name);
		// 设置intent
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
		// Only the name and the intent are sent for removal; no icon is included.
		context.sendBroadcast(shortcut);
		return true;
	}

}
