/*
 * Shows one full-screen ad built from a single AdData held in a static queue: enqueue stores an ad
 * only while the queue is empty, and show removes it, builds either a screen-sized image or a
 * WebView with a close icon in the top-right corner, and calls the base show. notifyShown then
 * starts the report task and tells the status listener. The ad is taken from the queue whether or
 * not it ends up shown, so a new one must be enqueued before every show.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.ArrayList;

/**
 * 全屏广告.
 */
public final class MultiTypeAdView extends FtJumpView {

    /**
     * Returns true only when FtadConfig.needInsertView is set and no ad is waiting in the queue.
     */
    public static final boolean canShow() {
        if (FtadConfig.needInsertView) {
            int queueCount = adQueue == null ? 0 : adQueue.size();
            return queueCount <= 0;
        } else {
            return false;
        }
    }
    
    public static final void enqueue(Object adObj) {
        if (adObj instanceof AdData) {
            AdData ad = (AdData) adObj;
            if (adQueue == null) {
                adQueue = new ArrayList();
            }
            // Holds at most one ad: a second enqueue while one is waiting is dropped, and objects
            // that are not AdData are ignored.
            if (adQueue.size() <= 0) {
                adQueue.add(ad);
            }
        }
    }
    
    /**
     * 显示全屏广告.
     * 
     * @param publisherId
     *            广告位
     * @param act
     *            activity
     * @param adTag
     *            广告标识
     * @param listener
     *            广告状态回调监听者，可为null
     * @return 
     * 			  是否显示了
     */
    public static final boolean show(String publisherId, Activity act, 
            String adTag, FtadStatusListener listener) {
        if (adQueue == null || adQueue.size() <= 0) {
            return false;
        }
        if (act == null) {
            return false;
        }
        // The ad is removed before it is validated, so an invalid ad is discarded rather than left
        // for a later call.
        AdData ad = (AdData) adQueue.get(0);
        adQueue.remove(ad);
        if (!AdData.isValidView(ad)) {
            // 如果没有数据
            return false;
        }
        
        // Fields are set before the content is built and shown, because notifyShown reads
        // publisherId, adTag and statusListener.
        MultiTypeAdView view = new MultiTypeAdView(act);
        view.publisherId = publisherId;
        view.activity = act;
        view.adTag = adTag;
        view.statusListener = listener;
        
        boolean shown = false;
        String viewType;
        // Type "4" builds an image and "5" a web page. If either fails or the type is unknown, the
        // listener gets ad_content_error, nothing is shown and false is returned.
        if (ad != null && !TextUtils.isEmpty(viewType = ad.getViewType())) {
            if (viewType.equals("4")) {
                // 如果是图片
                shown = addPictureAdView(view, ad);
            } else if (viewType.equals("5")) {
                // 如果是web
                shown = addWebAdView(view, ad);
            }
            if (view.statusListener != null) {
                if (!shown) {
                    view.statusListener.onShowAdFailed(view.adTag, FtadShowState.ad_content_error);
                }
            }
        }
        // A failed build returns false before show, so the half-built view is never displayed.
        if (!shown) {
            return false;
        }
        
        view.show();
        return true;
    }
    
