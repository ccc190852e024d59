/*
 * Click listener for PhoneCallView's confirm button; at click time it reads the number, report URL
 * and publisher id from the view's package-private fields.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.sys.FtIntent;

final class PhoneCallConfirmListener implements View.OnClickListener {
	
	private PhoneCallView owner;

	PhoneCallConfirmListener(PhoneCallView phoneCallView) {
		this.owner = phoneCallView;
	}

	/**
	 * Dismisses before dialling, then reports the call with the publisher id.
	 */
	public final void onClick(View v) {
		owner.dismiss();
		// The stored number is passed as is, including any tel prefix; the prefix is stripped only
		// for the title.
		FtIntent.callPhone(owner.getContext(), owner.phone);
		Task task = new Task("2", owner.reportUrl, AdRequest
				.buildPublisherParam(owner.publisherId), 0);
		TaskStarter.startTask(owner.getContext(), task);
	}

}
