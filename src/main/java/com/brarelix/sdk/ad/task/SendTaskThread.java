/*
 * Background thread that sends one Task through TaskProcessor with freshly built base request
 * params. If processing reports failure, the task goes into the ad task store rather than being
 * dropped.
 */
package com.brarelix.sdk.ad.task;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.task.Task;

final class SendTaskThread extends Thread {

    private final Context context;
    private final Task task;

    SendTaskThread(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    public final void run() {
        boolean taskResult = TaskProcessor.processTask(context, task,
                AdRequest.buildBaseParams(context).toString());
        if (!taskResult) {
            TaskStore.addTask(context, task);
        }
    }
}
