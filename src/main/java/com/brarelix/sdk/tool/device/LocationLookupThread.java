/*
 * Runs the cell tower location request off the calling thread and writes the parsed reply straight
 * into FtLocation's static fields. It reads the cell codes from FtLocation only when run starts,
 * so they must be set before start. The reply needs a "location" object with latitude, longitude
 * and an address. A missing or mistyped member throws JSONException, which stops parsing and keeps
 * the fields already written.
 */
package com.brarelix.sdk.tool.device;

import android.content.Context;

import com.brarelix.sdk.tool.log.FtLogHelper;

import org.json.JSONException;
import org.json.JSONObject;

// 根据基站信息查询位置和地址描述
final class LocationLookupThread extends Thread {

	private final Context context;

	LocationLookupThread(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void run() {
		String loactionInfo = FtLocation.getLoactionInfo(context,
				FtLocation.cellId, FtLocation.locationAreaCode,
				FtLocation.mobileCountryCode, FtLocation.mobileNetworkCode);
		if (loactionInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(loactionInfo);
				JSONObject location = (JSONObject) jsonObject
						.get("location");
				// getDouble also takes a whole number such as 40
				FtLocation.latitude = location.getDouble("latitude");
				FtLocation.longitude = location.getDouble("longitude");
				FtLocation.userLocationString = FtLocation.latitude
						+ "," + FtLocation.longitude;
				String addressString = location.getString("address");
				// The address member is read as text and parsed again as its own object, whose
				// four parts are joined with commas into locationDesc.
				JSONObject address = new JSONObject(addressString);
				FtLocation.country = (String) address.get("country");
				FtLocation.region = (String) address.get("region");
				FtLocation.city = (String) address.get("city");
				FtLocation.street = (String) address.get("street");
				FtLocation.locationDesc = FtLocation.country + ","
						+ FtLocation.region + "," + FtLocation.city + ","
						+ FtLocation.street;
			} catch (JSONException e) {
				FtLogHelper.w(FtLocation.logTag, e);
			}
			FtLogHelper.d(FtLocation.logTag, "userlocation:"
					+ FtLocation.userLocationString);
			FtLogHelper.d(FtLocation.logTag, "locationdesc:"
					+ FtLocation.locationDesc);
		}
	}
}
