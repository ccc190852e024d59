/*
 * Builds, updates and copies layout parameters for several container types. Each set method
 * returns false for a null view. When the view has no params it assigns fresh ones from the
 * matching new method; otherwise it edits the existing params in place, provided they are of the
 * expected class. Margins apply only as a four-element array in left, top, right, bottom order,
 * and -1 for gravity or weight means leave that field alone. The copy methods clone params of one
 * container type and set type-specific fields such as gravity, weight or rules explicitly.
 */
package com.brarelix.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

public class FtLpHelper {
	/**
	 * 设置渲染view的LayoutParams参数，view没有设置过则创建，否则间接设置
	 * 
	 * @param targetView
	 * @param width
	 * @param height
	 * @return
	 */
	public static final boolean setLayoutParams(View targetView, int width,
			int height) {
		if (targetView == null) {
			return false;
		}
		if (targetView.getLayoutParams() == null) {
			targetView.setLayoutParams(newLayoutParams(width, height));
			return true;
		} else if (targetView.getLayoutParams() instanceof LayoutParams) {
			LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			// Reassigning the same object makes the view request a new layout, which changing the
			// fields alone does not do.
			targetView.setLayoutParams(lp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置渲染view的MarginLayoutParams参数，view没有设置过则创建，否则间接设置
	 * 
	 * @param targetView
	 * @param width
	 * @param height
	 * @param margins
	 * @return
	 */
	public static final boolean setMarginLayoutParams(View targetView,
			int width, int height, int[] margins) {
		if (targetView == null) {
			return false;
		}
		if (targetView.getLayoutParams() == null) {
			targetView.setLayoutParams(newMarginLayoutParams(width, height,
					margins));
			return true;
		} else if (targetView.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) targetView
					.getLayoutParams();
			lp.width = width;
			lp.height = height;
			// A margins array of any other length, for example three values, is ignored and the
			// current margins stay.
			if (margins != null) {
				if (margins.length == 4) {
					lp.setMargins(margins[0], margins[1], margins[2],
							margins[3]);
				}

			}
			targetView.setLayoutParams(lp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置渲染view的FrameLayoutParams参数，view没有设置过则创建，否则间接设置
	 * 
	 * @param targetView
	 * @param width
	 * @param height
	 * @param margins
	 * @param gravity
	 * @return
	 */
	public static final boolean setFrameLayoutParams(View targetView,
			int width, int height, int[] margins, int gravity) {
		if (targetView == null) {
			return false;
		}
		if (targetView.getLayoutParams() == null) {
			targetView.setLayoutParams(newFrameLayoutParams(width, height,
					margins, gravity));
			return true;
		} else if (targetView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) targetView
					.getLayoutParams();
			lp.width = width;
			lp.height = height;

			if (margins != null) {
				if (margins.length == 4) {
					lp.setMargins(margins[0], margins[1], margins[2],
							margins[3]);
				}

			}
			// -1 keeps the current gravity; any other value, including 0, overwrites it.
			if (gravity != -1) {

				lp.gravity = gravity;

			}
			targetView.setLayoutParams(lp);
			return true;

		} else {
			return false;
		}
	}

	/**
	 * 设置渲染view的LinearLayoutParams参数，view没有设置过则创建，否则间接设置
	 * 
	 * @param targetView
	 * @param width
	 * @param height
	 * @param weight
	 * @param margins
	 * @param gravity
	 * @return
	 */
	public static final boolean setLinearLayoutParams(View targetView,
			int width, int height, int weight, int[] margins, int gravity) {
		if (targetView == null) {
			return false;
		}
		if (targetView.getLayoutParams() == null) {

			targetView.setLayoutParams(newLinearLayoutParams(width, height,
					weight, margins, gravity));
			return true;
		} else if (targetView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetView
					.getLayoutParams();
			lp.width = width;
			lp.height = height;

			if (margins != null) {
				if (margins.length == 4) {
					lp.setMargins(margins[0], margins[1], margins[2],
							margins[3]);
				}

			}
			if (gravity != -1) {

				lp.gravity = gravity;

			}
			// weight is taken as an int, so only whole-number weights can be set here; -1 keeps
			// the current weight.
			if (weight != -1) {

				lp.weight = weight;

			}
			targetView.setLayoutParams(lp);
			return true;

		} else {
			return false;
		}
	}

	/**
	 * 获取简单LayoutParams
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static final LayoutParams newLayoutParams(int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);

		return lp;
	}

	/**
	 * 获取MarginLayoutParams
	 * 
	 * @param width
	 * @param height
	 * @param margins
	 * @return
	 */
	public static final MarginLayoutParams newMarginLayoutParams(int width,
			int height, int[] margins) {
		// New params start with zero margins, so a null or wrong-length margins array leaves all
		// four at 0.
		MarginLayoutParams lp = new MarginLayoutParams(width, height);

		if (margins != null) {
			if (margins.length == 4) {
				lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
			}

		}
		return lp;
	}

	/**
	 * 获取FrameLayoutParams
	 * 
	 * @param width
	 * @param height
	 * @param margins
	 * @param gravity
	 * @return
	 */
	public static final FrameLayout.LayoutParams newFrameLayoutParams(int width,
			int height, int[] margins, int gravity) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				width, height);

		if (margins != null) {
			if (margins.length == 4) {
				lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
			}

		}
		// With -1, the new params keep the gravity the constructor gives them.
		if (gravity != -1) {

			lp.gravity = gravity;

		}
		return lp;
	}

	/**
	 * 获取LinearLayoutParams
	 * 
	 * @param width
	 * @param height
	 * @param weight
	 * @param margins
	 * @param gravity
	 * @return
	 */
	public static final LinearLayout.LayoutParams newLinearLayoutParams(int width,
			int height, int weight, int[] margins, int gravity) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				width, height);

		if (margins != null) {
			if (margins.length == 4) {
				lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
			}

		}
		if (gravity != -1) {

			lp.gravity = gravity;

		}
		if (weight != -1) {

			lp.weight = weight;

		}
		return lp;
	}
	
