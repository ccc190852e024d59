/*
 * Click listener for PhoneCallView's cancel button; each click logs under PhoneCallView's tag and
 * dismisses the view without dialling.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.base.log.Logger;

final class PhoneCallDismissListener implements View.OnClickListener {
	
	private PhoneCallView owner;
	
	PhoneCallDismissListener(PhoneCallView phoneCallView) {
		this.owner = phoneCallView;
	}

	public final void onClick(View v) {
		Logger.info(PhoneCallView.TAG, "full screen clickView onClick");
		owner.dismiss();
	}

}
