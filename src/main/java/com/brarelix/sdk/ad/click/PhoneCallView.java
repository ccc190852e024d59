/*
 * Jump view, not full screen, that asks the user to confirm a phone call. A title and confirm and
 * cancel buttons sit in a panel at the bottom, over a translucent backdrop. All views are built in
 * prepareView, so setTitle and setPhone must be called before it runs. The report URL and
 * publisher id are read only when confirm is clicked. Confirm dismisses, dials and reports through
 * PhoneCallConfirmListener; cancel only dismisses.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class PhoneCallView extends FtJumpView {

	static final String TAG = PhoneCallView.class.getSimpleName();
	/**
	 * Package-private so that PhoneCallConfirmListener can read these fields when it is clicked.
	 */
	String phone;
	String reportUrl;
	String publisherId;
	private String title;

	public PhoneCallView(Context context) {
		super(context);
	}

	/**
	 * Nothing is built here; the views depend on the title and phone, which prepareView reads.
	 */
	@Override
	protected final void init(Context context, AttributeSet attrs) {
	}

	@Override
	protected final void prepareView() {
		PhoneCallDismissListener dismiss = new PhoneCallDismissListener(this);
		ImageView backGroundView = new ImageView(getContext());
		LinearLayout container = new LinearLayout(getContext());
		TextView titleView = new TextView(getContext());
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
		else if (phone != null) {
			if (phone.startsWith("tel://")) {
				String p = phone.substring(6);
				titleView.setText("确认拨打" + p + "?");
			} else
				titleView.setText("确认拨打" + phone + "?");
		}
		Button ok = new Button(getContext());
		ok.setText("确定");
		Button cancel = new Button(getContext());
		cancel.setText("取消");
		ok.setOnClickListener(new PhoneCallConfirmListener(this));
		cancel.setOnClickListener(dismiss);
		// The view consumes every touch, so taps on the backdrop are not passed to what lies
		// beneath.
		setOnTouchListener(new PhoneCallTouchListener(this));
		// The gradient has eight evenly spaced stops: the first color blends into the second over
		// the top seventh of the panel, and the rest is the second color.
		int[] color = { 0xffbabec7, 0xff777777, 0xff777777, 0xff777777,
				0xff777777, 0xff777777, 0xff777777, 0xff777777 };
		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
		container.setBackgroundDrawable(g);
		ok.getBackground().setDither(true);
		// MULTIPLY tints the button's existing background with the color instead of replacing it,
		// so the platform button shape is kept.
		ok.getBackground().setColorFilter(0xfff5101e, PorterDuff.Mode.MULTIPLY);
		cancel.getBackground().setDither(true);
		cancel.getBackground().setColorFilter(0xff636a75, PorterDuff.Mode.MULTIPLY);
		// Half-transparent black backdrop: an alpha of 0x80 is 128 out of 255.
		backGroundView.setBackgroundColor(0x80000000);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(16);
		ok.setTextSize(16);
		cancel.setTextSize(16);
		backGroundView.setLayoutParams(FtViewHelper.fflayout);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				FtViewHelper.fwlayout);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				FtViewHelper.fwlayout);
		// Buttons get side margins of a tenth of the screen width and vertical margins of a
		// fortieth; on a 1080 px screen that is 108 px and 27 px.
		buttonParams.setMargins(FtDevice.getScreenWidth(getContext()) / 10,
				FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 10,
				FtDevice.getScreenWidth(getContext()) / 40);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				FtViewHelper.fwlayout);
		// The title uses the opposite proportions; on a 1080 px screen that is 27 px at the sides
		// and 54 px above and below.
		titleParam.setMargins(FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 20,
				FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 20);
		// The backdrop is added first so that the panel, added after it, draws on top.
		addView(backGroundView);
		container.addView(titleView, titleParam);
		container.addView(ok, buttonParams);
		container.addView(cancel, buttonParams);
		addView(container, containerParams);
	}

	@Override
	protected final boolean isFullScreen() {
		return false;
	}

	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

}
