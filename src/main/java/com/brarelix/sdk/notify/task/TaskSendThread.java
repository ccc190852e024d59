package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.notify.data.NotifyRequest;

/**
 * Sends one task off the calling thread. The request text is the common request params, to which
 * processTask appends the task's own params.
 */
final class TaskSendThread extends Thread {
  private final Task task;
  private final Context context;

  TaskSendThread(Context context, Task task) {
    this.context = context;
    this.task = task;
  }

  @Override
  public final void run() {
    // a task that could not be processed is stored for a later attempt
    if (!TaskProcessor.processTask(this.context, this.task, NotifyRequest.buildParams(this.context).toString()))
      TaskListStore.addTask(this.context, this.task);
  }
}
