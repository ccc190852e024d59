/*
 * Full-screen jump view that shows one bitmap centred on black, with an optional close button, and
 * reports the impression when it is shown. The setters store the report URL, publisher id and
 * image. prepareView then builds the layout, but only if an image was set. notifyShown starts a
 * report task before the superclass notification. Touches go through handleTouch, which consumes
 * them here and which PhoneAdView overrides.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class ImageAdView extends FtJumpView {

	static final String TAG = ImageAdView.class.getSimpleName();
	private Bitmap closeIcon;
	private ImageView closeButton;
	/**
	 * These fields are protected so that PhoneAdView and PhoneDialogCallListener, in the same
	 * package, can read them.
	 */
	protected String reportUrl;
	private Bitmap image;
	protected ImageView imageView;
	protected String publisherId;

	public ImageAdView(Context context) {
		super(context);
	}

	public ImageAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Consumes every touch; its return value is what ImageAdTouchListener returns, and subclasses
	 * override it to act on taps.
	 */
	protected boolean handleTouch(View view, MotionEvent event) {
		return true;
	}

	@Override
	protected final void notifyShown() {
		// Reports to the stored URL with the publisher parameter that AdRequest builds, then lets
		// the superclass notify.
		Task task = new Task("2", reportUrl, AdRequest
				.buildPublisherParam(publisherId), 0);
		TaskStarter.startTask(getContext(), task);
		super.notifyShown();
	}

	@Override
	protected final void init(Context context, AttributeSet attr) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		setOnTouchListener(new ImageAdTouchListener(this));
	}

	@Override
	protected final void prepareView() {
		// Without an image nothing is added, which leaves only the black background.
		if (image == null)
			return;

		RelativeLayout rl = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				FtViewHelper.fwlayout);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(rl, params);

		imageView = new ImageView(getContext());
		imageView.setImageBitmap(image);

		params = new RelativeLayout.LayoutParams(FtViewHelper.fwlayout);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The top and bottom margins are each a tenth of the screen width. On a 1080 px wide
		// screen that is 108 px above and 108 px below the image.
		int margin = FtDevice.getScreenWidth(getContext()) / 10;
		params.setMargins(0, margin, 0, margin);
		rl.addView(imageView, params);

		// The close button goes into the same wrapper as the image, so it sits at the wrapper's
		// top right corner rather than the screen's.
		if (closable) {
			ImageAdClickListener listener = new ImageAdClickListener(this);
			closeIcon = AdResources.getCloseFullscreenBitmap(getContext());
			closeButton = new ImageView(getContext());
			closeButton.setImageBitmap(closeIcon);
			closeButton.setOnClickListener(listener);

			RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			int dip4 = DensityUtil.dipToPx(4);
			cp.setMargins(dip4, dip4, dip4, dip4);
			rl.addView(closeButton, cp);
		}
	}

	@Override
	protected final boolean isFullScreen() {
		return true;
	}

	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
}
