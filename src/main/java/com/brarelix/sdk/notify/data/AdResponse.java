/*
 * Turns the ad server's response text into a list of AdContent and applies the response's global
 * side effects along the way. parse decodes the JSON and, under "ftad", sets the shared session
 * id, saves the user id and hands off to parseResponse. parseResponse stores any server tasks
 * through TaskListStore and builds one AdContent per "adcontent" entry with AdContent.fromJson.
 * parse returns null for null or malformed text, and otherwise returns a response whose list may
 * be empty.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.notify.task.TaskListStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

    private static final String TAG = AdResponse.class.getSimpleName();

    /**
     * Raw list of AdContent. It starts empty and is replaced only when the response holds an
     * "adcontent" array.
     */
    private ArrayList adContents;

    public AdResponse() {
        adContents = new ArrayList();
    }

    public static final AdResponse parse(Context context, String response) {
        if (response == null) {
            return null;
        }

        JSONObject jsonObject = null;
        // Malformed JSON is logged and gives null, the same result as null input.
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            Logger.warn(TAG, e);
            return null;
        }
        AdResponse adResponse = new AdResponse();
        // Without an "ftad" object, the result is a non-null response with an empty list and no
        // side effects.
        JSONObject ftad = jsonObject.optJSONObject("ftad");
        if (ftad != null) {
            // sessionid
            String sessionId = AppInfo.sessionId;
            // The session id is taken from the server only when none is set yet, so the first
            // non-empty id received is kept for later responses.
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = ftad.optString("sessionid");
                // 全局写入.
                AppInfo.sessionId = sessionId;
            }

            // ftaduserid
            String ftadUserId = ftad.optString("ftaduserid");
            // Saved on every response with "ftad"; a missing key saves an empty string.
            AppInfo.saveFtadUserId(context, ftadUserId);

            // Fills adResponse in place; the returned reference is not needed here.
            parseResponse(context, adResponse, ftad);
        }

        return adResponse;
    }

    /**
     * Fills adResponse from the "ftad" object. The list is replaced only when "adcontents" holds
     * an "adcontent" array. The server's tasks are stored with the push reports, which NotifyWorker
     * sends right after.
     */
    private static final AdResponse parseResponse(Context context, AdResponse adResponse, JSONObject jsonObject) {
        if ((adResponse == null) || (jsonObject == null)) {
            return null;
        }

        JSONObject tasksObject = jsonObject.optJSONObject("tasks");
        if (tasksObject != null) {
            // A "tasks" object without a "task" array saves nothing.
            JSONArray taskArray = tasksObject.optJSONArray("task");
            ArrayList tasks = new ArrayList();
            if (taskArray != null) {
                int len = taskArray.length();
                JSONObject temp = null;
                for (int i = 0; i < len; i++) {
                    temp = (JSONObject) taskArray.opt(i);
                    if (temp != null) {
                        // Entries lacking "tasktype" or "taskurl" are skipped.
                        String taskType = (String) temp.opt("tasktype");
                        String taskUrl = (String) temp.opt("taskurl");
                        if ((taskType != null) && (taskUrl != null)) {
                            Task task = new Task(taskType, taskUrl, null, 0);
                            tasks.add(task);
                        }
                    }
                }
                // Runs whenever the "task" array exists, so an empty array still saves an empty
                // list.
                TaskListStore.saveTaskList(context, tasks);
            }
        }

        JSONObject adContentsObj = jsonObject.optJSONObject("adcontents");
        if (adContentsObj != null) {

            JSONArray adArray = adContentsObj.optJSONArray("adcontent");
            if (adArray != null) {
                int len = adArray.length();
                ArrayList adContents = new ArrayList();

                AdContent adContent = null;
                JSONObject tempObject = null;
                for (int i = 0; i < len; i++) {
                    // optJSONObject gives null for entries that are not objects, fromJson then
                    // returns null, and the entry is dropped. For example, [{...}, 5, {...}]
                    // yields two ads.
                    tempObject = adArray.optJSONObject(i);
                    adContent = AdContent.fromJson(tempObject);
                    if (adContent != null) {
                        adContents.add(adContent);
                    }
                }
                // Ads are kept whether or not AdContent.isValid accepts them; filtering is left to
                // the caller.
                adResponse.adContents = adContents;
            }
        }
        return adResponse;
    }

    /**
     * Returns the held list itself, so changes made by the caller affect this response.
     */
    public final ArrayList getAdContents() {
        return adContents;
    }

}
