/*
 * Sends a DownloadTask's tasks through TaskDispatcher, so they go out at once or are stored while
 * offline. Two tasks count as the same only if both are NotifyTaskService instances and the
 * superclass agrees.
 */
package com.brarelix.sdk.notify.ui;

import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.sys.BackgroundTask;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.notify.task.TaskDispatcher;

public class NotifyTaskService extends DownloadTask
{
  @Override
  protected final void sendTask(Task task)
  {
    TaskDispatcher.dispatch(this.context, task);
  }

  @Override
  public final boolean isSameTask(BackgroundTask other) {
    boolean same = false;
    if ((other != null) && ((other instanceof NotifyTaskService)))
      same = super.isSameTask(other);
    return same;
  }
}
