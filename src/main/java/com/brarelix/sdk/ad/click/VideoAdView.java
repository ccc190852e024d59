/*
 * Full-screen jump view that plays a video from a path in a VideoView on black, with an optional
 * close button, and forces landscape while it is shown. show saves the activity's requested
 * orientation before switching to landscape, and dismiss restores it, so the two are meant to
 * pair. Both act only when the context is an Activity. prepareView builds the layout and starts
 * playback at once, and notifyShown reports the impression.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class VideoAdView extends FtJumpView {

	static final String TAG = VideoAdView.class.getSimpleName();
	private String url;
	/**
	 * Stays 0 until show saves the activity's requested orientation.
	 */
	private int savedOrientation;
	private Bitmap closeIcon;
	private ImageView closeButton;
	private String reportUrl;
	private String publisherId;

	public VideoAdView(Context context) {
		super(context);
	}

	/**
	 * Reports the impression with the publisher id. The superclass notification is not called
	 * here.
	 */
	@Override
	protected final void notifyShown() {
		Task task = new Task("2", reportUrl, AdRequest
				.buildPublisherParam(publisherId), 0);
		TaskStarter.startTask(getContext(), task);
	}

	@Override
	protected final void init(Context context, AttributeSet attr) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		setOnTouchListener(new VideoAdTouchListener(this));
	}

	@Override
	protected final void prepareView() {
		VideoView videoView = new VideoView(getContext());
		// The path from setUrl must be set before prepareView, because this is where it is handed
		// to the VideoView.
		videoView.setVideoPath(url);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				FtViewHelper.fflayout);
		// The VideoView fills the parent, and CENTER_IN_PARENT keeps the video centred when the
		// VideoView sizes itself to the video's aspect ratio.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(videoView, params);

		// The close button is added after the video so that it draws above it.
		if (closable) {
			VideoAdClickListener listener = new VideoAdClickListener(this);
			closeIcon = AdResources.getCloseFullscreenBitmap(getContext());
			closeButton = new ImageView(getContext());
			closeButton.setImageBitmap(closeIcon);
			closeButton.setOnClickListener(listener);

			RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			int dip4 = DensityUtil.dipToPx(4);
			cp.setMargins(dip4, dip4, dip4, dip4);
			addView(closeButton, cp);
		}

		// Playback starts as soon as the layout is built.
		videoView.start();
	}

	@Override
	public final void show() {
		super.show();
		// Only an Activity can change orientation; with any other context, show and dismiss leave
		// the orientation alone.
		if (getContext() instanceof Activity) {
			savedOrientation = ((Activity) getContext())
					.getRequestedOrientation();
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public final void dismiss() {
		// Restores the orientation saved in show.
		super.dismiss();
		if (getContext() instanceof Activity) {
			((Activity) getContext())
					.setRequestedOrientation(savedOrientation);
		}
	}

	@Override
	protected final boolean isFullScreen() {
		return true;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

}
