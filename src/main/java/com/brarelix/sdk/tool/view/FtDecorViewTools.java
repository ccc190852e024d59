/*
 * Locates an Activity's decor FrameLayout and adds views straight into it, above both title and
 * content. From a View, the decor is found through the view's context when that is an Activity,
 * and otherwise through its root view. When overlapStatusBar is false, the add methods push the
 * child below the status bar by adding the height reported by FtActivityViewTools to its top
 * margin.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class FtDecorViewTools {
	public static final boolean addViewToDecorView(View child,
			Activity activity, FrameLayout.LayoutParams lp,boolean overlapStatusBar) {
		if (child != null && activity != null && lp != null) {

			FrameLayout decor = getDecorView(activity);

			if (decor != null) {
				// An unknown height (-1) is clamped to 0, so the margin is never reduced.
				int statusBarHeight = FtActivityViewTools.getActivityStatusBarHeight(decor);
				if (statusBarHeight < 0) {
					statusBarHeight = 0;
				}
				if(!overlapStatusBar){
					// The caller's LayoutParams are changed in place: a topMargin of 10 with a
					// height of 72 stays at 82 after the call, and passing the same object again
					// adds another 72.
					lp.topMargin += statusBarHeight;//将渲染view判断向下平移状态栏高度距离
				}
				decor.addView(child, lp);

				if (child.getParent() == decor) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 根据渲染view找到渲染层Activity，并添加到其decor中（decor包含了contentView和titleView）
	 * 
	 * @param child
	 * @param view
	 * @param lp
	 * @param overlapStatusBar
	 * @return
	 */
	public static final boolean addViewToDecorView(View child, View view,
			FrameLayout.LayoutParams lp,
			boolean overlapStatusBar) {
		if (child != null && view != null && lp != null) {

	
			FrameLayout decor = getDecorView(view);

			if (decor != null) {
				int statusBarHeight = FtActivityViewTools
						.getActivityStatusBarHeight(decor);
				if (statusBarHeight < 0) {
					statusBarHeight = 0;
				}
				if (!overlapStatusBar) {
					lp.topMargin += statusBarHeight;// 将渲染view判断向下平移状态栏高度距离
				}
				decor.addView(child, lp);

				if (child.getParent() == decor) {
					return true;
				}
			}

		}
		return false;
	}
	
	/**
	 * 找到Activity的decor
	 * @param activity
	 * @return
	 */
	public static final FrameLayout getDecorView(Activity activity){

		if(activity!=null){
			Window window = activity.getWindow();
			
			if(window!=null){
				View decorView = window.getDecorView();
				if(decorView instanceof FrameLayout){
					FrameLayout decor = (FrameLayout) decorView;
					return decor;
				}
			}
			
		}

		return null;
	}
	
	/**
	 * 根据渲染view找到渲染层Activity，并返回decor（包含了titleView和contentView）
	 * @param view
	 * @return
	 */
	public static final FrameLayout getDecorView(View view) {
		if (view != null) {

			if (view.getContext() != null
					&& view.getContext() instanceof Activity) {
				FrameLayout decor = getDecorView(
						(Activity) view.getContext());
				if (decor != null) {
					return decor;
				}
			}

			View rootView = view.getRootView();
			// Used when the context is not an Activity or has no usable decor. The root is
			// accepted only when it is a FrameLayout whose class name contains "DecorView".
			if(rootView!=null&&rootView instanceof FrameLayout&&rootView.getClass()!=null&&rootView.getClass().getName()!=null&&rootView.getClass().getName().contains("DecorView")){
				FrameLayout decor = (FrameLayout) rootView;
				return decor;
			}
		}
		return null;
	}
}
