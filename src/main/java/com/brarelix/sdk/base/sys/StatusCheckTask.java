/*
 * Timer job that cancels the owner's notification when notifyId is not -1, then marks the download
 * finished.
 */
package com.brarelix.sdk.base.sys;

import java.util.TimerTask;

/**
 * 下载检测定时任务
 * 
 */
final class StatusCheckTask extends TimerTask {
	private DownloadTask owner = null;

	StatusCheckTask(DownloadTask download) {
		super();
		this.owner = download;
	}

	@Override
	public final void run() {
		if (owner.notifyId != -1) {
			owner.cancelNotificationById(owner.notifyId);
		}
		owner.notifyFinished();
	}
}
