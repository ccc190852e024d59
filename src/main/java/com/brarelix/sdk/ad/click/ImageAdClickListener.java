/*
 * Click listener for the image ad's close button; each click logs under the image view's tag, then
 * dismisses that view.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.base.log.Logger;

final class ImageAdClickListener implements View.OnClickListener {

	private ImageAdView owner;
	
	ImageAdClickListener(ImageAdView imageAdView) {
		this.owner = imageAdView;
	}

	public final void onClick(View v) {
		Logger.info(ImageAdView.TAG, "full screen clickView onClick");
		owner.dismiss();
	}

}
