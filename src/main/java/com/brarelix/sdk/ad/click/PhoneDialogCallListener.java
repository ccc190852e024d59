/*
 * Dialog button listener that PhoneAdView uses for its call button; it reads the number, report
 * URL and publisher id from the PhoneAdView when clicked.
 */
package com.brarelix.sdk.ad.click;

import android.content.DialogInterface;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.sys.FtIntent;

final class PhoneDialogCallListener implements DialogInterface.OnClickListener {
	private PhoneAdView owner;
	
	PhoneDialogCallListener(PhoneAdView phoneAdView) {
		this.owner = phoneAdView;
	}

	/**
	 * Dismisses the ad, dials the number, then reports the call with the publisher id.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		owner.dismiss();
		// The stored number is dialled as is; the tel prefix is removed only for the dialog
		// message.
		FtIntent.callPhone(owner.getContext(), owner.phone);
		Task task = new Task("2", owner.reportUrl, AdRequest
				.buildPublisherParam(owner.publisherId), 0);
		TaskStarter.startTask(owner.getContext(), task);
	}
}
