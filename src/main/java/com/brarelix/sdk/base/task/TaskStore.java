/*
 * Keeps queues of Task objects as JSON array strings in ConfigPrefs, one queue per caller-supplied
 * key. addTask and saveTasks merge new tasks into what is stored and rewrite the queue without
 * done tasks. takeTasks reads a queue and deletes its key, so tasks left unfinished after
 * processing must be saved back. The public methods are static synchronized, so their
 * read-modify-write of a key is serialized on the class.
 */
package com.brarelix.sdk.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.ConfigPrefs;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.sys.FtSpr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskStore
{
    private static final String tag = TaskStore.class.getSimpleName();

    /**
     * Returns null when nothing is stored, when the text is not a JSON array or when the array is
     * empty. Entries lacking a type or an http URL are dropped, so the returned list can still be
     * empty. The stored time replaces the one the constructor sets.
     */
    private static final ArrayList loadTasks(Context context, String key)
    {
        String taskString = ConfigPrefs.getString(context, key, null);
        if (taskString == null)
        {
            return null;
        }
        
        JSONArray taskArray = null;
        try
        {
            taskArray = new JSONArray(taskString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (taskArray == null)
        {
            return null;
        }
        
        if (taskArray.length() == 0)
        {
            return null;
        }
        
        ArrayList<Task> tasks = new ArrayList<Task>();
        for (int i = 0; i < taskArray.length(); i++)
        {
            JSONObject taskJson = taskArray.optJSONObject(i);
            if (taskJson == null)
            {
                continue;
            }

            String type = taskJson.optString("tasktype");
            String url = taskJson.optString("taskurl");
            String time = taskJson.optString("tasktime");
            int failCount = taskJson.optInt("taskfailtime");
            String params = taskJson.optString("taskparams");
            if (!TextUtils.isEmpty(type) && FtUtil.isStringBeHttpUrl(url))
            {
                Task task = new Task(type, url, params, failCount);
                task.time = time;
                tasks.add(task);
            }
        }

        return tasks;
    }

    /**
     * tasks must not be null, since addAll would throw. When nothing is left, an empty array [] is
     * stored, which loadTasks later reads as null.
     */
    public static final synchronized boolean saveTasks(Context context, ArrayList tasks, String key)
    {
        ArrayList<Task> loadTasks = loadTasks(context, key);
        if (loadTasks == null)
        {
            loadTasks = new ArrayList<Task>();
        }
        loadTasks.addAll(tasks);

        JSONArray taskArray = new JSONArray();

        int tasksSize = loadTasks.size();
        for (int i = 0; i < tasksSize; i++)
        {
            Task task = loadTasks.get(i);
            if (task != null && !task.done)
            {
                taskArray.put(task.toJson());
            }
        }
        Logger.info(tag, "saveTasks:", key, ":", taskArray.toString());
        return ConfigPrefs.saveString(context, key, taskArray.toString());
    }

    public static final synchronized ArrayList takeTasks(Context context, String key)
    {
        ArrayList<Task> loadTasks = loadTasks(context,key);
        // Deleting the key right after reading hands the tasks to this caller alone; any entries
        // that loadTasks dropped are lost.
        FtSpr.remove(context, ConfigPrefs.PREF_NAME, key);
        return loadTasks;
    }
    
    public static final synchronized void addTask(Context context, Task task, String key)
    {
        ArrayList<Task> tasks = new ArrayList<Task>();
        tasks.add(task);
        saveTasks(context, tasks, key);
    }
}
