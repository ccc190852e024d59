/*
 * Callbacks for when a watched package is installed and an attempt to open it succeeds or fails.
 */
package com.brarelix.sdk.base.sys;

public interface InstallListener
{
	public void onOpenSuccess(String pkg);

	public void onOpenFailed(String pkg);
}
