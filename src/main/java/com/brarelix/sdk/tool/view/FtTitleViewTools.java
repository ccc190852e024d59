/*
 * Shows or hides the title area of an Activity window. The title view is taken from the decor
 * found by FtDecorViewTools. When the decor's first child is a LinearLayout with at least two
 * children and a FrameLayout last, the child just before that last one is treated as the title.
 * Hiding uses GONE, so the title also gives up its space in the layout.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtTitleViewTools {

	/**
	 * Visibility changes only when a title view is found; the result tells whether one was.
	 */
	public static final boolean setActivityTitleShow(Activity activity,
			boolean show) {
		FrameLayout titleView = null;
		if (activity != null) {
			FrameLayout decorView = null;
			if (activity != null) {
				decorView = FtDecorViewTools.getDecorView(activity);

				if (decorView != null) {
					titleView = getTitleView(decorView);
				}
			}

			if (titleView != null) {
				if (show) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			}

		}
		return titleView != null;
	}

	/**
	 * 根据渲染view找到渲染层Activity，并设置titleView是否显示
	 * @param view
	 * @param show
	 * @return
	 */
	public static final boolean setActivityTitleShow(View view, boolean show) {
		FrameLayout titleView = null;
		if (view != null) {
			FrameLayout decorView = null;
			if (view != null) {
				decorView = FtDecorViewTools.getDecorView(view);

				if (decorView != null) {
					titleView = getTitleView(decorView);
				}
			}

			if (titleView != null) {
				if (show) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			}

		}
		return titleView != null;
	}

	/**
	 * For a LinearLayout holding [title, content], this returns index 0; for [bar, title,
	 * content], it returns index 1. Any other decor shape yields null, and then nothing is shown
	 * or hidden.
	 */
	private static final FrameLayout getTitleView(FrameLayout decorView) {
		if (decorView != null && decorView.getChildCount() > 0
				&& decorView.getChildAt(0) instanceof LinearLayout) {
			LinearLayout linearlayout = (LinearLayout) decorView.getChildAt(0);
			if (linearlayout != null && linearlayout.getChildCount() >= 2 
					&& linearlayout.getChildAt(linearlayout
							.getChildCount()-1) instanceof FrameLayout) {

				return (FrameLayout) linearlayout.getChildAt(linearlayout
						.getChildCount()-2);
			}
		}
		return null;
	}

}
