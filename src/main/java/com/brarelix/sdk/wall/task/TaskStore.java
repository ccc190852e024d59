/*
 * Appends one task to the base task store under the wallsdktasklist key, one caller at a time.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;

public final class TaskStore {
	/***
	 * 保存待上传任务
	 * @param context
	 * @return void
	 */
	public synchronized static final void saveTask(Context context, Task task) {
		com.brarelix.sdk.base.task.TaskStore.addTask(context,task, "wallsdktasklist");
	}
}
