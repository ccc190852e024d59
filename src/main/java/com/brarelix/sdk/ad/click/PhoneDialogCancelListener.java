/*
 * Does nothing on click; the dialog closes by itself and the ad stays shown.
 */
package com.brarelix.sdk.ad.click;

import android.content.DialogInterface;

final class PhoneDialogCancelListener implements DialogInterface.OnClickListener {

	PhoneDialogCancelListener(PhoneAdView phoneAdView) {
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
