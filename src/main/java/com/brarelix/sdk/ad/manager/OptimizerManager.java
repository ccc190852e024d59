/*
 * Stores, for each ad id, an end date as a JSON array string in ConfigPrefs under its own key.
 * Both public methods first prune expired records and write the pruned list back. After that, one
 * method inserts or updates a record and the other returns the remaining ids joined by commas. The
 * store uses the same read, parse, modify and rewrite cycle and the same yyyy-MM-dd expiry rule as
 * the full-screen ad store.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.ad.data.AdStopRecord;
import com.brarelix.sdk.base.cache.ConfigPrefs;
import com.brarelix.sdk.base.log.Logger;

public class OptimizerManager {

	private static final String TAG = OptimizerManager.class.getSimpleName();

	// 提供给外界调用的方法，添加广告打开优化信息
	public static boolean addOptimizer(Context context, String adId, String packageName, String endTime) {
		// A null context or any empty argument returns false before storage is touched.
		if (context == null || TextUtils.isEmpty(adId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(endTime)) {
			return false;
		}

		// Pruning runs before the install check, so expired records are removed and saved even
		// when this call then returns false.
		removeExpiredOptimizers(context);

		Logger.verbose(TAG,	adId,packageName,endTime);
		try {
			// If packageName is not installed, nothing is stored.
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed.
			// Only that exception matters here; the returned info is not used.
			pm.getPackageInfo(packageName, 0);
		    
		} catch (NameNotFoundException e1) {
			return false;
		}
		
		AdStopRecord stopRecord = new AdStopRecord();
		stopRecord.adId = adId;
		stopRecord.endTime = endTime;

		Logger.info(TAG, "addOptimizerInfo");

		ArrayList<AdStopRecord> optimizers = null;
		if ((optimizers = parseOptimizers(context)) != null
				&& optimizers.size() > 0) {
			// A stored record with the same adId gets the new end time and the list is saved.
			// Otherwise the record is appended, so the ids this method writes stay unique.
			for (int i = 0; i < optimizers.size(); i++) {
				AdStopRecord optimizer = optimizers.get(i);
				if (optimizer.adId != null && stopRecord.adId != null) {
					if (optimizer.adId.equals(stopRecord.adId)) {
						optimizer.adId = stopRecord.adId;
						optimizer.endTime = stopRecord.endTime;
						return saveOptimizers(context, optimizers);
					}
				}
			}
			optimizers.add(stopRecord);
			return saveOptimizers(context, optimizers);
		} else {
			// The list is null when nothing is stored. It can also be an empty non-null list when
			// no stored entry was a JSON object.
			if (optimizers == null) {
				optimizers = new ArrayList<AdStopRecord>();
			}
			optimizers.add(stopRecord);
			return saveOptimizers(context, optimizers);

		}
	}

	/**
	 * Prunes expired records, then joins the remaining ids with commas. Returns an empty string
	 * when nothing is stored.
	 */
	public static String getOptimizerIds(Context context) {
		removeExpiredOptimizers(context);

		ArrayList<AdStopRecord> optimizers = null;
		if ((optimizers = parseOptimizers(context)) != null
				&& optimizers.size() > 0) {
			StringBuffer ids = new StringBuffer();
			for (AdStopRecord record : optimizers) {
				if (record != null && record.adId != null) {
					ids.append(record.adId);
					ids.append(",");
				}
			}
			// Drops the trailing separator: ids a and b build "a,b," and leave "a,b".
			if (ids.lastIndexOf(",") == ids.length() - 1) {
				ids.deleteCharAt(ids.length() - 1);
			}
			return ids.toString();
		}
		return "";
	}

	/**
	 * Returns the stored value parsed as a JSON array, or null when it does not parse; the parse
	 * error is only printed.
	 */
	private static final JSONArray getOptimizerConfig(Context context) {
		String config = ConfigPrefs.getString(context, "optimizerconfig", "");
		Logger.info(TAG, "getOptimizerConfig:", config);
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
	 * Returns null rather than an empty list when nothing is stored or the array is empty. Entries
	 * that are not JSON objects are skipped.
	 */
	private static final ArrayList<AdStopRecord> parseOptimizers(Context context) {
		
		JSONArray array = getOptimizerConfig(context);
		if (array == null) {
			return null;
		}
		
		if (array.length() == 0) {
			return null;
		}
		
		ArrayList<AdStopRecord> optimizers = new ArrayList<AdStopRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jb = array.optJSONObject(i);
			AdStopRecord stopRecord = null;
			if (jb != null) {
				String adId = jb.optString("aoid");
				String endTime = jb.optString("endtime");
				
				if (adId != null && endTime != null) {
					stopRecord = new AdStopRecord();
					stopRecord.adId = adId;
					stopRecord.endTime = endTime;
				}
				if (stopRecord != null) {
					optimizers.add(stopRecord);
				}
			}
		}
		return optimizers;
	}

	/**
	 * Overwrites the whole stored array with the list, skipping null items, and returns the
	 * ConfigPrefs result. A null list returns false.
	 */
	private static final boolean saveOptimizers(Context context,ArrayList<AdStopRecord> optimizers) {
		if (optimizers != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < optimizers.size(); i++) {
				AdStopRecord optimizer = optimizers.get(i);
				if (optimizer != null) {
					array.put(optimizer.toJson());
				}
			}

			Logger.info(TAG, "saveOptimizers:", array.toString());
			return ConfigPrefs.saveString(context, "optimizerconfig",
					array.toString());
		}
		return false;

	}

	/**
	 * Keeps the records whose yyyy-MM-dd end date has not passed, with the date read as midnight
	 * at the start of that day, so a record expires as its end day begins. Records with end times
	 * that do not parse are dropped. The survivors are always saved back and returned, and null is
	 * returned when nothing is stored.
	 */
	private static final ArrayList<AdStopRecord> removeExpiredOptimizers(Context context) {
		ArrayList<AdStopRecord> optimizers = null;
		if ((optimizers = parseOptimizers(context)) != null
				&& optimizers.size() > 0) {
			ArrayList<AdStopRecord> newOptimizers = new ArrayList<AdStopRecord>();
			for (int i = 0; i < optimizers.size(); i++) {
				AdStopRecord stopRecord = optimizers.get(i);
				String endTime = stopRecord.endTime;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date end = sdf.parse(endTime);
					Date now = new Date();
					Logger.info(TAG, "now:", now.toGMTString(), "   end:", end.toGMTString());
					if (now.after(end)) {
						Logger.info(TAG, "delete");
					}else {
						Logger.info(TAG, "not delete");
						newOptimizers.add(stopRecord);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			saveOptimizers(context, newOptimizers);
			return newOptimizers;
		}
		return null;

	}
}
