/*
 * Shows a full-screen image ad that hides itself on a timer: show picks the least recently shown
 * AdItem, loads its image from AdImageCache, stretches it to the screen and adds it with a close
 * icon before calling the base show. notifyShown records the show time, schedules hideTask after a
 * clamped 5 to 8 seconds, starts the report task and notifies the listener; dismiss cancels the
 * timer first so the task cannot fire afterwards. Taps on the image are turned into an AdData
 * click.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.click.AdClickHandler;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdItem;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.manager.FullScreenAdManager;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏图片定时消失广告.
 */
public final class TimerImageAdView extends FtJumpView implements View.OnClickListener {
    
    /**
     * 显示全屏图片广告.
     * 
     * @param publisherId
     *            广告位
     * @param act
     *            activity
     * @param adTag
     *            广告标识
     * @param ls
     *            广告状态回调监听者，可为null
     * @return 
     * 			  是否显示了
     */
    public static boolean show(String publisherId, Activity act, String adTag, FtadStatusListener ls) {
        if (!FtadConfig.needFullScreenStartView) {
            // 如果未开启全屏启动View.
            return false;
        }
        if (act == null) {
            return false;
        }
        // Ads are rotated by last shown time, which notifyShown updates for the ad actually shown.
        AdItem ad = FullScreenAdManager.getLeastRecentlyShownAd(act.getApplicationContext());
        if (!AdItem.isValid(ad)) {
            // 如果没有数据
            return false;
        }
        String url = ad.url;
        // A null bitmap from AdImageCache aborts the show with false.
        Bitmap resultBitmap = AdImageCache.loadImage(url);
        if (resultBitmap == null) {
            return false;
        }
        // 按屏幕尺寸拉伸图片
        Bitmap newBitmap = Bitmap.createScaledBitmap(resultBitmap, FtDevice.getScreenWidth(act.getApplicationContext()),
                FtDevice.getScreenHeight(act.getApplicationContext()), true);
        // newBitmap is the image stretched with filtering to the exact screen size, whatever its
        // aspect ratio.
        if (newBitmap != null) {
            TimerImageAdView view = new TimerImageAdView(act);
            // These must be set before show, because notifyShown reads adItem, publisherId, adTag
            // and statusListener.
            view.publisherId = publisherId;
            view.activity = act;
            view.adTag = adTag;
            view.statusListener = ls;
            view.adItem = ad;
            view.setBitmap(newBitmap);
            view.show();
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * ----------------------------fields-----------------------
     */
    /**
     * 广告位.
     */
    private String publisherId;
    
    // 关闭图标
    private ImageView closeButton;
    private Bitmap closeBitmap;

    // 广告content
    private ImageView adImageView;
    
    private Timer hideTimer;
	/**
	 * One task per view, run once by hideTimer; java.util.Timer accepts a given TimerTask for
	 * scheduling only once.
	 */
	private final TimerTask hideTask = new TimerHideTask(this); 
	
	private String adTag;
	private FtadStatusListener statusListener;
	/**
	 * Source of the report URL, the show time and the click fields; it must be set before show.
	 */
	private AdItem adItem;
    
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        
    }
    
    private TimerImageAdView(Context context) {
        super(context);
    }
    
    // -----------------------------------------private methods---------------------------------------

    /**
     * 添加广告图片及关闭图标.
     * 
     * @param bm
     *            广告图片bitmap
     */
    private void setBitmap(Bitmap bm) {
        // A null bitmap adds nothing, leaving the view empty.
        if (bm != null) {
            adImageView = new ImageView(getContext());
            adImageView.setImageBitmap(bm);
            // The view itself handles image clicks in onClick; the close icon gets its own
            // listener.
            adImageView.setOnClickListener(this);
            addView(adImageView, FtViewHelper.fflayout);
            /*  添加一个关闭图标进去  */
            closeBitmap = AdResources.getCloseFullscreenBitmap(getContext());
            closeButton = new ImageView(getContext());
            closeButton.setImageBitmap(closeBitmap);
            closeButton.setOnClickListener(new TimerAdCloseListener(this));
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
            para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int dp = DensityUtil.dipToPx(4);
            para.setMargins(dp, dp, dp, dp);
            addView(closeButton, para);
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the ad image count as clicks, and a null adItem makes them do nothing.
        if (v == adImageView) {
        	if (adItem != null) {
	        	AdData data = new AdData("click");
	        	data.setClickType(adItem.clickType);
	        	data.setClickUrl2(adItem.clickUrl2);
	        	data.setClickUrl3(adItem.clickUrl3);
	        	// The item's clickUrl4 goes into the AdData's clickUrl1 slot, beside the matching
	        	// click type, clickUrl2 and clickUrl3.
	        	data.setClickUrl1(adItem.clickUrl4);
				// The listener's onClick fires only when AdClickHandler reports the click as
				// handled.
				if (AdClickHandler.handleAdClick(this, publisherId, data, null) && statusListener != null) {
					statusListener.onClick(adTag);
				}
        	}
        }
    }
    
	@Override
	protected void notifyShown() {
		FullScreenAdManager.updateLastShownTime(this.getContext(), adItem);
		int showTime = 0;
		try {
			// A missing or non-numeric showTime falls back to 0, which the clamp below raises to
			// 5.
			showTime = adItem.showTime == null ? 0 : Integer.parseInt(adItem.showTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Display seconds are clamped to 5..8: "3" gives 5, "6" stays 6, "12" gives 8.
		if (showTime < 5) {
			showTime = 5;// 不够5秒按5秒算
		}
		if (showTime > 8) {
			showTime = 8;// 超过8秒按8秒算
		}
		// 接口的意义就是多少秒时间消失
		hideTimer = new Timer();
		// The delay is in milliseconds, so 6 seconds schedules the task after 6000 ms on the
		// timer's own thread.
		hideTimer.schedule(hideTask, 1000 * showTime);
		
		/** 开启消息数据上传任务. */
		Task task = new Task("2", adItem.reportUrl, AdRequest.buildPublisherParam(publisherId), 0);
		// Starts the report task with adItem.reportUrl and the publisher parameters on every show.
		TaskStarter.startTask(this.getContext(), task);
		if (statusListener != null) {
			statusListener.onShowAdSuccess(adTag);
			statusListener.onAdFullScreenShow(adTag);	// 全屏广告展示
		}
	}
	
	@Override
	protected void notifyDismissed() {
		// On dismissal the listener only hears the full-screen close event.
		if (statusListener != null) {
			statusListener.onAdFullScreenClose(adTag);		// 全屏广告关闭
		}
	}
	
	@Override
	public void dismiss() {
		// The timer is stopped and dropped before the base dismiss, so hideTask cannot run after a
		// manual close and a repeated dismiss skips this block.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.purge();
			hideTimer = null;
		}
		super.dismiss();
	}
}
