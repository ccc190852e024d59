/*
 * One row of the ad wall, built in code: an icon on the left, a centered text on the right, and
 * between them a vertical column of bold title, summary and sub text. Callers fill the parts
 * through the getters. Font sizes scale with screen width against a 640 pixel baseline.
 */
package com.brarelix.sdk.wall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.tool.device.FtDevice;

public final class WallItemView extends RelativeLayout {

	private ImageView icon;
	/**
	 * The fixed ids let the text column be placed with RIGHT_OF and LEFT_OF rules relative to the
	 * icon and the right text, so those two ids must stay distinct within the row.
	 */
	private int iconViewId = 101;
	private TextView rightText;
	private int rightTextId = 102;
	private TextView titleText;
	private int titleId = 103;
	private TextView summaryText;
	private int summaryId = 104;
	private TextView subText;
	private int subTextId = 105;

	public WallItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		RelativeLayout.LayoutParams layoutParams;
		int screenWidth = FtDevice.getScreenWidth(context);

		// Integer math truncates: a 720 pixel wide screen gives 720 * 18 / 640 = 20 for titles and
		// 720 * 14 / 640 = 15 for body text, and setTextSize reads these as scaled pixel units.
		int titleFontSize = screenWidth * 18 / 640;
		int textFontSize = screenWidth * 14 / 640;
		
		icon = new ImageView(context);
		icon.setId(iconViewId);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 10;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(layoutParams);
		this.addView(icon);

		rightText = new TextView(context);
		rightText.setId(rightTextId);
		// Each size is cut to three quarters and truncated separately, so at 640 pixels the result
		// is 18 * 3 / 4 + 14 * 3 / 4 = 13 + 10 = 23.
		int fontSize = titleFontSize * 3 / 4 + textFontSize * 3 / 4;
		rightText.setTextSize(fontSize);
		rightText.setGravity(Gravity.CENTER);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightText.setLayoutParams(layoutParams);
		this.addView(rightText);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The column is bounded on both sides by the icon and the right text, so its text is
		// confined to the space between them.
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, rightTextId);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, iconViewId);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(ll, layoutParams);

		titleText = new TextView(context);
		titleText.setId(titleId);
		titleText.setGravity(Gravity.LEFT);
		titleText.setTextColor(0xFF505050);
		titleText.setTextSize(titleFontSize);
		// The title is held to one line, while the summary and sub text may wrap.
		titleText.setSingleLine();			
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));		
		ll.addView(titleText);

		summaryText = new TextView(context);
		summaryText.setId(summaryId);
		summaryText.setGravity(Gravity.LEFT);
		summaryText.setTextColor(0xFF626262);
		summaryText.setTextSize(textFontSize);
		ll.addView(summaryText);

		subText = new TextView(context);
		subText.setId(subTextId);
		subText.setGravity(Gravity.LEFT);
		subText.setTextColor(0xFF626262);
		subText.setTextSize(textFontSize);
		ll.addView(subText);
	}

	public final ImageView getIcon() {
		return icon;
	}

	public final TextView getRightText() {
		return rightText;
	}

	public final TextView getTitleText() {
		return titleText;
	}

	public final TextView getSummaryText() {
		return summaryText;
	}

	public final TextView getSubText() {
		return subText;
	}

}
