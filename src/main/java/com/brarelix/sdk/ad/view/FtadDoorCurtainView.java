/*
 * Shows a curtain ad: a strip with a drag handle and an inner FtadBannerView, placed in front of a
 * full-size FtWebView that starts hidden. addToFrame must run first; it attaches this view to a
 * FrameLayout at the top or bottom with only the handle's height. displayAd takes a pending 6.3 or
 * 6.2 ad with an http viewUrl3, rewrites its type to 3 or 2 and hands it to the inner banner. It
 * then grows this view by the ad height and makes the view visible. Releasing a drag calls
 * handleTouchUp, which opens or closes the curtain through animateCurtain, loading the stored url
 * into the web view.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * A view to show the curtain ad.
 */
public final class FtadDoorCurtainView extends FtadView {

	private static final String TAG = FtadDoorCurtainView.class.getSimpleName();
	
	private static final String[] adTypes = { "6.3", "6.2" };
	
	/**
	 * the curtain position, top
	 */
	public static final int Position_top = 0; 
	/**
	 * the curtain position, bottom
	 */
	public static final int Position_bottom = 1;
	
	FtWebView webView;
	private LinearLayout container;
	FtadBannerView bannerView;
	ImageView handleView;
	
	private Bitmap upBitmap;
	private Bitmap downBitmap;
	
	Bitmap handleBitmap;		// up bitmap for position = bottom, down bitmap for position = top
	Bitmap hiddenBitmap;		// down bitmap for position = bottom, up bitmap for position = top
	private String url;
	/**
	 * Defaults to 0, which equals Position_top, until addToFrame stores a checked value.
	 */
	int position;
	
	/**
	 * screenHeight is read once in initView; contentHeight holds the handle height after
	 * addToFrame, and the ad size plus the handle height after displayAd.
	 */
	int screenHeight;
	int contentHeight;
	
	/**
	 * Y coordinates of a drag; handleTouchUp compares them to choose between open and close.
	 */
	float touchStartY;
	float touchY;
	
	
	/**
	 * Created after initView returns, because field initializers run after the superclass
	 * constructor that calls initView.
	 */
	Handler curtainHandler = new DoorCurtainHandler(this);
	
	public FtadDoorCurtainView(Context context) {
		super(context);
	}
	
