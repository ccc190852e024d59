/*
 * Reads device, telephony, Wi-Fi, screen and WebView details from Android services and keeps each
 * in a static field so later calls skip the lookup. Most getters compare their field with a
 * sentinel (null, -1, -2 or 0) and call a shared loader, and a loader that finds nothing stores a
 * fallback ("" or a default screen size), so a failed lookup is not retried. The telephony getters
 * share loadTelephonyInfo, which fills five fields in one pass, and the screen getters share
 * loadDisplayMetrics. No locks guard the fields.
 */
package com.brarelix.sdk.tool.device;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class FtDevice {
	private static final String logTag = FtDevice.class.getSimpleName();

	private static String systemOsVersion = null;

	private static String imei = null;
	private static String wifiMacAddress = null;
	private static String wifiIpAddress = null;
	private static String simImsi = null;
	private static String simIccid = null;
	private static String phoneNumber = null;
	private static String simMncName = null;

	/**
	 * The width and height sentinels are -1 and -2, and a density of 0 means not loaded;
	 * loadDisplayMetrics replaces any still unset with 320, 480 and 1.5.
	 */
	private static int screenWidth = -1;
	private static int screenHeight = -2;
	public static float screenDensity = 0;

	private static String systemWebUa = null;

	public static final String getDeviceModel() {
		return Build.MODEL;
	}

	public static final String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static final String getSystemOSVersion() {
		if (systemOsVersion == null) {
			systemOsVersion = "Android " + Build.VERSION.RELEASE;
		}
		return systemOsVersion;
	}

	public static final String getDeviceImei(final Context context) {
		if (imei == null) {
			loadTelephonyInfo(context);
		}
		return imei;
	}

	public static final String getWifiMacAddress(
			final Context context) {
		// Once set, even to "", the field is returned as is; "" means the permission, the service
		// or the connection info was missing on the first call.
		if (wifiMacAddress == null) {
			if (FtUtil.isPermissonGranted(context,
					Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiManager manager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				if (manager != null) {
					WifiInfo info = manager.getConnectionInfo();
					if (info != null)
						wifiMacAddress = info.getMacAddress();
				}
			}
			if (wifiMacAddress == null) {
				wifiMacAddress = "";
			}
		}
		return wifiMacAddress;
	}

	/**
	 * Unlike the other getters this one is not cached. Each call walks every network interface and
	 * keeps the last non-loopback address seen on any of them, whichever interface it belongs to.
	 * If none is found, the value from an earlier call is kept.
	 */
	public static final String getWifiIpAddress(
			final Context context) {
		if (FtUtil.isPermissonGranted(context,
				Manifest.permission.ACCESS_WIFI_STATE)) {
			try {
				Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces();
				while (en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							wifiIpAddress = inetAddress.getHostAddress()
									.toString();
						}
					}
				}
			} catch (SocketException e) {
				FtLogHelper.w(logTag, e);
			}
		}
		if (wifiIpAddress == null) {
			wifiIpAddress = "";
		}
		return wifiIpAddress;
	}

	public static final String getSimImsi(final Context context) {
		if (simImsi == null) {
			loadTelephonyInfo(context);
		}
		return simImsi;
	}

	public static final String getSimIccid(final Context context) {
		if (simIccid == null) {
			loadTelephonyInfo(context);
		}
		return simIccid;
	}

	public static final String getPhoneNumber(final Context context) {
		if (phoneNumber == null) {
			loadTelephonyInfo(context);
		}
		return phoneNumber;
	}

	public static final String getSimMncName(final Context context) {
		if (simMncName == null) {
			loadTelephonyInfo(context);
		}
		return simMncName;
	}

	/**
	 * Any of the five telephony getters triggers this, and all five fields are filled together.
	 * Without READ_PHONE_STATE only the operator name is read and the other four become "", which
	 * the getters then treat as loaded. A null context leaves all five "" as well.
	 */
	private static final void loadTelephonyInfo(final Context context) {
		if (context != null) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (telManager != null) {
				if (FtUtil.isPermissonGranted(context,
						Manifest.permission.READ_PHONE_STATE)) {
					imei = telManager.getDeviceId();
					phoneNumber = telManager.getLine1Number();
					simImsi = telManager.getSubscriberId();
					simIccid = telManager.getSimSerialNumber();
				}
				simMncName = telManager.getNetworkOperatorName();
			}
		}
		if (imei == null) {
			imei = "";
		}
		if (simImsi == null) {
			simImsi = "";
		}
		if (simIccid == null) {
			simIccid = "";
		}
		if (simMncName == null) {
			simMncName = "";
		}
		if (phoneNumber == null) {
			phoneNumber = "";
		}				
		FtLogHelper.d(logTag, "imei:" + imei + ";imsi:" + simImsi + ";iccid:" + simIccid);
		FtLogHelper.d(logTag, "phoneNumber:" + phoneNumber + ";mnc:" + simMncName);
	}

	public static final int getScreenWidth(final Context context) {
		if (screenWidth == -1) {
			loadDisplayMetrics(context);
		}
		return screenWidth;
	}

	public static final int getScreenHeight(final Context context) {
		if (screenHeight == -2) {
			loadDisplayMetrics(context);
		}
		return screenHeight;
	}

	public static final float getScreenDensity(final Context context) {
		if (screenDensity == 0) {
			loadDisplayMetrics(context);
		}
		return screenDensity;
	}

	/**
	 * One call sets width, height and density together from the context's display metrics, in
	 * pixels. Each getter checks only its own field, but they all share this load.
	 */
	private static final void loadDisplayMetrics(final Context context) {
		if (context != null) {
			Resources res = context.getResources();
			if (res != null) {
				DisplayMetrics dm = res.getDisplayMetrics();
				if (dm != null) {
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
					screenDensity = dm.density;
					FtLogHelper.d(logTag,
							"densityDpi:" + dm.densityDpi + ";scaledDensity:"
									+ dm.scaledDensity + ";xdpi:" + dm.xdpi
									+ ";ydpi:" + dm.ydpi);
				}
			}
		}
		// Fallbacks apply only to values still at their sentinel, so real metrics read above are
		// kept.
		if (screenWidth == -1) {
			screenWidth = 320;
		}
		if (screenHeight == -2) {
			screenHeight = 480;
		}
		if (screenDensity == 0) {
			screenDensity = 1.5f;
		}
	}

	/**
	 * Builds a WebView just to read its default user agent string, then caches it. A null context
	 * or any exception while building the WebView leaves "" cached for the rest of the process.
	 */
	public static final String getSystemWebUa(final Context context) {
		if (systemWebUa == null) {
			if (context != null) {
				// Prepare
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				// Get Webview UA
				try {
					WebView webView = new WebView(context);
					WebSettings ws = webView.getSettings();
					if (ws != null) {
						systemWebUa = ws.getUserAgentString();
					}
				} catch (Exception e) {
					FtLogHelper.w(logTag, e);
				}
			}
			if (systemWebUa == null) {
				systemWebUa = "";
			}
		}
		return systemWebUa;
	}
}
