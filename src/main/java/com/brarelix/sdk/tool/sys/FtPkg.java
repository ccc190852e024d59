/*
 * Starts the system uninstall and install screens, checks whether a package is installed, and
 * launches an app by package name. Every method returns early on a null context or a missing name,
 * path or file. The uninstall and install methods always add FLAG_ACTIVITY_NEW_TASK and log any
 * exception from startActivity. openApp and isAppInstalled report failure as false instead.
 */
package com.brarelix.sdk.tool.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;

/**
 * 包相关操作
 */
public class FtPkg {

	private final static String logTag = FtPkg.class.getSimpleName();

	/**
	 * 卸载应用程序
	 */
	public final static void uninstallPkg(final Context context,
			final String pkgName) {
		if (context == null || TextUtils.isEmpty(pkgName)) {
			return;
		}
		// The package: scheme names the app that the system uninstaller should offer to remove.
		final Uri uri = Uri.parse(FtUtil.string("package:", pkgName));
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (final Exception e) {
			FtLogHelper.w(logTag, e);
		}
	}

	/**
	 * 安装应用程序
	 */
	public final static void installPkg(final Context context,
			final File apkFile) {
		if (context == null || apkFile == null) {
			return;
		}
		// A file URI with the APK MIME type routes the intent to the system package installer.
		final Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (final Exception e) {
			FtLogHelper.w(logTag, e);
		}
	}

	/**
	 * 安装应用程序
	 */
	public final static void installPkg(final Context context,
			final String apkPath) {
		if (context == null || TextUtils.isEmpty(apkPath)) {
			return;
		}
		// Only the path's emptiness is checked here; whether the file exists is left to the
		// installer screen.
		installPkg(context, new File(apkPath));
	}

	/**
	 * 是否已安装
	 */
	public static boolean isAppInstalled(final Context context,
			final String appPkg) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(appPkg)) {
			return false;
		}
		try {
			// Flags 0 requests only basic package info. A package that is not installed throws
			// NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo(appPkg, 0);
			return true;
		} catch (final NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * 启动应用程序
	 */
	public final static boolean openApp(final Context context,
			final String packageName) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		Intent intent;
		try {
			// Gives null when the package is not installed or has no launcher activity, and both
			// cases lead to false.
			intent = context.getPackageManager().getLaunchIntentForPackage(
					packageName);
		} catch (final Exception e) {
			return false;
		}
		if (intent == null) {
			return false;
		}
		try {
			context.startActivity(intent);
		} catch (final Exception e) {
			return false;
		}
		return true;
	}
}
