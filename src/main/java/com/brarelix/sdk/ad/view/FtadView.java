package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.base.log.Logger;

/**
 * The base class to display ads.
 */
public abstract class FtadView extends RelativeLayout implements FtadNeeder {

	private static final String TAG = FtadView.class.getSimpleName();

	/**
	 * receive next ad content
	 */
	protected AdData pendingAd;
	
	/**
	 * Used to handler ad data
	 * 
	 */
	public final Handler receiveHandler = new FtadViewHandler(this);
	
	/**
	 * @see {@link FtadNeeder#setAdIdentify(String)}
	 */
	private String adIdentify;
	
	/**
	 * @see {@link FtadNeeder#setAdManager(FtadManager)}
	 */
	private FtadManager adManager;
	
	/**
	 * If set (not -1), this interval is passed to the AdManager.
	 * 
	 * @see {@link FtadView#setManagerDownloadInterval(int)}
	 */
	private int managerDownloadInterval = -1;

	/**
	 * If the view is show, the AdManager will request for AdData.
	 * 
	 * @see {@link FtadView#isViewShow()}.
	 * @see {@link FtadView#setViewShow(boolean)}.
	 * @see {@link FtadView#FtadView(Context)}
	 */
	private boolean viewShow = true;
	
	/**
	 * initView runs here, before subclass field initializers. A subclass field with an initializer
	 * is reassigned after initView returns.
	 */
	public FtadView(Context context) {
		super(context);
		initView(context, null);
	}

	public FtadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public FtadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	
	public void receiveAdContentFailed(FtadReceiveState state) {
		FtadStatusDispatcher.dispatchReceiveFailed(adIdentify, state);
	}

	/**
	 * Called when the view was created.
	 * 
	 * @param context
	 * @param attrs
	 * 			if not null, there will be an package: 
	 * 			"http://schemas.android.com/apk/res/"
	 */
	protected abstract void initView(Context context, AttributeSet attrs);
	

	/**
	 * Display the new ad content.
	 */
	protected abstract void displayAd();
	
	/**
	 * If the setting was VISIBLE, {@link #isViewShow()} will be set to true.
	 * 
	 * @see {@link #setViewShow(boolean)}
	 */
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// INVISIBLE and GONE both mark the view not shown, so the subclasses' canReceiveAd refuses
		// ads.
		if (visibility == View.VISIBLE) {
			setViewShow(true);
		} else {
			setViewShow(false);
		}
	}
	
	/**
	 * Window visibility also sets viewShow, overriding whatever setVisibility last set, and starts
	 * or stops the manager to match.
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		Logger.info(TAG, "onWindowVisibilityChanged:", visibility);
		super.onWindowVisibilityChanged(visibility);
		
		if (visibility == View.VISIBLE) {
			setViewShow(true);
			
			if (adManager != null && adManager.isStop()) {
				adManager.start();
			}
		} else {
			setViewShow(false);
			
			if (adManager != null && !adManager.isStop()) {
				adManager.stop();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		Logger.info(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		setViewShow(true);
		
		// create and start a default AdManager
		if (adManager == null && FtadConfig.autoStartManager) {
			// Created only when no manager is set and auto start is enabled.
			FtadManager autoStartManager = new FtadManager(getContext());
			autoStartManager.addFtadNeeder(this);
			
			// -1 means no interval was set, so the manager keeps its own.
			if (managerDownloadInterval != -1) {
				autoStartManager.setDownloadInterval(managerDownloadInterval);
			}
			autoStartManager.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.info(TAG, "onDetachedFromWindow");
		super.onDetachedFromWindow();
		setViewShow(false);
		
		// The manager is stopped only once its last needer is gone, so a shared manager keeps
		// serving other views.
		if (adManager != null && FtadConfig.autoStartManager) {
			adManager.removeFtadNeeder(this);
			if (adManager.getFtadNeederNum() == 0) {
				adManager.stop();
			}
		}
	}
	
	/**
	 * The previous manager is released the same way as on detach. The new one is not registered
	 * with this view here.
	 */
	public void setAdManager(FtadManager manager) {
		if (adManager != null) {
			adManager.removeFtadNeeder(this);
			if (adManager.getFtadNeederNum() == 0) {
				adManager.stop();
			}
		}
		adManager = manager;
	}


	public FtadManager getAdManager() {
		return adManager;
	}
	
	/**
	 * AdManager will request for AdData in this interval.
	 * 
	 * @param seconds
	 */
	public void setManagerDownloadInterval(int seconds) {
		// Stored so that a manager auto-started later also gets it.
		managerDownloadInterval = seconds;
		
		if (adManager != null) {
			adManager.setDownloadInterval(managerDownloadInterval);
		}
	}

	public String getAdIdentify() {
		return adIdentify;
	}

	public void setAdIdentify(String identify) {
		this.adIdentify = identify;
	}
	
	/**
	 * If the view is show, the AdManager will request for AdData.
	 * 
	 * @return
	 * 			view is show
	 */
	public boolean isViewShow() {
		return viewShow;
	}
	
	/**
	 * If the view is show, the AdManager will request for AdData.
	 * 
	 * @param show
	 */
	public void setViewShow(boolean show) {
		this.viewShow = show;
	}
	
}
