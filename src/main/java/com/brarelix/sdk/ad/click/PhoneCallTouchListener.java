/*
 * Touch listener set on PhoneCallView that consumes every touch and keeps no reference to the
 * view.
 */
package com.brarelix.sdk.ad.click;

import android.view.MotionEvent;
import android.view.View;

final class PhoneCallTouchListener implements View.OnTouchListener {

	PhoneCallTouchListener(PhoneCallView phoneCallView) {
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
