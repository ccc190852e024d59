/*
 * Timer job that drops the owner's notification unless notifyId is -1, then calls the owner's
 * notifyFinished.
 */
package com.brarelix.sdk.base.sys;

import java.util.TimerTask;

/**
 * 下载监控定时任务
 * 
 */
final class StatusPollTask extends TimerTask {

	private DownloadTask owner = null;

	StatusPollTask(DownloadTask download) {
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
