/*
 * Click listener for the video ad's close button; each click logs and dismisses the VideoAdView,
 * whose dismiss restores the saved orientation.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.base.log.Logger;

final class VideoAdClickListener implements View.OnClickListener {
	
	private VideoAdView owner;

	VideoAdClickListener(VideoAdView videoAdView) {
		this.owner = videoAdView;
	}

	public final void onClick(View v) {
		Logger.info(VideoAdView.TAG, "full screen clickView onClick");
		owner.dismiss();
	}

}
