package com.brarelix.sdk.ad.data;

import com.brarelix.sdk.tool.FtUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored start-screen ad (see FullScreenAdManager): its image url, report url, seconds on screen,
 * end date and the time it was last shown.
 */
public class AdItem {

	public String adId;

	public String name;

	public String url;

	public String reportUrl;

	public String showTime;

	public String endTime;

	public long lastTime;

	public String clickType;

	public String clickUrl2;

	public String clickUrl3;

	public String clickUrl4;

	/**
	 * A start-screen ad needs an http image url.
	 */
	public static final boolean isValid(AdItem item) {
		return item != null && FtUtil.isStringBeHttpUrl(item.url);
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("aoid", adId);
			json.put("name", name);
			json.put("url", url);
			json.put("reporturl", reportUrl);
			json.put("showtime", showTime);
			json.put("endtime", endTime);
			json.put("lasttime", lastTime);
			json.put("clicktype", clickType);
			json.put("clickurl2", clickUrl2);
			json.put("clickurl3", clickUrl3);
			json.put("clickurl4", clickUrl4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
