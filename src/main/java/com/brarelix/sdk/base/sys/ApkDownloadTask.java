/*
 * Runs one APK download on its own thread. Non-http(s) URLs finish at once. Otherwise it picks a
 * file name, shows a notification and streams the URL into the "apk" cache directory through
 * FtHttp, with the DownloadTask as callback.
 */
package com.brarelix.sdk.base.sys;

import android.text.TextUtils;

import com.brarelix.sdk.base.cache.CacheDirectory;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;

/**
 * Apk下载线程
 * 负责从网络下载Apk
 * 
 */
final class ApkDownloadTask extends Thread {
	private DownloadTask downloader = null;

	ApkDownloadTask(DownloadTask task) {
		super();
		this.downloader = task;
	}

	@Override
	public final void run() {
		// 1. 检查url是否http(s)路径
		if (!FtUtil.isStringBeHttpUrl(downloader.url)) {
			// 通知完成
			downloader.notifyFinished();
			return;
		}

		// 2. 从下载路径中得到apk名称
		downloader.apkName = DownloadTask.getApkName(downloader.url);
		if (TextUtils.isEmpty(downloader.apkName)) {
			// If the URL yields no name, the file gets a temporary name built from "temp", the
			// current time string and ".apk".
			downloader.apkName = FtUtil.string("temp", FtUtil.getNowDateStringSecond(), ".apk");
		}

		// 3. 显示下载通知
		downloader.showDownloadNotification();

		// 4. http下载文件到apk缓存目录
		boolean result = FtHttp.downloadDataToFile(downloader.context, downloader.url,
				CacheDirectory.getCachePath("apk"), downloader.apkName, downloader);
		// Success returns without calling notifyFinished here. Only failure cancels the
		// notification before finishing.
		if (result) {
			return;
		} else {
			downloader.cancelNotification();
		}

		// 通知完成
		downloader.notifyFinished();
	}

}
