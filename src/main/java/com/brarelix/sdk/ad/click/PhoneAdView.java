/*
 * Image ad in which a tap on the lower third of the image opens a dialog that asks the user to
 * confirm a call to the configured number. handleTouch reacts only to ACTION_DOWN and consumes
 * every touch. It builds the dialog message without the number's tel prefix and wires the two
 * dialog buttons to the cancel and call listeners.
 */
package com.brarelix.sdk.ad.click;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarelix.sdk.base.log.Logger;

public final class PhoneAdView extends ImageAdView {

	private static final String TAG = PhoneAdView.class.getSimpleName();
	/**
	 * Package-private so that PhoneDialogCallListener can read the number to dial.
	 */
	String phone;

	public PhoneAdView(Context context) {
		super(context);
	}

	@Override
	protected final boolean handleTouch(View v, MotionEvent event) {
		// Without an image there is no lower third to tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v != null && imageView != null) {
			Logger.info(TAG, "action y=", event.getY(), " ", imageView.getBottom() - imageView.getHeight() / 3);
			// only touches on the lower third of the image open the call dialog, when there is a
			// number to call
			if (event.getY() > imageView.getBottom() - imageView.getHeight()
					/ 3 && event.getY() < imageView.getBottom() && phone != null) {
				TextView message = new TextView(getContext());

				if (phone.startsWith("tel://")) {
					String p = phone.substring(6);
					message.setText("确认拨打电话:" + p);
				} else if (phone.startsWith("tel:")) {
					String p = phone.substring(4);
					message.setText("确认拨打电话:" + p);
				} else
					message.setText("确认拨打电话:" + phone);
				message.setGravity(Gravity.CENTER);

				new AlertDialog.Builder(getContext())
						.setView(message)
						.setPositiveButton("取消",
								new PhoneDialogCancelListener(this))
						.setNegativeButton("呼叫", new PhoneDialogCallListener(this))
						.show();
			}
		}
		return true;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}
}
