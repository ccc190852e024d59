/*
 * Holds one persisted unit of deferred HTTP work: a type code, URL, creation time, parameters and
 * failure count, plus a done flag that toJson never writes. The fields are package-private so
 * TaskProcessor and TaskStore can use them, and toJson writes the keys that TaskStore.loadTasks
 * reads back.
 */
package com.brarelix.sdk.base.task;

import org.json.JSONException;
import org.json.JSONObject;

public final class Task {
    String type;

    String url;

    String time;

    public String params;

    int failCount;

    boolean done = false;

    public Task() {
        super();
    }

    public Task(String type, String url, String params, int failCount) {
        super();
        this.type = type;
        this.url = url;
        this.time = String.valueOf(System.currentTimeMillis());
        this.failCount = failCount;
        this.params = params;
    }

    public final JSONObject toJson() {
        JSONObject clickJson = new JSONObject();
        try {
            clickJson.put("tasktype", this.type);
            clickJson.put("taskurl", this.url);
            clickJson.put("tasktime", this.time);
            clickJson.put("taskfailtime", this.failCount);
            clickJson.put("taskparams", this.params);
        } catch (JSONException e) {
            // On a JSONException the object is returned holding only the keys put before the
            // failure.
            e.printStackTrace();
        }
        return clickJson;
    }

}