	/**
	 * 复制FrameLayoutParams
	 * @param lp
	 * @return
	 */
	public static final FrameLayout.LayoutParams newFrameLayoutParams(
			FrameLayout.LayoutParams lp) {
		// Gravity is copied explicitly, so it carries over whichever copy constructor the compiler
		// picks for this argument.
		FrameLayout.LayoutParams newlp = new FrameLayout.LayoutParams(lp);

		newlp.gravity = lp.gravity;
		
		return newlp;
	}
	
	/**
	 * 复制LinearLayoutParams
	 * @param lp
	 * @return
	 */
	public static final LinearLayout.LayoutParams newLinearLayoutParams(
			LinearLayout.LayoutParams lp) {
		LinearLayout.LayoutParams newlp = new LinearLayout.LayoutParams(lp);

		newlp.gravity = lp.gravity;
		newlp.weight = lp.weight;
		
		return newlp;
	}
	
	/**
	 * 复制RelativeLayoutParams
	 * @param lp
	 * @return
	 */
	public static final RelativeLayout.LayoutParams newRelativeLayoutParams(
			RelativeLayout.LayoutParams lp) {
		RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(lp);

		newlp.alignWithParent = lp.alignWithParent;
		// Entry i holds the subject of rule verb i: an anchor view id, RelativeLayout.TRUE, or 0
		// for no rule. Replaying every index with addRule therefore reproduces the source's rules
		// on the copy.
		int[] rules = lp.getRules();
		
		if (rules != null &&rules.length>0) {
			
			for(int i = 0;i<rules.length;i++){
				newlp.addRule(i, rules[i]);
			}

		}
		
		return newlp;
	}
	
	/**
	 * 复制TableLayoutParams
	 * @param lp
	 * @return
	 */
	public static final TableLayout.LayoutParams newTableLayoutParams(
			TableLayout.LayoutParams lp) {
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so gravity and weight are
		// copied the same way as for LinearLayout params.
		TableLayout.LayoutParams newlp = new TableLayout.LayoutParams(lp);

		newlp.gravity = lp.gravity;
		newlp.weight = lp.weight;
		
		return newlp;
	}
}
