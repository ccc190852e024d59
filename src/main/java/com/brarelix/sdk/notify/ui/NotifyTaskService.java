package com.brarelix.sdk.notify.ui;

import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.sys.BackgroundTask;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.notify.task.TaskDispatcher;

public class NotifyTaskService extends DownloadTask
{
  @Override
  protected final void sendTask(Task paramTask)
  {
    TaskDispatcher.dispatch(this.context, paramTask);
  }

  @Override
  public final boolean isSameTask(BackgroundTask e1) {
    boolean bool = false;
    if ((e1 != null) && ((e1 instanceof NotifyTaskService)))
      bool = super.isSameTask(e1);
    return bool;
  }
}
