package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

/**
 * Every callback carries the publisher id. onReceiveAdFailad is spelled this way, so
 * implementations must match that spelling exactly to override it.
 */
public interface FtadStatusListener {

	/**
	 * ad receive success
	 */
	public void onReceiveAdSuccess(String publisherId);
	
	/**
	 * ad receive failed
	 * 
	 * @param state FtadReceiveState
	 */
	public void onReceiveAdFailad(String publisherId, FtadReceiveState state);
	
	/**
	 * ad click
	 */
	public void onClick(String publisherId);
	
	/**
	 * ad show success
	 */
	public void onShowAdSuccess(String publisherId);
	
	/**
	 * ad show failed
	 * 
	 * @param state FtadShowState
	 */
	public void onShowAdFailed(String publisherId, FtadShowState state);
	
	/**
	 * ad closed
	 */
	public void onAdClosed(String publisherId);
	
	/**
	 * ad full screen show
	 */
	public void onAdFullScreenShow(String publisherId);
	
	/**
	 * ad full screen closed
	 */
	public void onAdFullScreenClose(String publisherId);

}
