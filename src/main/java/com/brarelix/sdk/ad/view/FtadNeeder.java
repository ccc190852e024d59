package com.brarelix.sdk.ad.view;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;

/**
 * Interface for a ad view to ask for ad content.
 */
public interface FtadNeeder {

	/**
	 * Called by {@link FtadManager} for ad view to receive the ad content.
	 * 
	 * @param adContent
	 * 			You should cast it to {@link AdData}
	 */
	public void receiveAdContent(Object adContent);
	
	/**
	 * Called by {@link FtadManager} for ad view to handling the request state.
	 * 
	 * @param state
	 * 			You can get the failure attribution
	 */
	public void receiveAdContentFailed(FtadReceiveState state);
	
	/**
	 * If it can receive an ad data.
	 * 
	 * @return
	 * 			true if they can receive ad
	 */
	public boolean canReceiveAd();
	
	/**
	 * For {@link FtadManager} to check is next request will match current ad view.
	 * This method used to filter the {@link AdData#getViewType()}. Do not return
	 * null.
	 * 
	 * @return
	 * 			all ad type the view can be accept.
	 */
	public String[] getCanReceiveAdType();
	
	/**
	 * @param manager
	 * 			 AdManager to indicate which {@link FtadManager} will be asked
	 */
	public void setAdManager(FtadManager manager);
	
	/**
	 * @return
	 * 			The {@link FtadManager} of this ad view
	 */
	public FtadManager getAdManager();
	
	/**
	 * Used to mark the ad view.
	 * 
	 * @return
	 * 			identify
	 */
	public String getAdIdentify();
	
	/**
	 * Used to mark the ad view.
	 * 
	 * @param identify
	 */
	public void setAdIdentify(String identify);
	
}
