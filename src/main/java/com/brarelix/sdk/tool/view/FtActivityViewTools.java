/*
 * Reads and changes window state of an Activity. The status-bar height is taken from the top
 * padding of the decor view's first child, and the decor is located through FtDecorViewTools.
 * Full-screen state is read from the window's attribute flags through FtViewHelper.isFullScreen.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtActivityViewTools {
	
	public static final int getActivityStatusBarHeight(Activity activity) {
		return getStatusBarPadding(FtDecorViewTools.getDecorView(activity));
	}

	public static final int getActivityStatusBarHeight(View view) {
		return getStatusBarPadding(FtDecorViewTools.getDecorView(view));
	}

	/**
	 * Only a LinearLayout or FrameLayout first child is consulted. A null decor, an empty decor or
	 * any other first child yields -1, which FtDecorViewTools clamps to 0.
	 */
	private static final int getStatusBarPadding(FrameLayout decorView) {
		if (decorView != null) {
			if (decorView.getChildCount() > 0
					&& decorView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout linearlayout = (LinearLayout) decorView
						.getChildAt(0);
				if (linearlayout != null) {
					return linearlayout.getPaddingTop();
				}
			} else if (decorView.getChildCount() > 0
					&& decorView.getChildAt(0) instanceof FrameLayout) {
				FrameLayout framelayout = (FrameLayout) decorView.getChildAt(0);
				if (framelayout != null) {
					return framelayout.getPaddingTop();
				}
			}
		}
		return -1;
	}

	/**
	 * Re-reads the flags after each change, so the result says whether the window ended in the
	 * requested state. A null activity returns false, and asking for the state already in force
	 * returns true without touching the window.
	 */
	public static final boolean setActivityFullScreen(Activity activity,
			boolean fullscreen) {
		if (activity != null) {
			if (fullscreen) {
				if (isActivityFullScreen(activity)) {
					return true;
				}
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return isActivityFullScreen(activity);
			} else {
				if (isActivityFullScreen(activity)) {
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					if (isActivityFullScreen(activity)) {
						return false;
					}
					return true;

				} else {
					return true;
				}

			}
		}
		return false;
	}

	public static final boolean isActivityFullScreen(Activity activity) {
		return FtViewHelper.isFullScreen(activity.getWindow()
				.getAttributes().flags);
	}

}
