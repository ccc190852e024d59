/*
 * Shows banner ads by alternating two AdContentLayout children, so a new ad can animate in above
 * the previous one while the previous one animates out. receiveAdContent filters and rewrites
 * incoming AdData. acceptAd stores the ad in the inherited pendingAd and posts message 10 on
 * receiveHandler, and displayAd binds pendingAd into a layout and then clears it. Until pendingAd
 * is cleared, further ads are dropped. Each display reports show success and, when an ad manager
 * is set, starts a view-stat task, while the jumpViewShowing flag, set by the jump-view callbacks,
 * blocks new ads while a FullScreenWebAd is open.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.click.FullScreenWebAd;
import com.brarelix.sdk.ad.manager.OptimizerManager;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdAnimations;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtJumpViewListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.Random;

/**
 * A view to hold the banner ad.
 */
public final class FtadBannerView extends FtadView implements FtJumpViewListener {
	
	private static final String TAG = FtadBannerView.class.getSimpleName();
	
	/**
	 * View types this banner accepts; receiveAdContent rewrites 8.2 and 8.3 to 2 and 3 before
	 * acceptance.
	 */
	private static final String[] adTypes = { "2", "3", "8", "8.2", "8.3", "14" };
	
	private boolean showCloseButton; // default for false; no initializer, so initView's value stays
	
	/**
	 * These fields have no initializers, so the values initView assigns from inside the superclass
	 * constructor survive; once both layouts are attached, displayAd swaps the two references on
	 * every later ad.
	 */
	private AdContentLayout adViewFront;
	private AdContentLayout adViewBack;

	private Bitmap closeBitmap;
	private ImageView closeButton;
	
	// true while FullScreenWebAd is showing
	private boolean jumpViewShowing = false;
	
	String adUrl;
	/**
	 * Field initializers run after the superclass constructor returns, so this handler does not
	 * exist yet while initView runs.
	 */
	private Handler urlHandler = new BannerHandler(this);
	
	public FtadBannerView(Context context) {
		super(context);
	}
	
