/*
 * Static synchronized wrappers that scope the base TaskStore to the "adsdktasklist" key, so the ad
 * task classes share one list. Calls through this class are serialized on its class lock.
 */
package com.brarelix.sdk.ad.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;

import java.util.ArrayList;

public final class TaskStore {

    public static final synchronized boolean saveTasks(Context context, ArrayList tasks) {
        return com.brarelix.sdk.base.task.TaskStore.saveTasks(context, tasks, "adsdktasklist");
    }

    public static final synchronized ArrayList loadTasks(Context context) {
        return com.brarelix.sdk.base.task.TaskStore.takeTasks(context, "adsdktasklist");
    }

    public static final synchronized void addTask(Context ctx, Task task) {
        com.brarelix.sdk.base.task.TaskStore.addTask(ctx, task, "adsdktasklist");
    }

}
