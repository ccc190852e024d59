/*
 * Persists notify tasks under the single key "notifysdktasklist" through TaskStore; TaskDispatcher
 * and TaskSendThread add offline or failed tasks here. All three methods are static synchronized,
 * so they lock the class and never interleave.
 */
package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskStore;

import java.util.ArrayList;

public final class TaskListStore {
    public static final synchronized boolean saveTaskList(Context context, ArrayList<Task> tasks) {
        return TaskStore.saveTasks(context, tasks, "notifysdktasklist");
    }

    public static final synchronized ArrayList<Task> loadTaskList(Context context) {
        return TaskStore.takeTasks(context, "notifysdktasklist");
    }

    public static final synchronized void addTask(Context context, Task task) {
        TaskStore.addTask(context, task, "notifysdktasklist");
    }
}