	public FtadBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FtadBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected final void initView(Context context, AttributeSet attrs) {
		Logger.debug(TAG, "ADView init start");
		
		setClickable(true);
		
		adViewFront = new AdContentLayout(context);
		adViewFront.setJumpListener(this);
		adViewFront.setAdView(this);
		
		adViewBack = new AdContentLayout(context);
		adViewBack.setJumpListener(this);
		adViewBack.setAdView(this);
		
		try {
			// read background color
			if (attrs != null) {
				// Custom attributes are read from the host app's own resource namespace, so layout
				// XML must declare them under that package.
				String ali = "http://schemas.android.com/apk/res/" + context.getPackageName();
				// Without the attribute the default 0x00000000 gives a fully transparent
				// background; any exception while reading is printed and ignored, leaving the
				// defaults in place.
				int backgroundColor = attrs.getAttributeUnsignedIntValue(ali, "backgroundColor", 0x00000000);
				setBackgroundColor(backgroundColor);
				
				showCloseButton = attrs.getAttributeBooleanValue(ali, "showCloseButton", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeBitmap = AdResources.getCloseBannerBitmap(context);
		
		closeButton = new ImageView(context);
		closeButton.setImageBitmap(closeBitmap);
		
		if (closeButton != null) {
			// The close button sits in the top-right corner and starts GONE; updateCloseButton
			// shows it on the next displayAd only if showCloseButton is set.
			RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			closeButton.setOnClickListener(new BannerCloseListener(this));
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setVisibility(GONE);
			addView(closeButton, closeButtonLayout);
		}
		
		// Fixed size: the width is the screen's smaller dimension and the height is the ad size,
		// the same values getAdBarWidth and getAdBarHeight return.
		setLayoutParams(new ViewGroup.LayoutParams(AppInfo.getScreenMinSize(getContext()), AppInfo.getAdSize(getContext())));
		
		Logger.debug(TAG, "ADView init end");
	}
	
	/**
	 * Removes the children, reports the ad closed under this view's identifier, then detaches this
	 * view from its parent.
	 */
	protected final void release() {
		removeAllViews();
		FtadStatusDispatcher.dispatchAdClosed(getAdIdentify());
		FtViewHelper.removeViewFromSuperView(this);
	}

	protected final void displayAd() {
		Logger.info(TAG, "receiveAdContent");
		
		// First display: the front layout is not attached yet, so the ad goes into it at index 0,
		// below the close button added in initView.
		if (adViewFront.getParent() == null) {
			adViewFront.releaseWebView();
			adViewFront.bindAd(pendingAd, isClickable());
			addView(adViewFront, 0);
			updateCloseButton();
			
			// show animation
			Random r = new Random();
	        // nextInt(60) + 1 yields a number from 1 to 60 for AdAnimations; a null animation
	        // means the layout appears without one.
	        int rInt = r.nextInt(60) + 1;
	        Animation anim = AdAnimations.getShowAnimation(rInt);
			if (anim != null) {
				adViewFront.startAnimation(anim);
			}
			
			FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
			
			// The view-stat task is built only when an ad is pending and a manager exists, because
			// the publisher id comes from the manager.
			if (pendingAd != null && getAdManager() != null) {
				// build view task
				Task task = new Task("2", pendingAd.getViewStatUrl1(), 
								AdRequest.buildPublisherParam(getAdManager().getPublisherId()), 0);
				// start task
				TaskStarter.startTask(getContext(), task);
			}
		} else if (adViewBack.getParent() == null) {
			// Second display: the back layout goes in at index 1, above the front layout and below
			// the close button, and the front layout is hidden.
			adViewBack.releaseWebView();
			adViewBack.bindAd(pendingAd, isClickable());
			addView(adViewBack, 1);
			updateCloseButton();
			
			// show animation
			Random r = new Random();
	        // The same number selects both the show animation for the back layout and the hide
	        // animation for the front layout.
	        int rInt = r.nextInt(60) + 1;
	        Animation anim = AdAnimations.getShowAnimation(rInt);
			if (anim != null) {
				adViewBack.startAnimation(anim);
			}
			
			// hide animation
			adViewFront.setVisibility(GONE);
			Animation hideAnim = AdAnimations.getHideAnimation(rInt);
			if (hideAnim != null) {
				adViewFront.startAnimation(hideAnim);
			}
			
			FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
			
			if (pendingAd != null && getAdManager() != null) {
				// build view task
				Task task = new Task("2", pendingAd.getViewStatUrl1(), 
								AdRequest.buildPublisherParam(getAdManager().getPublisherId()), 0);
				// start task
				TaskStarter.startTask(getContext(), task);
			}
		} else {
			// From the third display on, both layouts are attached. Both are removed and the new
			// ad is bound into the front layout. Re-adding the front, then the back, at index 0
			// leaves the order back, front, close button. After the swap below, adViewBack names
			// the layout holding the new ad on top, and adViewFront names the old one underneath.
			adViewFront.releaseWebView();
			adViewBack.releaseWebView();
			
			removeView(adViewFront);
			removeView(adViewBack);
			
			adViewFront.bindAd(pendingAd, isClickable());
			addView(adViewFront, 0);
			addView(adViewBack, 0);
			adViewFront.setVisibility(VISIBLE);
			adViewBack.setVisibility(VISIBLE);
			
			// Example: with front A and back B, A receives the new ad; then front becomes B and
			// back becomes A, so the show animation runs on A and the hide animation on B.
			AdContentLayout temp = adViewFront;
			adViewFront = adViewBack;
			adViewBack = temp;
			updateCloseButton();
			
			// show animation
			Random r = new Random();
	        int rInt = r.nextInt(60) + 1;
	        Animation anim = AdAnimations.getShowAnimation(rInt);
			if (anim != null) {
				adViewBack.startAnimation(anim);
			}
			
			// hide animation
			adViewFront.setVisibility(GONE);
			Animation hideAnim = AdAnimations.getHideAnimation(rInt);
			if (hideAnim != null) {
				adViewFront.startAnimation(hideAnim);
			}
			
			FtadStatusDispatcher.dispatchShowSuccess(getAdIdentify());
			
			if (pendingAd != null && getAdManager() != null) {
				// build view task
				Task task = new Task("2", pendingAd.getViewStatUrl1(), 
								AdRequest.buildPublisherParam(getAdManager().getPublisherId()), 0);
				// start task
				TaskStarter.startTask(getContext(), task);
			}
		}	
		
		// Clearing pendingAd lets acceptAd take the next ad.
		pendingAd = null;
	}
	
	/**
	 * Layouts not yet created count as unlocked; a locked web view in either layout, a hidden view
	 * or an open full-screen ad makes the result false.
	 */
	public final boolean canReceiveAd() {
		boolean can = true;
		// can receive ad while this banner is visible on screen
		// and while FullScreenWebAd is not showing
		
		if (adViewFront != null) {
			can = !adViewFront.isWebViewLocked();
		}

		if (adViewBack != null) {
			can = can && !adViewBack.isWebViewLocked();
		}
		
		return (isViewShow() && !jumpViewShowing && can);
	}

	public final void receiveAdContent(Object adContent) {
		// Null or non-AdData content, or an open full-screen ad, passes null to acceptAd, which
		// runs it through the validity check or, if an ad is already pending, drops it silently.
		if (adContent == null 
				|| !(adContent instanceof AdData) 
				|| jumpViewShowing) {
			acceptAd(null);
		} else {
			AdData ad = (AdData) adContent;
			
			// add optimizer
			if ("2".equals(ad.getClickType())) {
				OptimizerManager.addOptimizer(getContext(), ad.getAdId(), ad.getViewParam4(), ad.getViewParam5());				
			}
			
			// Types 8.2 and 8.3 become 2 and 3; an http viewUrl3 is kept in adUrl and message 1 is
			// posted on urlHandler before the ad is accepted or dropped.
			if (ad.getViewType().equals("8.2")) {
				ad.setViewType("2");
				adUrl = ad.getViewUrl3();
				if (FtUtil.isStringBeHttpUrl(adUrl)) {
					urlHandler.sendEmptyMessage(1);
				}
				
				acceptAd(ad);
			} else if (ad.getViewType().equals("8.3") ) {
				ad.setViewType("3");
				adUrl = ad.getViewUrl3();
				if (FtUtil.isStringBeHttpUrl(adUrl)) {
					urlHandler.sendEmptyMessage(1);
				}
				
				acceptAd(ad);
			} else {
				acceptAd(ad);
			}
		}
	}
	
	/**
	 * Only one ad waits at a time: while pendingAd is set, new ads are dropped with no status
	 * dispatch. A valid ad becomes pendingAd, message 10 is posted and receive success is
	 * reported; otherwise receive failure is reported with ad_content_error.
	 */
	private void acceptAd(AdData ad) {
		if (pendingAd != null) { // last ad is pending
			return;
		}
		
		if (AdData.isValidView(ad)) {
			pendingAd = ad;
			receiveHandler.sendEmptyMessage(10);
						
			FtadStatusDispatcher.dispatchReceiveSuccess(getAdIdentify());
		} else {
			FtadStatusDispatcher.dispatchReceiveFailed(getAdIdentify(), FtadReceiveState.ad_content_error);
		}
	}
	
	/**
	 * Returns the same static array on every call.
	 */
	public final String[] getCanReceiveAdType() {
		return adTypes;
	}
	
	/**
	 * FtadDoorCurtainView calls this on its inner banner; nothing is stored.
	 */
	final void bindCurtain(FtadDoorCurtainView view) {
		// do nothing
	}
	
	/**
	 * Applies showCloseButton; displayAd calls it after attaching a layout, so setShowCloseButton
	 * takes effect on the next displayed ad.
	 */
	private void updateCloseButton() {
		if (closeButton != null) {
			if (showCloseButton) {
				closeButton.setVisibility(VISIBLE);
			} else {
				closeButton.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * @return true if the close button will be displayed in the upper right corner
	 */
	public final boolean getShowCloseButton() {
		return showCloseButton;
	}

	/**
	 * Set show close button
	 * 
	 * @param show
	 * 			true if the close button will be displayed in the upper right corner
	 */
	public final void setShowCloseButton(boolean show) {
		this.showCloseButton = show;
	}
	
	/**
	 * @return width for banner view
	 */
	public final int getAdBarWidth() {
		return AppInfo.getScreenMinSize(getContext());
	}
	
	/**
	 * @return height for banner view
	 */
	public final int getAdBarHeight() {
		return AppInfo.getAdSize(getContext());
	}
	
	
	/**
	 * Only a FullScreenWebAd clears the flag, but full-screen close is dispatched for any jump
	 * view.
	 */
	public final void onJumpViewDismiss(FtJumpView jumpView) {
		if (jumpView instanceof FullScreenWebAd){
			jumpViewShowing = false;
		}
		FtadStatusDispatcher.dispatchFullScreenClose(getAdIdentify());
	}

	public final void onJumpViewLoadFinished(FtJumpView jumpView) {
		// do nothing
	}

	public final void onJumpViewLoadProgressChanged(FtJumpView jumpView, int progress) {
		// do nothing
	}

	public final void onJumpViewLoadStarted(FtJumpView jumpView) {
		// do nothing
	}

	/**
	 * Only a FullScreenWebAd sets the flag that blocks new ads, but full-screen show is dispatched
	 * for any jump view.
	 */
	public final void onJumpViewShow(FtJumpView jumpView) {
		if (jumpView instanceof FullScreenWebAd){
			jumpViewShowing = true;
		}
		FtadStatusDispatcher.dispatchFullScreenShow(getAdIdentify());
	}
	
}
