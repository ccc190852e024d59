/*
 * Callbacks for an FtJumpView; FtJumpView itself calls only onJumpViewShow and onJumpViewDismiss.
 */
package com.brarelix.sdk.base.view;

public interface FtJumpViewListener {
	
	public void onJumpViewLoadStarted(FtJumpView view);
	
	public void onJumpViewLoadProgressChanged(FtJumpView view, int progress);
	
	public void onJumpViewLoadFinished(FtJumpView view);

	public void onJumpViewShow(FtJumpView view);

	public void onJumpViewDismiss(FtJumpView view);
	
}