	public FtadDoorCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	public FtadDoorCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}
	
	protected final void initView(Context context, AttributeSet attrs) {
		screenHeight = FtDevice.getScreenHeight(context);
		
		// Through FtadView.setVisibility this also sets viewShow to false, so canReceiveAd stays
		// false until onAttachedToWindow or a later VISIBLE sets it back.
		setVisibility(GONE);
		setPadding(0, 0, 0, 0);
		
    	// Both handle images come from the app's assets; addToFrame picks which one is the handle
    	// for the chosen position.
    	upBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftad", "ftad_door_up.png");
		downBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftad", "ftad_door_down.png");
		
		webView = new FtWebView(getContext());
		webView.setVisibility(GONE);
		addView(webView,FtViewHelper.fflayout);
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		// Built with a Context only, so the inner banner reads no XML attributes and its close
		// button stays off unless setShowCloseButton is called.
		bannerView = new FtadBannerView(getContext());
		bannerView.setPadding(0, 0, 0, 0);
		// Clears the clickable flag that the banner's initView set, so the banner's displayAd
		// passes false to bindAd.
		bannerView.setClickable(false);
		bannerView.bindCurtain(this);
		
		handleView = new ImageView(getContext());
		handleView.setPadding(0, 0, 0, 0);
		
		// Drags are caught on the container, not on this view or the web view.
		container.setOnTouchListener(new DoorCurtainTouchListener(this));
	}
	
	protected final void displayAd() {
		Logger.info(TAG, "receiveAdContent");
		
		// An http viewUrl3 is required; otherwise nothing is shown, yet pendingAd is still
		// cleared, so the ad is dropped after receive success was already reported.
		if (bannerView != null && pendingAd != null && FtUtil.isStringBeHttpUrl(pendingAd.getViewUrl3())) {
			url = pendingAd.getViewUrl3();
			// 6.3 becomes 3 and 6.2 becomes 2, both types the inner banner accepts; the banner
			// then applies its own checks and may still drop the ad.
			if (pendingAd.getViewType().equals("6.3")) {
				pendingAd.setViewType("3");
				bannerView.receiveAdContent(pendingAd);
				
				FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
				
				// The cast assumes addToFrame already attached this view to a FrameLayout and gave
				// handleView layout params. Example: an ad size of 50 and a handle height of 20
				// make the view 70 tall, room for both banner and handle.
				FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) getLayoutParams();
				frameLayout.height = AppInfo.getAdSize(getContext()) + handleView.getLayoutParams().height;
				setLayoutParams(frameLayout);
				contentHeight = AppInfo.getAdSize(getContext()) + handleView.getLayoutParams().height;
				
				if (pendingAd != null && getAdManager() != null) {
					// build view task
					Task task = new Task("2", pendingAd.getViewStatUrl1(), 
									AdRequest.buildPublisherParam(getAdManager().getPublisherId()), 0);
					// start task
					TaskStarter.startTask(getContext(), task);
				}
			} else if (pendingAd.getViewType().equals("6.2")) {
				pendingAd.setViewType("2");
				bannerView.receiveAdContent(pendingAd);
				FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
				FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) getLayoutParams();
				frameLayout.height = AppInfo.getAdSize(getContext()) + handleView.getLayoutParams().height;
				setLayoutParams(frameLayout);
				contentHeight = AppInfo.getAdSize(getContext()) + handleView.getLayoutParams().height;
				
				if (pendingAd != null && getAdManager() != null) {
					// build view task
					Task task = new Task("2", pendingAd.getViewStatUrl1(), 
									AdRequest.buildPublisherParam(getAdManager().getPublisherId()), 0);
					// start task
					TaskStarter.startTask(getContext(), task);
				}
			}
			
			// Also sets viewShow to true through FtadView.setVisibility.
			setVisibility(VISIBLE);
		}
		
		pendingAd = null;
	}

	/**
	 * False while the web view is visible, while the view is hidden, or before the web view
	 * exists.
	 */
	public final boolean canReceiveAd() {
		if (webView != null) {
			return (isViewShow() && (webView.getVisibility() != View.VISIBLE));
		} else {
			return false;
		}
	}
	
	public final String[] getCanReceiveAdType() {
		return adTypes;
	}

	/**
	 * Non-AdData input, null included, is ignored with no status report, and so is any ad arriving
	 * while another is pending; a valid ad is still refused while the web view is visible.
	 */
	public final void receiveAdContent(Object adContent) {
		if (adContent instanceof AdData) {
			AdData ad = (AdData)adContent;
			
			if (pendingAd != null) {
				// there is a pending ad
				return;
			}
			
			if (AdData.isValidView(ad) && webView.getVisibility() != View.VISIBLE) {
				pendingAd = ad;
				
				receiveHandler.sendEmptyMessage(10);
				
				FtadStatusDispatcher.dispatchReceiveSuccess(getAdIdentify());
			} else {
				FtadStatusDispatcher.dispatchReceiveFailed(getAdIdentify(), FtadReceiveState.ad_content_error);
			}
		}
	}
	
	/**
	 * A null layout or a position other than the two constants returns without changing anything.
	 */
	public final void addToFrame(FrameLayout layout, int position) {
		if (layout == null) {
			return;
		}
		if (position != Position_bottom && position != Position_top) {
			return;
		}
		this.position = position;
		
		if (this.position == Position_bottom) {
			handleBitmap = upBitmap;
			hiddenBitmap = downBitmap;
		} else if (this.position == Position_top) {
			handleBitmap = downBitmap;
			hiddenBitmap = upBitmap;
		}
		
		// layout parameter
		FrameLayout.LayoutParams curtainLayoutParams = new FrameLayout.LayoutParams(FtDevice.getScreenWidth(getContext()), handleBitmap.getHeight());
		curtainLayoutParams.setMargins(0, 0, 0, 0);
		
		if (this.position == Position_bottom) {
			curtainLayoutParams.gravity = Gravity.BOTTOM;
			container.removeAllViews();
			handleView.setImageBitmap(handleBitmap);
			
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			// For the bottom position the container is pinned to this view's top with the handle
			// first, so at the clipped height the handle is visible and the banner lies below it.
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(container, relativeLayoutParams);
			
			LinearLayout.LayoutParams handleLayoutParams = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), handleBitmap.getHeight());
			handleLayoutParams.setMargins(0, 0, 0, 0);
			handleLayoutParams.gravity = Gravity.TOP;
			container.addView(handleView, handleLayoutParams);
			
			LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), AppInfo.getAdSize(getContext()));
			bannerLayoutParams.setMargins(0, 0, 0, 0);
			bannerLayoutParams.gravity = Gravity.BOTTOM;
			container.addView(bannerView, bannerLayoutParams);
			
		} else if (this.position == Position_top) {
			curtainLayoutParams.gravity = Gravity.TOP;
			container.removeAllViews();
			handleView.setImageBitmap(handleBitmap);
			
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			// For the top position the container is pinned to the bottom with the handle last, so
			// the handle is what shows and the banner lies above it.
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(container, relativeLayoutParams);
			
			LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), AppInfo.getAdSize(getContext()));
			bannerLayoutParams.setMargins(0, 0, 0, 0);
			bannerLayoutParams.gravity = Gravity.TOP;
			container.addView(bannerView, bannerLayoutParams);
			
			LinearLayout.LayoutParams handleLayoutParams = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), handleBitmap.getHeight());
			handleLayoutParams.setMargins(0, 0, 0, 0);
			handleLayoutParams.gravity = Gravity.BOTTOM;
			container.addView(handleView, handleLayoutParams);
		}
		contentHeight = handleView.getLayoutParams().height;
		layout.addView(this, curtainLayoutParams);
	}
	
	/**
	 * Opening loads the url and starts DoorCurtainOpenThread with the current height; closing does
	 * the same with DoorCurtainCloseThread, but only while the web view is visible, so closing an
	 * already closed curtain does nothing.
	 */
	final void animateCurtain(boolean open) {
		if (open) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			if (lp != null) {
				int height = lp.height;
				webView.loadUrl(url);
				new DoorCurtainOpenThread(this, height).start();
			}
		} else {
			if (webView.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				if (lp != null) {
					int height = lp.height;
					webView.loadUrl(url);
					new DoorCurtainCloseThread(this, height).start();
				}
			}
		}
	}
	
	/**
	 * @return true if the close button will be displayed in the upper right corner
	 */
	public final boolean getShowCloseButton() {
		// Without an inner banner this returns false, and setShowCloseButton has no effect.
		if (bannerView == null) {
			return false;
		}
		return bannerView.getShowCloseButton();
	}

	/**
	 * Set show close button
	 * 
	 * @param show
	 * 			true if the close button will be displayed in the upper right corner
	 */
	public final void setShowCloseButton(boolean show) {
		if (bannerView != null) {
			bannerView.setShowCloseButton(show);
		}
	}
	
	/**
	 * Opens or closes the curtain depending on the drag direction between
	 * touchStartY and touchY.
	 */
	static void handleTouchUp(FtadDoorCurtainView view) {
		// Example: a top curtain with touchStartY 100 and touchY 180 was dragged down and opens,
		// while the same drag closes a bottom curtain; equal values do nothing.
		if (view.touchY > view.touchStartY) {
			if (view.position == Position_top) {
				view.animateCurtain(true);
				return;
			}
			if (view.position == Position_bottom) {
				view.animateCurtain(false);
				return;
			}
		} else if (view.touchY < view.touchStartY) {
			if (view.position == Position_top) {
				view.animateCurtain(false);
				return;
			}
			if (view.position == Position_bottom) {
				view.animateCurtain(true);
			}
		}
	}
	
}
