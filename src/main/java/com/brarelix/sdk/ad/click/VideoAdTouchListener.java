/*
 * Touch listener for VideoAdView that consumes every touch and keeps no reference to the view.
 */
package com.brarelix.sdk.ad.click;

import android.view.MotionEvent;
import android.view.View;

final class VideoAdTouchListener implements View.OnTouchListener {
	
	VideoAdTouchListener(VideoAdView videoAdView) {
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
