/*
 * Turns the wall server's JSON body into a list of AdItem objects and updates shared state along
 * the way. It records the session ID once, saves the server's user ID, and stores any tasks under
 * the wallsdktasklist key. parse handles the outer envelope and parseAds handles the ftad section.
 * Malformed JSON yields null, while a valid body without ftad yields a response with an empty ad
 * list.
 */
package com.brarelix.sdk.wall.data;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
	private static final String logTag = AdResponse.class.getSimpleName();

	public static final AdResponse parse(Context context, String content) {
		if (content == null)
			return null;
		JSONObject json = null;
		try {
			json = new JSONObject(content);
		} catch (JSONException e) {
			Logger.error(logTag, e);
			return null;
		}

		AdResponse result = new AdResponse();
		JSONObject ftad = json.optJSONObject("ftad");
		if (ftad != null) {
			// Only the first response to reach this point with a non-empty sessionid sets the
			// session ID; later responses keep it. An empty sessionid leaves the ID empty, so the
			// next response tries again.
			if (TextUtils.isEmpty(AppInfo.sessionId)) {
				AppInfo.sessionId = ftad.optString("sessionid");
			}

			String ftaduserid = ftad.optString("ftaduserid");
			AppInfo.saveFtadUserId(context, ftaduserid);

			parseAds(context, result, ftad);
		}
		return result;
	}

	/**
	 * The server's tasks are stored with the wall's reports, which WallListLoader sends right after.
	 */
	private static AdResponse parseAds(Context context, AdResponse result, JSONObject json) {
		JSONObject tasks = json.optJSONObject("tasks");
		if (tasks != null) {
			JSONArray array = tasks.optJSONArray("task");
			if (array != null) {
				ArrayList<Task> taskList = new ArrayList<Task>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject task = (JSONObject) array.opt(i);
					if (task != null) {
						String tasktype = (String) task.opt("tasktype");
						String taskurl = (String) task.opt("taskurl");
						// Entries missing tasktype or taskurl are dropped silently.
						if (tasktype != null && taskurl != null) {
							Task t = new Task(tasktype, taskurl, null, 0);
							taskList.add(t);
						}
					}
				}
				// The list is saved even when no entry qualified and it is empty.
				TaskStore.saveTasks(context, taskList, "wallsdktasklist");
			}
		}

		// 广告数据
		JSONObject adcontents = json.optJSONObject("adcontents");
		if (adcontents != null) {
			JSONArray array = adcontents.optJSONArray("adcontent");
			if (array != null) {
				ArrayList<AdItem> items = new ArrayList<AdItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					AdItem adItem = AdItem.parse(obj);
					if (adItem != null) {
						items.add(adItem);
					}
				}
				// Replaces the default empty list only when an adcontent array exists; null items
				// from AdItem.parse are skipped.
				result.ads = items;
			}
		}
		return result;
	}

	private ArrayList<AdItem> ads = new ArrayList<AdItem>();

	public final ArrayList<AdItem> getAds() {
		return ads;
	}

}
