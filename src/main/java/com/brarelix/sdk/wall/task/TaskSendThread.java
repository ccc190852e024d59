/*
 * Uploads a single task off the main thread, prefixed with the wall's base request parameters. The
 * task is saved locally when TaskProcessor reports failure.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.wall.data.WallRequest;

final class TaskSendThread extends Thread {
	private final Context appContext;
	private final Task task;

	TaskSendThread(Context appContext, Task task) {
		this.appContext = appContext;
		this.task = task;
	}

	@Override
	public final void run() {
		// The wall base parameters come first; processTask appends the task's own params.
		StringBuffer buffer =  WallRequest.buildParams(appContext);
		String params = buffer.toString();
		boolean isSuccess = TaskProcessor.processTask(appContext, task, params);
		// A failed send is stored rather than dropped.
		if (!isSuccess) {
			TaskStore.saveTask(appContext, task);
		}
	}
}
