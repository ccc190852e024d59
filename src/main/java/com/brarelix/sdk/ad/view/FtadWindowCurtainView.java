/*
 * Curtain ad pinned to one edge of a host FrameLayout, where a dragged toggle image slides a web
 * view open or closed. It stays hidden until receiveAdContent takes an ad of type 7 as pendingAd
 * and displayAd, given an http view URL, keeps that URL, reports the show, starts a view-stat task
 * and makes the view visible. slideByTouch compares touchX with touchDownX and the side to pick
 * open or close, and slide reloads the URL and starts an open or close thread from the current
 * width. addToFrame must run before slide, which needs FrameLayout layout params.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * @ClassName: FtadWindowCurtainView
 * @Description: 窗帘广告
 */
public final class FtadWindowCurtainView extends FtadView {

	private static final String TAG = FtadWindowCurtainView.class
			.getSimpleName();

	private static final String[] receiveAdTypes = { "7" };

	/**
	 * Edge constants for position; position starts at Position_left (0) but addToFrame always
	 * switches it to Position_right.
	 */
	public static final int Position_left = 0;
	public static final int Position_right = 1;

	private String adUrl;
	FtWebView webView;
	ImageView toggleImage;
	Bitmap showBitmap;
	Bitmap closeBitmap;
	/**
	 * Screen width from initView; slide treats a layout width below it as only part open.
	 */
	int screenWidth;
	int minWidth;
	int position;
	float touchX;
	float touchDownX;
	/** Set when an open slide starts and cleared when a close slide starts. */
	boolean opened;
	Handler moveHandler = new WindowCurtainHandler(this);

	public FtadWindowCurtainView(Context context) {
		super(context);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs) {
		screenWidth = FtDevice.getScreenWidth(context);

		// Hidden until displayAd shows an ad; the web view stays hidden so canReceiveAd can accept
		// one.
		setVisibility(View.GONE);
		setPadding(0, 0, 0, 0);

		webView = new FtWebView(getContext());
		webView.setVisibility(View.GONE);
		addView(webView, FtViewHelper.fflayout);

		showBitmap = FtBitmap.readBitmapFromAssets(getContext(),
				"ftad", "ftad_window_show.png");
		closeBitmap = FtBitmap.readBitmapFromAssets(getContext(),
				"ftad", "ftad_window_close.png");
		toggleImage = new ImageView(getContext());
		toggleImage.setPadding(0, 0, 0, 0);
		// The toggle is sized to the show bitmap; addToFrame later reads this width as minWidth.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				showBitmap.getWidth(), showBitmap.getHeight());
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(toggleImage, params);
		toggleImage.setOnTouchListener(new WindowCurtainTouchListener(this));
	}

	@Override
	protected final void displayAd() {
		Logger.info(TAG, "receiveAdContent");
		if (pendingAd != null) {
			if (FtUtil.isStringBeHttpUrl(pendingAd.getViewUrl3())) {
				adUrl = pendingAd.getViewUrl3();
				FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
				if (pendingAd != null && getAdManager() != null) {
					TaskStarter.startTask(getContext(),
							new Task("2",
									pendingAd.getViewStatUrl1(), AdRequest
											.buildPublisherParam(getAdManager()
													.getPublisherId()), 0));
				}
				setVisibility(VISIBLE);
			}
		}
		// pendingAd is cleared whether or not the ad was shown, so receiveAdContent can take the
		// next one.
		pendingAd = null;
	}

	@Override
	public final boolean canReceiveAd() {
		if (webView != null) {
			// True only while the view is shown and the curtain's web view is not visible.
			if (isViewShow() && webView.getVisibility() != View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final String[] getCanReceiveAdType() {
		return receiveAdTypes;
	}

	@Override
	public final void receiveAdContent(Object content) {
		if (content instanceof AdData) {
			AdData ad = (AdData) content;
			// While an ad is pending, new content is dropped with no status dispatched.
			if (pendingAd != null) {
				return;
			}
			// An invalid ad, or one arriving while the web view is visible, is reported as
			// ad_content_error; content that is not AdData is ignored silently.
			if (AdData.isValidView(ad)) {
				if (webView.getVisibility() != View.VISIBLE) {
					pendingAd = ad;
					receiveHandler.sendEmptyMessage(10);
					FtadStatusDispatcher.dispatchReceiveSuccess(getAdIdentify());
					return;
				}
			}
			FtadStatusDispatcher.dispatchReceiveFailed(getAdIdentify(),
					FtadReceiveState.ad_content_error);
		}
	}

	/*
	 * 窗帘动画
	 */
	final void slide(boolean open) {
		if (open) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			// An open or opening curtain is not opened again, unless a drag left it part open.
			if (lp != null && (!opened || (lp.width < screenWidth
					&& webView.getVisibility() == View.VISIBLE))) {
				opened = true;
				int width = lp.width;
				// The ad URL is reloaded on every open and close.
				webView.loadUrl(adUrl);
				WindowCurtainOpenThread thread = new WindowCurtainOpenThread(
						this, width);
				thread.start();
			}

		} else {
			// Closing happens only while the web view is visible.
			if (webView.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				if (lp != null) {
					opened = false;
					int width = lp.width;
					webView.loadUrl(adUrl);
					WindowCurtainCloseThread thread = new WindowCurtainCloseThread(
							this, width);
					thread.start();
				}
			}
		}

	}

	public final void addToFrame(FrameLayout framelayout) {
		if (framelayout == null) {
			return;
		}
		if (position != Position_left && position != Position_right) {
			return;
		}
		// Any valid position is replaced by Position_right, so the curtain always sits on the
		// right edge.
		position = Position_right;
		int width = showBitmap.getWidth();
		// Height is half the screen height: 1920 >> 1 gives 960.
		int height = FtDevice.getScreenHeight(getContext()) >> 1;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.setMargins(0, 0, 0, 0);
		if (position == Position_left) {
			params.gravity = Gravity.LEFT;
			toggleImage.setImageBitmap(showBitmap);
		} else if (position == Position_right) {
			params.gravity = Gravity.RIGHT;
			toggleImage.setImageBitmap(showBitmap);
		}
		// minWidth is the toggle's width from initView, the show bitmap width.
		minWidth = toggleImage.getLayoutParams().width;
		Logger.info(TAG, "minWidth:", String.valueOf(minWidth));
		framelayout.addView(this, params);
	}

	/*
	 * 根据滑动方向打开或关闭窗帘
	 */
	static void slideByTouch(FtadWindowCurtainView view) {
		// For example, dragging right (touchX above touchDownX) on a right-side curtain closes it
		// and dragging left opens it; equal positions do nothing.
		if (view.touchX > view.touchDownX) {
			if (view.position == Position_left) {
				view.slide(true);
				return;
			}
			if (view.position == Position_right) {
				view.slide(false);
				return;
			}
		} else if (view.touchX < view.touchDownX) {
			if (view.position == Position_left) {
				view.slide(false);
				return;
			}
			if (view.position == Position_right) {
				view.slide(true);
			}
		}
	}

}
