/*
 * Small view helpers: shared LayoutParams presets, detaching a view from its parent, summing a
 * view's offsets through its ancestors, and testing the full-screen window flag that
 * FtActivityViewTools relies on.
 */
package com.brarelix.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FtViewHelper {

	/**
	 * Each preset is one shared instance, named by width then height, with f for FILL_PARENT and w
	 * for WRAP_CONTENT. Changing a field on one changes it for every view that uses it.
	 */
	public final static ViewGroup.LayoutParams fwlayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	public final static ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	public final static ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	public final static ViewGroup.LayoutParams wflayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	public static final boolean removeViewFromSuperView(View targetView) {
		if ((targetView != null) && targetView.getParent() != null) {
			if (targetView.getParent() instanceof ViewGroup) {
				ViewGroup superview = (ViewGroup) targetView.getParent();
				superview.removeView(targetView);

				// Success is confirmed by the parent being cleared afterwards, not by the
				// removeView call itself.
				if (targetView.getParent() == null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取view到屏幕左边距
	 * 
	 * @param targetView
	 * @return
	 */
	public static final int getViewLeftInScreen(View targetView) {
		// Returns -1 for a null view. Otherwise it adds the left offset of each view up the parent
		// chain: a view at 10 inside a parent at 30 inside a root at 0 gives 40. The walk stops at
		// the first parent that is not a View.
		int result = -1;
		if (targetView != null) {
			result = 0;
			View temp = targetView;
			result += temp.getLeft();
			while (temp != null && temp.getParent() != null
					&& temp.getParent() instanceof View) {
				temp = (View) temp.getParent();
				result += temp.getLeft();
			}
		}
		return result;
	}

	/**
	 * 获取view到屏幕上边距
	 * 
	 * @param targetView
	 * @return
	 */
	public static final int getViewTopInScreen(View targetView) {
		int result = -1;
		if (targetView != null) {
			result = 0;
			View temp = targetView;
			result += temp.getTop();
			while (temp != null && temp.getParent() != null
					&& temp.getParent() instanceof View) {
				temp = (View) temp.getParent();
				result += temp.getTop();
			}
		}
		return result;
	}
	
	/**
	 * 判断是否就是全屏状态
	 * @param flag
	 * @return
	 */
	public static final boolean isFullScreen(int flag) {
		boolean isFullscreen = false;
		// True only when every bit of FLAG_FULLSCREEN is set; all other bits in the flag word are
		// ignored.
		if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN)
				== WindowManager.LayoutParams.FLAG_FULLSCREEN) {

			isFullscreen = true;
		}
		return isFullscreen;
	}
}
