/*
 * Keeps a list of full-screen ads as one JSON array string in ConfigPrefs and lets callers add,
 * count, mark as shown and pick ads from it. Each operation reads and parses the whole stored
 * array into AdItem objects, changes that list in memory and writes the whole array back, so the
 * stored string is the only state the methods share. Ads whose end date has passed are pruned and
 * saved back only when an ad is picked. Counting, adding and marking an ad as shown do not prune.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdItem;
import com.brarelix.sdk.base.cache.ConfigPrefs;
import com.brarelix.sdk.base.log.Logger;

public class FullScreenAdManager {
	private static final String TAG = FullScreenAdManager.class.getSimpleName();
	
	/**
	 * Returns the stored value parsed as a JSON array, or null when it does not parse; the parse
	 * error is only printed.
	 */
	private static final JSONArray getFullScreenConfig(Context context) {
		String config = ConfigPrefs.getString(context, "fullscreenconfig", "");
		Logger.info(TAG, "getAdStart:", config);
		if (config == null) {
			return null;
		}

		JSONArray array = null;
		try {
			array = new JSONArray(config);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Turns each stored JSON object into an AdItem and skips entries that are not objects. It
	 * returns null rather than an empty list when nothing is stored or the array is empty, so
	 * callers must check for both. A missing lasttime reads as 0, which getLeastRecentlyShownAd
	 * treats as never shown.
	 */
	private static final ArrayList<AdItem> parseFullScreenAds(Context context) {
		
		JSONArray array = getFullScreenConfig(context);
		if (array == null) {
			return null;
		}
		
		if (array.length() == 0) {
			return null;
		}
		
		ArrayList<AdItem> fullscreenads = new ArrayList<AdItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jb = array.optJSONObject(i);
			AdItem fullscreen = null;
			if (jb != null) {
				String adId = jb.optString("aoid");
				String name = jb.optString("name");
				String url = jb.optString("url");
				String reportUrl = jb.optString("reporturl");
				String showTime = jb.optString("showtime");
				String endTime = jb.optString("endtime");
				long lastTime = jb.optLong("lasttime");
				String clickType = jb.optString("clicktype");
				String clickUrl2 = jb.optString("clickurl2");
				String clickUrl3 = jb.optString("clickurl3");
				String clickUrl4 = jb.optString("clickurl4");
				
				if (name != null && 
						url != null 
						&& reportUrl != null 
						&& endTime != null) {
					fullscreen = new AdItem();
					fullscreen.adId = adId;
					fullscreen.name = name;
					fullscreen.url = url;
					fullscreen.reportUrl = reportUrl;
					fullscreen.showTime = showTime;
					fullscreen.endTime = endTime;
					fullscreen.lastTime = lastTime;
					fullscreen.clickType = clickType;
					fullscreen.clickUrl2 = clickUrl2;
					fullscreen.clickUrl3 = clickUrl3;
					fullscreen.clickUrl4 = clickUrl4;
				}
				if (fullscreen != null) {
					fullscreenads.add(fullscreen);
				}
			}
		}
		return fullscreenads;
	}
	
	/**
	 * Replaces the whole stored array with the given list, skipping null items, and returns the
	 * result of ConfigPrefs.saveString. A null list returns false and leaves storage as it was.
	 */
	private static final boolean saveFullScreenAds(Context context,
			ArrayList<AdItem> fullscreenads) {
		if (fullscreenads != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < fullscreenads.size(); i++) {
				AdItem fullScreen = fullscreenads.get(i);
				if (fullScreen != null) {
					array.put(fullScreen.toJson());
				}
			}

			Logger.info(TAG, "saveAdStarts:", array.toString());
			return ConfigPrefs.saveString(context, "fullscreenconfig",
					array.toString());
		}
		return false;
	}
	
	/**
	 * Keeps only the ads whose end date has not passed and returns them. The survivors are written
	 * back even when none were removed. Returns null when nothing is stored.
	 */
	private static final ArrayList<AdItem> removeExpiredAds(Context context) {
		ArrayList<AdItem> fullscreenAds = null;
		if ((fullscreenAds = parseFullScreenAds(context)) != null
				&& fullscreenAds.size() > 0) {
			ArrayList<AdItem> newfullscreenAds = new ArrayList<AdItem>();
			for (int i = 0; i < fullscreenAds.size(); i++) {
				AdItem fullScreen = fullscreenAds.get(i);
				String endTime = fullScreen.endTime;
				// The pattern has no time part, so an end date parses to midnight at the start of
				// that day in the default time zone. An ad therefore counts as expired from the
				// moment its end day begins, not after that day ends.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date end = sdf.parse(endTime);
					Date now = new Date();
					Logger.info(TAG, "now:", now.toGMTString(), "   end:", end.toGMTString());
					if (now.after(end)) {
						Logger.info(TAG, "delete");
					}else {
						Logger.info(TAG, "not delete");
						newfullscreenAds.add(fullScreen);
					}
				} catch (ParseException e) {
					// An end time that does not match the pattern is never added to the survivors,
					// so the save below drops that ad from storage.
					e.printStackTrace();
				}
			}
			saveFullScreenAds(context, newfullscreenAds);
			return newfullscreenAds;
		}
		return null;

	}
	
	/**
	 * Counts the raw stored entries without pruning, so expired ads and entries that are not JSON
	 * objects are included in the count.
	 */
	public static final int getFullScreenAdCount(Context context) {
		JSONArray array = getFullScreenConfig(context);
		if (array != null) {
			return array.length();
		} else {
			return 0;
		}
	}
	
	/**
	 * Stamps the current time on every stored ad with the same non-null adId, then saves. The list
	 * is written back even when no id matches, and nothing happens when nothing is stored.
	 */
	public static final void updateLastShownTime(Context context, AdItem fullscreenAd) {
		Logger.info(TAG, "updateFullScreenAdInfo");

		ArrayList<AdItem> adAllFullScreens = null;
		if ((adAllFullScreens = parseFullScreenAds(context)) != null
				&& adAllFullScreens.size() > 0) {
			for (int i = 0; i < adAllFullScreens.size(); i++) {
				AdItem existingFullScreenAd = adAllFullScreens.get(i);
				if (existingFullScreenAd.adId != null
						&& fullscreenAd.adId != null && existingFullScreenAd.adId.equals(fullscreenAd.adId)) {
					existingFullScreenAd.lastTime = System.currentTimeMillis();
				}
			}
			saveFullScreenAds(context, adAllFullScreens);
		}
	}
	
	// 获取最近最少展示的全屏广告
	public static final AdItem getLeastRecentlyShownAd(Context context) {
		// Expired ads are pruned first, so picking an ad also rewrites storage.
		Logger.info(TAG, "getFullScreenAdInfo");

		ArrayList<AdItem> fullscreenAds = null;
		if ((fullscreenAds = removeExpiredAds(context)) != null
				&& fullscreenAds.size() > 0) {
			// When only one ad is left, it is returned whatever its last shown time.
			if(fullscreenAds.size() == 1){
				return fullscreenAds.get(0);
			}
			AdItem leastFullscreenAd = null;
			for (int i = 0; i < fullscreenAds.size(); i++) {
				// A lastTime of 0 always takes over, so the last never-shown ad in list order
				// wins. Otherwise a strictly smaller lastTime wins, and the earlier ad is kept on
				// a tie. For lastTimes 300, 0, 100 the pick is the second ad, because 100 cannot
				// replace 0; for 500, 200, 200 it is also the second.
				AdItem fullscreenAd = fullscreenAds.get(i);
				// 从未展示过的广告（lastTime为0）优先
				if (fullscreenAd.lastTime == 0
						|| leastFullscreenAd == null || leastFullscreenAd.lastTime > fullscreenAd.lastTime) {
					leastFullscreenAd = fullscreenAd;
				}
			}
			return leastFullscreenAd;
		}
		return null;
	}

	/**
	 * Inserts a new ad or updates the stored one with the same adId, then returns whether the save
	 * succeeded. Expired ads are not pruned here.
	 */
	public static final boolean addFullScreenAd(Context context, AdData adData) {
		if (adData == null) {
			return false;
		}
		Logger.info(TAG, "addFullScreenAdInfo");

		ArrayList<AdItem> adAllFullScreens = null;
		if ((adAllFullScreens = parseFullScreenAds(context)) != null
				&& adAllFullScreens.size() > 0) {
			for (int i = 0; i < adAllFullScreens.size(); i++) {
				AdItem existingFullScreenAd = adAllFullScreens.get(i);
				if (existingFullScreenAd.adId != null
						&& adData.getAdId() != null
						&& existingFullScreenAd.adId.equals(adData.getAdId())) {
					// The matched entry keeps its lastTime, so an update does not reset its show
					// history. viewParam1 becomes the end date that pruning parses, and viewParam2
					// becomes the show time.
					existingFullScreenAd.adId = adData.getAdId();
					existingFullScreenAd.name = adData.getTitle();
					existingFullScreenAd.url = adData.getViewUrl1();
					existingFullScreenAd.reportUrl = adData.getClickUrl1();
					existingFullScreenAd.showTime = adData.getViewParam2();
					existingFullScreenAd.endTime = adData.getViewParam1();
					existingFullScreenAd.clickType = adData.getClickType();
					existingFullScreenAd.clickUrl2 = adData.getClickUrl2();
					existingFullScreenAd.clickUrl3 = adData.getClickUrl3();
					existingFullScreenAd.clickUrl4 = adData.getClickUrl4();

					return saveFullScreenAds(context, adAllFullScreens);
				}
			}
			// No entry matched, which includes the case of a null incoming adId, so the ad is
			// appended to the list.
			AdItem newfullscreenAd = new AdItem();
			newfullscreenAd.adId = adData.getAdId();
			newfullscreenAd.name = adData.getTitle();
			newfullscreenAd.url = adData.getViewUrl1();
			newfullscreenAd.reportUrl = adData.getClickUrl1();
			newfullscreenAd.showTime = adData.getViewParam2();
			newfullscreenAd.endTime = adData.getViewParam1();
			newfullscreenAd.clickType = adData.getClickType();
			newfullscreenAd.clickUrl2 = adData.getClickUrl2();
			newfullscreenAd.clickUrl3 = adData.getClickUrl3();
			newfullscreenAd.clickUrl4 = adData.getClickUrl4();
			adAllFullScreens.add(newfullscreenAd);
			return saveFullScreenAds(context, adAllFullScreens);
		} else {

			AdItem newfullscreenAd = new AdItem();
			newfullscreenAd.adId = adData.getAdId();
			newfullscreenAd.name = adData.getTitle();
			newfullscreenAd.url = adData.getViewUrl1();
			newfullscreenAd.reportUrl = adData.getClickUrl1();
			newfullscreenAd.showTime = adData.getViewParam2();
			newfullscreenAd.endTime = adData.getViewParam1();
			newfullscreenAd.clickType = adData.getClickType();
			newfullscreenAd.clickUrl2 = adData.getClickUrl2();
			newfullscreenAd.clickUrl3 = adData.getClickUrl3();
			newfullscreenAd.clickUrl4 = adData.getClickUrl4();
			// The list is null when nothing usable is stored. It can also be an empty non-null
			// list when no stored entry was a JSON object, and it is then reused.
			if (adAllFullScreens == null) {
				adAllFullScreens = new ArrayList<AdItem>();
			}
			adAllFullScreens.add(newfullscreenAd);
			return saveFullScreenAds(context, adAllFullScreens);
		}
	}

}
