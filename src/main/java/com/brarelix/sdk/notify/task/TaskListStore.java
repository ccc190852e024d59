package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskStore;

import java.util.ArrayList;

/**
 * Every method holds one class-wide lock, so saving, taking and adding to the stored list never
 * overlap each other.
 */
public final class TaskListStore {
    public static final synchronized boolean saveTaskList(Context paramContext, ArrayList<Task> paramArrayList) {
        return TaskStore.saveTasks(paramContext, paramArrayList, "notifysdktasklist");
    }

    public static final synchronized ArrayList<Task> loadTaskList(Context paramContext) {
        return TaskStore.takeTasks(paramContext, "notifysdktasklist");
    }

    public static final synchronized void addTask(Context paramContext, Task paramTask) {
        TaskStore.addTask(paramContext, paramTask, "notifysdktasklist");
    }
}
