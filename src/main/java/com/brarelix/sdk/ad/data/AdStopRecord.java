package com.brarelix.sdk.ad.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad whose app is installed, not to be sent again until its end date (see OptimizerManager).
 */
public class AdStopRecord {

	public String adId;

	public String endTime;

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("aoid", adId);
			json.put("endtime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
