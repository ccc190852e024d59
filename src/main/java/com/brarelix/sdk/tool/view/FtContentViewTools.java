/*
 * Attaches views to an Activity's content area and finds that area's FrameLayout. Given a plain
 * View, it tries the child's context and then the view's context as an Activity. Otherwise it
 * walks from the view's decor, found through FtDecorViewTools, down to the content frame and adds
 * the child there directly. Success is judged by the child's parent after the add.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtContentViewTools {
	public static final boolean addViewToContentView(View child,
			Activity activity, FrameLayout.LayoutParams lp) {
		if (child != null && activity != null && lp != null) {

			// addContentView places the child alongside the existing content. A non-null parent
			// afterwards counts as success.
			activity.addContentView(child, lp);

			if (child.getParent() != null) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 根据渲染view找到渲染层Activity，并添加到其Contentview中
	 * 
	 * @param child
	 * @param view
	 * @param lp
	 * @return
	 */
	public static final boolean addViewToContentView(View child, View view,
			FrameLayout.LayoutParams lp) {
		if (child != null && view != null && lp != null) {

			// The child's own context is checked before the view's, so the child goes into the
			// child's Activity even when the view belongs to another one.
			if (child.getContext() != null
					&& child.getContext() instanceof Activity) {
				return addViewToContentView(child,
						(Activity) child.getContext(), lp);
			}

			if (view.getContext() != null
					&& view.getContext() instanceof Activity) {
				return addViewToContentView(child,
						(Activity) view.getContext(), lp);
			}

			FrameLayout content = getContentView(view);

			if (content != null) {
				content.addView(child, lp);

				if (child.getParent() == content) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * With a LinearLayout root, the content frame is its last child; for example, a root holding
	 * [title, content] returns index 1. With a FrameLayout root, that root itself is returned. Any
	 * other shape returns null.
	 */
	private static final FrameLayout getContentFrame(FrameLayout decorView) {
		if (decorView != null) {
			if (decorView.getChildCount() > 0
					&& decorView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout linearlayout = (LinearLayout) decorView
						.getChildAt(0);
				if (linearlayout != null
						&& linearlayout.getChildAt(linearlayout
								.getChildCount() - 1) instanceof FrameLayout) {
					FrameLayout contentFrame = (FrameLayout) linearlayout
							.getChildAt(linearlayout.getChildCount() - 1);
					return contentFrame;
				}
			} else if (decorView.getChildCount() > 0
					&& decorView.getChildAt(0) instanceof FrameLayout) {
				FrameLayout contentFrame = (FrameLayout) decorView.getChildAt(0);
				if (contentFrame != null) {
					return contentFrame;
				}
			}
		}
		return null;
	}

	public static final FrameLayout getContentView(Activity activity) {
		if (activity != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(activity);

			if (decorView != null) {
				return getContentFrame(decorView);
			}
		}
		return null;
	}

	public static final FrameLayout getContentView(View view) {
		if (view != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(view);

			if (decorView != null) {
				return getContentFrame(decorView);
			}
		}
		return null;
	}

	
}
