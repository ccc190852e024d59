/*
 * Runs one ad request off the main thread. run takes a copy of the manager's needers, posts a
 * request built from the types they take, and parses the answer. A missing answer is reported to
 * every needer as network_error, and an unparsable or ad-less one as parser_error. Otherwise each
 * ad gets its bitmaps, cache first, before handOn routes it. Stored reports are sent last,
 * whichever way the request went.
 */
package com.brarelix.sdk.ad.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.task.TaskStore;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.ad.view.MultiTypeAdView;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.net.FtHttp;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request of a manager: it posts the request, gives each ad of the answer its images and
 * hands it on, then sends the ad reports stored while offline.
 */
final class AdRequestThread extends Thread {

	private final FtadManager manager;

	AdRequestThread(FtadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// getNeeders returns a copy, so needers added or removed during the request do not disturb
		// the loops below.
		ArrayList<FtadNeeder> needers = manager.getNeeders();
		String response = FtHttp.getPostString(manager.context, AdRequest.buildAdRequest(),
				new AdRequest(manager.getPublisherId(), adTypes(needers)).buildAdParams(manager.context).toString());
		ArrayList<AdData> ads = parse(response);
		if (response == null || ads == null) {
			// parser_error covers both bad JSON and an answer whose adcontent array is missing or
			// empty, since parse returns null for each.
			FtadReceiveState state = response == null ? FtadReceiveState.network_error : FtadReceiveState.parser_error;
			for (FtadNeeder needer : needers) {
				needer.receiveAdContentFailed(state);
			}
		} else {
			for (AdData ad : ads) {
				// Bitmaps are loaded before handOn, because the start-screen branch there needs a
				// non-null primary bitmap; the third bitmap comes from the second click URL.
				ad.setPrimaryBitmap(loadBitmap(ad.getViewUrl1()));
				ad.setSecondaryBitmap(loadBitmap(ad.getViewUrl2()));
				ad.setTertiaryBitmap(loadBitmap(ad.getClickUrl2()));
				handOn(ad, needers);
			}
		}
		// Sits outside the if/else, so stored reports also go out when the request failed.
		sendStoredTasks();
	}

	/**
	 * The types the needers take, and the insert and start-screen types when they are wanted.
	 */
	private static String adTypes(ArrayList<FtadNeeder> needers) {
		// Drops duplicate types but keeps first-seen order: needers taking {2} and {2,3}, with
		// insert views wanted, give "2,3,4,5".
		LinkedHashSet<String> types = new LinkedHashSet<String>();
		for (FtadNeeder needer : needers) {
			for (String type : needer.getCanReceiveAdType()) {
				types.add(type);
			}
		}
		// These types are asked for even when no needer lists them, because handOn keeps such ads
		// outside the needers.
		if (FtadConfig.needInsertView) {
			types.add("4");
			types.add("5");
		}
		if (FtadConfig.needFullScreenStartView) {
			types.add("9");
		}
		return TextUtils.join(",", types);
	}

	/**
	 * The ads of an answer, or null when it holds none.
	 */
	private ArrayList<AdData> parse(String response) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		JSONObject ftad;
		try {
			ftad = new JSONObject(response).optJSONObject("ftad");
		} catch (JSONException e) {
			return null;
		}
		if (ftad == null) {
			return null;
		}
		// Only the first answer's session id is kept; later ones never replace it.
		if (TextUtils.isEmpty(AppInfo.sessionId)) {
			AppInfo.sessionId = ftad.optString("sessionid");
		}
		// Saved on every answer; optString gives "" when the key is absent, so that overwrites the
		// stored id.
		AppInfo.saveFtadUserId(manager.context, ftad.optString("ftaduserid"));
		JSONObject adContents = ftad.optJSONObject("adcontents");
		JSONArray array = adContents == null ? null : adContents.optJSONArray("adcontent");
		if (array == null || array.length() == 0) {
			return null;
		}
		ArrayList<AdData> ads = new ArrayList<AdData>();
		for (int i = 0; i < array.length(); i++) {
			// Entries that fromJson turns into null are skipped, and a list left empty is still
			// returned, so nothing is handed on and no failure is reported.
			AdData ad = AdData.fromJson(array.optJSONObject(i));
			if (ad != null) {
				ads.add(ad);
			}
		}
		return ads;
	}

	/**
	 * From the image cache, else fetched and cached.
	 */
	private Bitmap loadBitmap(String url) {
		// A non-http URL costs no network call.
		if (!FtUtil.isStringBeHttpUrl(url)) {
			return null;
		}
		Bitmap bitmap = AdImageCache.loadImage(url);
		if (bitmap == null) {
			byte[] data = FtHttp.getData(manager.context, url);
			bitmap = FtBitmap.readBitmapFromByteArray(data);
			// Only bytes that decode into a bitmap are cached.
			if (bitmap != null) {
				AdImageCache.saveImage(url, data);
			}
		}
		return bitmap;
	}

	/**
	 * To the first needer that can take it and lists its type; else an insert ad is queued and a
	 * start-screen ad stored, when they are wanted.
	 */
	private void handOn(AdData ad, ArrayList<FtadNeeder> needers) {
		String type = ad.getViewType();
		for (FtadNeeder needer : needers) {
			// Needers are tried in list order, and one that cannot take more ads is skipped even
			// if it lists the type.
			if (needer.canReceiveAd()) {
				for (String taken : needer.getCanReceiveAdType()) {
					if (taken.equals(type)) {
						needer.receiveAdContent(ad);
						return;
					}
				}
			}
		}
		// Only ads no needer took reach here; types other than 4, 5 and 9, or unwanted ones, are
		// dropped.
		if (("4".equals(type) || "5".equals(type)) && FtadConfig.needInsertView && MultiTypeAdView.canShow()) {
			MultiTypeAdView.enqueue(ad);
		} else if ("9".equals(type) && FtadConfig.needFullScreenStartView && AdData.isValidView(ad)
				&& ad.getPrimaryBitmap() != null) {
			FullScreenAdManager.addFullScreenAd(manager.context, ad);
		}
	}

	private void sendStoredTasks() {
		ArrayList<Task> tasks = TaskStore.loadTasks(manager.context);
		// The list is saved back after every task is processed with the same base parameters.
		if (tasks != null && tasks.size() > 0) {
			String base = AdRequest.buildBaseParams(manager.context).toString();
			for (Task task : tasks) {
				TaskProcessor.processTask(manager.context, task, base);
			}
			TaskStore.saveTasks(manager.context, tasks);
		}
	}
}