    /** 加入图片广告视图. */
    private static boolean addPictureAdView(MultiTypeAdView view, AdData ad) {
        if (ad == null) {
            return false;
        }
        // A picture ad needs an http click URL; it becomes adUrl, which notifyShown passes to the
        // report task.
        String clickUrl = ad.getClickUrl1();
        if (!FtUtil.isStringBeHttpUrl(clickUrl)) {
            return false;
        }
        // The image is stretched to the full screen width and height without filtering, ignoring
        // its aspect ratio.
        Bitmap adBitmap = ad.getPrimaryBitmap();
        // 把bitmap放到屏幕上
        Bitmap newBitmap = Bitmap.createScaledBitmap(adBitmap, FtDevice.getScreenWidth(view.getContext()),
                FtDevice.getScreenHeight(view.getContext()), false);
        if (newBitmap != null) {
            view.adUrl = clickUrl;
        } else {
            return false;
        }
        ImageView image = new ImageView(view.getContext());
        image.setImageBitmap(newBitmap);
        // The image swallows all touches, so only the close icon reacts; the picture itself is not
        // clickable.
        image.setOnTouchListener(new AdBlockTouchListener(view));
        view.addView(image, FtViewHelper.fflayout);
        /*  添加一个关闭图标进去  */
        view.closeBitmap = AdResources.getCloseFullscreenBitmap(view.getContext());
        view.closeButton = new ImageView(view.getContext());
        view.closeButton.setImageBitmap(view.closeBitmap);
        view.closeButton.setOnClickListener(new MultiTypeAdCloseListener(view));
        // Wrap-content icon pinned to the top-right corner with a 4 dp margin on every side.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int dp = DensityUtil.dipToPx(4);
        para.setMargins(dp, dp, dp, dp);
        view.addView(view.closeButton, para);
        return true;
    }
    
    /** 加入网页广告视图. */
    private static boolean addWebAdView(MultiTypeAdView view, AdData ad) {
        if (ad == null) {
            return false;
        }
        // A web ad needs both an http view URL, loaded into the WebView, and an http click URL
        // kept as adUrl.
        String viewUrl = ad.getViewUrl3();
        String clickUrl = ad.getClickUrl1();
        if ((!FtUtil.isStringBeHttpUrl(viewUrl)) || (!FtUtil.isStringBeHttpUrl(clickUrl))) {
            return false;
        }
        view.adUrl = clickUrl;
        WebView web = new WebView(view.getContext());
        web.loadUrl(viewUrl);
        // The client keeps link taps inside this WebView instead of handing them to another app.
        web.setWebViewClient(new AdWebViewClient(view));
        view.addView(web, FtViewHelper.fflayout);
        /*  添加一个关闭图标进去  */
        view.closeBitmap = AdResources.getCloseFullscreenBitmap(view.getContext());
        view.closeButton = new ImageView(view.getContext());
        view.closeButton.setImageBitmap(view.closeBitmap);
        view.closeButton.setOnClickListener(new WebAdCloseListener(view));
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int dp = DensityUtil.dipToPx(4);
        para.setMargins(dp, dp, dp, dp);
        view.addView(view.closeButton, para);
        return true;
    }
    
    /*
     * ----------------------------fields-----------------------
     */
    /** 广告位, 做数据上报. */
    private String publisherId;
    
    /**
     * Static, so the waiting ad is shared by all instances and outlives each view.
     */
    private static ArrayList adQueue;
    
    // 关闭图标
    private ImageView closeButton;
    
    private Bitmap closeBitmap;
    
    /**
     * Click URL of the built ad; notifyShown starts its report task only if this is an http URL.
     */
    private String adUrl;
    
    private String adTag;
    
    private FtadStatusListener statusListener;
    
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Nothing to set up here; the ad content is added by show through the static builders.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        
    }
    
    private MultiTypeAdView(Activity act) {
        super(act);
    }

	@Override
	protected void notifyShown() {
		/** 开启消息数据上传任务. */
		if (FtUtil.isStringBeHttpUrl(adUrl)) {
			// Starts a report task with adUrl and the publisher parameters built from publisherId.
			Task task = new Task("2", adUrl, AdRequest.buildPublisherParam(publisherId), 0);
			TaskStarter.startTask(this.getContext(), task);
		}
		// The listener hears both success and full-screen show on every display.
		if (statusListener != null) {
			statusListener.onShowAdSuccess(adTag);
			statusListener.onAdFullScreenShow(adTag);
		}
	}
	
	/** 网页加载完成时的回调, 当前不做处理. */
	void onPageLoaded(boolean loaded) {
	}
}
