package com.brarelix.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.view.MultiTypeAdView;
import com.brarelix.sdk.ad.view.TimerImageAdView;

/**
 * Static setters over the global FtadConfig; every caller in the process shares these settings.
 */
public class FtadSdk {

	/**
	 * set property for ad sdk publisherId; null or empty ids are ignored
	 * 
	 * @param id publisherId
	 */
	public static final void setPublisherId(final String id) {
		// A null or empty id leaves the previous id in place.
		if (id != null && id.length() > 0) {
			FtadConfig.publisherId = id;
		}
	}
	
	/**
	 * set config for ad sdk autoStartManager
	 * 
	 * @param flag auto manager mode 
	 */
	public static final void setAutoStartManager(boolean flag) {
		FtadConfig.autoStartManager = flag;
	}
	
	/**
	 * set whether it is a testing environment
	 * 
	 * @param flag testing mode
	 */
	public static final void setTestMode(boolean flag) {
		FtadConfig.testMode = flag;
	}

	/**
	 * init/release config
	 */
	public static final void initSdkConfig(final Context ctx) {
		// Unlike releaseSdkConfig, this rejects a null context before the reset.
		if (ctx == null) {
			throw new NullPointerException("context can't be null pointer");
		}
		
		/* initialize ad config */
		FtadConfig.resetConfig();
	}
	/**
	 * Same reset as initSdkConfig. ctx is not used, and publisherId and the other settings keep
	 * their values.
	 */
	public static final void releaseSdkConfig(final Context ctx) {
		FtadConfig.resetConfig();
	}
	
	/**
	 * get the sdk version
	 * 
	 * @return
	 */
	public static final String getFtadSdkVersion() {
		return "4.0.0";
	}

	/* ad view show/click animation */
	public static final void setFtadShowAnimType(FtadShowAnimType type) {
		FtadConfig.showAnimType = type;
	}

	public static final void setFtadClickAnimType(FtadClickAnimType type) {
		FtadConfig.clickAnimType = type;
	}

	/* needInsertView */
	public static final void setNeedInsertView(boolean need) {
		FtadConfig.needInsertView = need;
	}
	
	/* needFullScreenStartView */
	public static final void setNeedFullScreenStartView(boolean need) {
		FtadConfig.needFullScreenStartView = need;
	}

	/**
	 * show a start ad, it will show when call this method
	 * 
	 * @param activity
	 *            target activity
	 * @param showParam
	 *            show parameter passed on to the ad view
	 * @param listener interface for ad status called
	 */
	public static final boolean showFullScreenStartView(String publisherId,
			final Activity activity, final String showParam, final FtadStatusListener listener) {
		// Returns whatever TimerImageAdView.show returns. The listener is given per call,
		// separately from the listeners added through addFtadStatusListener.
		return TimerImageAdView.show(publisherId, activity, showParam, listener);
	}

	/**
	 * show a insert ad, it will show when call this method
	 * 
	 * @param activity
	 *            target activity
	 * @param showParam
	 *            show parameter passed on to the ad view
	 * @param listener interface for ad status called
	 */
	public static final boolean showInsertView(String publisherId,
			final Activity activity, final String showParam, final FtadStatusListener listener) {
		return MultiTypeAdView.show(publisherId, activity, showParam, listener);
	}

	/**
	 * set listener for ad sdk
	 * 
	 * @param listener
	 *            FtadStatusListener interface
	 */
	public static final void addFtadStatusListener(final FtadStatusListener listener) {
		// Registration is weak and ignores a listener that is already present.
		FtadStatusDispatcher.addListener(listener);
	}

	/**
	 * remove listener of ad sdk
	 * 
	 * @param listener
	 *            FtadStatusListener interface
	 */
	public static final void removeFtadStatusListener(final FtadStatusListener listener) {
		FtadStatusDispatcher.removeListener(listener);
	}
	
}
