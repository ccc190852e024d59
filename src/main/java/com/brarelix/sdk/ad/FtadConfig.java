/*
 * Holds the ad SDK's process-wide settings as mutable static fields, which the FtadSdk setters
 * write.
 */
package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.base.log.Logger;

public class FtadConfig {

	private final static String logTag = FtadConfig.class.getSimpleName();

	public static String publisherId = null;

	public static boolean needInsertView = false;
	
	public static boolean needFullScreenStartView = false;

	public static boolean loading = false;

	public static boolean requesting = false;

	public static boolean testMode = false;// test mode global flag

	public static boolean autoStartManager = true;// auto manager mode global flag

	public static FtadClickAnimType clickAnimType = FtadClickAnimType.anim_random;

	public static FtadShowAnimType showAnimType = FtadShowAnimType.anim_random;

	/**
	 * Clears only the loading and requesting flags. The publisher id, the mode flags, the view
	 * flags and the animation types keep their current values.
	 */
	public static final void resetConfig() {
		loading = false;
		requesting = false;
		Logger.info(logTag, "adconfig init");
	}

}
