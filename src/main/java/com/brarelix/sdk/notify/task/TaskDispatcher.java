package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.device.FtNetInfo;

public final class TaskDispatcher {
  /**
   * Sends on a new thread only when the network is up. Otherwise the task is stored and not sent
   * now.
   */
  public static final void dispatch(Context context, Task task) {
    if (FtNetInfo.isNetworkAvailable(context))
      new TaskSendThread(context, task).start();
    else
      // no network: keep the task for a later attempt
      TaskListStore.addTask(context, task);
  }
}
