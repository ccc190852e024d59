/*
 * Background download task that sends its reports through TaskDispatcher and counts only another
 * DownloadService as a possible duplicate of itself.
 */
package com.brarelix.sdk.wall.adapter;

import com.brarelix.sdk.base.sys.BackgroundTask;
import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.wall.task.TaskDispatcher;

/**
 * Download task handler
 * 
 */
public class DownloadService extends DownloadTask {

	@Override
	protected final void sendTask(Task task) {
		TaskDispatcher.dispatch(context, task);
	}

	@Override
	public final boolean isSameTask(BackgroundTask other) {
		// A task of any other class never matches; for two DownloadService tasks, the base
		// comparison decides.
		if (other != null && other instanceof DownloadService) {
			return super.isSameTask(other);
		}
		return false;
	}

}
