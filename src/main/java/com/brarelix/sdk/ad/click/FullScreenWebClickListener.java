/*
 * Click listener for the full-screen web ad's close button; each click logs and dismisses the
 * owning view.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.base.log.Logger;

final class FullScreenWebClickListener implements View.OnClickListener {
	private FullScreenWebAd owner;

	FullScreenWebClickListener(FullScreenWebAd webAd) {
		this.owner = webAd;
	}

	public final void onClick(View v) {
		Logger.info(FullScreenWebAd.TAG, "full screen clickView onClick");
		owner.dismiss();
	}
}
