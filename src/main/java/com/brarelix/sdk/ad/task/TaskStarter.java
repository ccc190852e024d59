/*
 * Sends a task on a new SendTaskThread when the network is available, otherwise stores it straight
 * away. Either way it returns without waiting for the send.
 */
package com.brarelix.sdk.ad.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.device.FtNetInfo;

public final class TaskStarter {

    public static final void startTask(Context ctx, Task task) {
        if (FtNetInfo.isNetworkAvailable(ctx)) {
            SendTaskThread sendTaskThread = new SendTaskThread(ctx, task);
            sendTaskThread.start();
        } else {
            TaskStore.addTask(ctx, task);
        }
    }

}
