package com.brarelix.sdk.base.keys;

import android.content.res.Resources;

/**
 * Dip conversion on the system display, and the report parameters of stat tasks.
 */
public final class DensityUtil {

	public static final int dipToPx(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The status parameter of a stat report: 1 shown, 2 download clicked, 4 app opened, 6
	 * cancelled, 7 installed and opened, 8 downloaded.
	 */
	public static final String statusParam(int status) {
		return "&status=" + status;
	}

	/**
	 * The parameter that names the action type of a cpa report.
	 */
	public static final String cpaTypeParam(int type) {
		return "&cpatype=" + type;
	}
}
