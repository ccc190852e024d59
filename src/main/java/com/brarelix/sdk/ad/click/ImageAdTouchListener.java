/*
 * Touch listener that forwards each event to its view's handleTouch, so that subclasses such as
 * PhoneAdView decide what a touch does.
 */
package com.brarelix.sdk.ad.click;

import android.view.MotionEvent;
import android.view.View;

final class ImageAdTouchListener implements View.OnTouchListener {
	
	private ImageAdView owner;

	ImageAdTouchListener(ImageAdView imageAdView) {
		this.owner = imageAdView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return owner.handleTouch(v, event);
	}

}
