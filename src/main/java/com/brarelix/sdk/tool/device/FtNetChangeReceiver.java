/*
 * Refreshes network info through FtNetInfo.getNetInfo each time a broadcast reaches this receiver.
 */
package com.brarelix.sdk.tool.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FtNetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		FtNetInfo.getNetInfo(context);
	}
}
