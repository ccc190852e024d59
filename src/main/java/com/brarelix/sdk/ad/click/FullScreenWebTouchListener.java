/*
 * Touch listener that ignores its ad argument and consumes every touch event by returning true.
 */
package com.brarelix.sdk.ad.click;

import android.view.MotionEvent;
import android.view.View;

final class FullScreenWebTouchListener implements View.OnTouchListener {

	FullScreenWebTouchListener(FullScreenWebAd webAd) {
	}

	public final boolean onTouch(View v, MotionEvent arg1) {
		return true;
	}
}
