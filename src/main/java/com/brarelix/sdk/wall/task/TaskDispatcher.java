/*
 * Sends one task now on a background thread if the device reports a network. Otherwise it saves
 * the task locally under the wall's task list for later.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.device.FtNetInfo;

public final class TaskDispatcher {
	/***
	 * 发送任务到服务器 有网络时新开线程进行发送,若是不成功则将任务数据信息入库；无网络时直接入库
	 * @param context
	 * @return void
	 */
	public static final void dispatch(Context context, Task task) {
		boolean hasNet = FtNetInfo.isNetworkAvailable(context);
		if (hasNet) {
			new TaskSendThread(context, task).start();
		} else {
			TaskStore.saveTask(context,task);
		}
	}

}
