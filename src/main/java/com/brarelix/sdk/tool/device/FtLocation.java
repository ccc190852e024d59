/*
 * Keeps the device's position in static fields and fills them from three sources: the last known
 * fix of the chosen provider (getGpsInfo), periodic updates to a LocationUpdateListener registered
 * by reguestUpdate, and a network lookup of the serving cell tower run on a LocationLookupThread.
 * The tower identity comes from getCellLocationInfo, which must have left cellId and
 * locationAreaCode above zero before getGpsInfo will start that lookup. The listener writes the
 * fields through updateLocationInfo and the lookup thread writes them directly, each on its own
 * thread and without locking.
 */
package com.brarelix.sdk.tool.device;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;
import com.brarelix.sdk.tool.net.FtHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtLocation {
	static final String logTag = FtLocation.class.getSimpleName();

	/**
	 * A latitude and longitude of -1 mean no position has been stored yet.
	 */
	static double latitude = -1;
	static public double longitude = -1;
	static String country;
	static String region;
	static String city;
	static String street;
	static String userLocationString;
	static String locationDesc;

	/**
	 * -1 in cellId and locationAreaCode means not read yet. getCellLocationInfo turns a failed
	 * read into 0, and the getters then return 0 without retrying.
	 */
	static int cellId = -1;
	static int locationAreaCode = -1;
	static int mobileCountryCode = 0;
	static int mobileNetworkCode = 0;

	private static LocationListener locationListener;

	private static String defaultProvider = null;

	public static final double getLatitude() {
		return latitude;
	}

	public static final double longitude() {
		return longitude;
	}

	/**
	 * Longitude comes first in the arguments, but the string puts latitude first: (116.4, 39.9)
	 * gives "39.9,116.4".
	 */
	public static final void updateLocationInfo(double longit, double la) {
		latitude = la;
		longitude = longit;
		userLocationString = la + "," + longit;
	}

	public static final String getUserLocationString() {
		return userLocationString;
	}

	public static final String getLocationDesc() {
		return locationDesc;
	}

	public static final int getCellId(final Context context) {
		if (cellId == -1) {
			getCellLocationInfo(context);
		}
		return cellId;
	}

	public static final int getLocationAreaCode(final Context context) {
		if (locationAreaCode == -1) {
			getCellLocationInfo(context);
		}
		return locationAreaCode;
	}

	/**
	 * Asks once for the best enabled provider that offers fine accuracy at low power. If none
	 * qualifies or the context is null, the network provider is cached instead.
	 */
	public static final String getDefaultProvider(final Context context) {
		if (defaultProvider == null) {
			if (context != null) {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria c = new Criteria();
				c.setAccuracy(Criteria.ACCURACY_FINE);
				c.setAltitudeRequired(false);
				c.setBearingRequired(false);
				c.setCostAllowed(true);
				c.setPowerRequirement(Criteria.POWER_LOW);
				defaultProvider = locationManager.getBestProvider(c, true);
			}
			if (defaultProvider == null) {
				defaultProvider = LocationManager.NETWORK_PROVIDER;
			}
		}
		return defaultProvider;
	}

	// minTime (millisec) - minimum interval in millisec to notify
	// minDistance (metre) - minimum distance in metre to notify
	// 300000ms = 300s = 5min
	public static final synchronized void reguestUpdate(final Context context) {
		if (context == null) {
			return;
		}
		if (locationListener == null
				&& FtUtil.isPermissonGranted(context,
						Manifest.permission.ACCESS_FINE_LOCATION)) {
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationListener = new LocationUpdateListener();
				locationManager.requestLocationUpdates(
						getDefaultProvider(context), 300000, 500,
						locationListener);
			}
		}
	}

	public static final synchronized void removeUpdate(final Context context) {
		if (locationListener != null && context != null) {
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(locationListener);
			// cleared, so a later reguestUpdate registers again
			locationListener = null;
		}
	}

	/**
	 * The last known fix is tried first. The cell tower lookup runs only when that gives nothing
	 * and a prior getCellLocationInfo left positive codes. The lookup runs on a new thread and
	 * this method returns at once, so the fields change later.
	 */
	public static final void getGpsInfo(final Context context) {
		if (context == null) {
			return;
		}
		boolean getLastKnownLocation = false;
		if (FtUtil.isPermissonGranted(context,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				String provider = getDefaultProvider(context);
				try {
					Location lastKnownLocation = locationManager
							.getLastKnownLocation(provider);
					if (lastKnownLocation != null) {
						getLastKnownLocation = true;
						updateLocationInfo(lastKnownLocation.getLongitude(),
								lastKnownLocation.getLatitude());
						FtLogHelper.d(logTag, "userlocation:"
								+ userLocationString);
					}
				} catch (Exception e) {
					FtLogHelper.w(logTag, e);
				}
			}
		}
		if (!getLastKnownLocation && cellId > 0 && locationAreaCode > 0) {
			if (FtUtil.isPermissonGranted(context,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				new LocationLookupThread(context).start();
			}
		}
	}

	/**
	 * Returns null without any request when FtNetInfo.isWap reports a WAP connection. Otherwise it
	 * posts a JSON body holding one cell tower entry and returns the reply text from
	 * FtHttp.getPostString.
	 */
	public static final String getLoactionInfo(final Context context,
			final int cellid, final int lac, final int imcc, final int mnc) {
		if (FtNetInfo.isWap(context)) {
			return null;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("version", "1.1.0");
			jsonObject.put("host", "maps.google.com");
			jsonObject.put("address_language", "zh_CN");
			jsonObject.put("request_address", true);
			JSONArray array = new JSONArray();
			JSONObject cellTower = new JSONObject();
			cellTower.put("cell_id", cellid);
			cellTower.put("location_area_code", lac);
			cellTower.put("mobile_country_code", imcc);
			cellTower.put("mobile_network_code", mnc);
			array.put(cellTower);
			jsonObject.put("cell_towers", array);
		} catch (JSONException e) {
			FtLogHelper.w(logTag, e);
		}
		String url = "http://www.google.com/loc/json";
		return FtHttp.getPostString(context, url, jsonObject.toString());
	}

	/**
	 * Reads the serving cell when either location permission is granted. A GSM cell gives cell id
	 * and area code. A CDMA cell puts its base station id and network id into the same fields and
	 * uses its system id as the network code.
	 */
	public static final void getCellLocationInfo(final Context context) {
		if (context != null) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				if ((FtUtil.isPermissonGranted(context,
						Manifest.permission.ACCESS_FINE_LOCATION) || FtUtil
						.isPermissonGranted(context,
								Manifest.permission.ACCESS_COARSE_LOCATION))) {
					CellLocation location = telManager.getCellLocation();
					if (location != null) {
						// GSM 网络
						if (location instanceof GsmCellLocation) {
							GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
							if (gsmCellLocation != null) {
								cellId = gsmCellLocation.getCid();
								locationAreaCode = gsmCellLocation.getLac();
								FtLogHelper.d("getLocationInfo", "cellid:"
										+ cellId + ";lac:" + locationAreaCode);
								try {
									// The operator string is MCC then the two or three MNC digits:
									// "31026" gives 310 and 26, "310260" gives 310 and 260. A parse
									// failure keeps the previous codes.
									mobileCountryCode = Integer.valueOf(telManager.getNetworkOperator().substring(0, 3));
									mobileNetworkCode = Integer.valueOf(telManager.getNetworkOperator().substring(3));
								} catch(Exception e) {
									FtLogHelper.d(logTag, e);
								}
							}
						}
						// CDMA 网络
						else if (location instanceof CdmaCellLocation) {
							CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
							if (cdmaCellLocation != null) {
								cellId = cdmaCellLocation.getBaseStationId();
								locationAreaCode = cdmaCellLocation.getNetworkId();
								FtLogHelper.d("getLocationInfo", "cellid:"
										+ cellId + ";lac:" + locationAreaCode);
								try {
									mobileCountryCode = Integer.valueOf(telManager
											.getNetworkOperator().substring(0, 3));
									mobileNetworkCode = cdmaCellLocation
											.getSystemId();
								} catch (Exception ex) {
								}
							}
						}
					}
				}
			}
		}
		// Codes still unread become 0. getGpsInfo's positive check then treats them as unknown,
		// while the getters treat them as loaded.
		if (cellId == -1) {
			cellId = 0;
		}
		if (locationAreaCode == -1) {
			locationAreaCode = 0;
		}
		if (mobileCountryCode == -1) {
			mobileCountryCode = 0;
		}
		if (mobileNetworkCode == -1) {
			mobileNetworkCode = 0;
		}		
		FtLogHelper.d(logTag, "cellid:" + cellId + ";lac:" + locationAreaCode + ";imcc:" + mobileCountryCode + ";imnc:" + mobileNetworkCode);
	}
}
