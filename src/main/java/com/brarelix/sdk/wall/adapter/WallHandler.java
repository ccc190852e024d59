/*
 * Applies the loader threads' results on the handler's thread. Message 111 installs the parsed
 * list, refreshes the rows and starts IconLoader; message 112, sent once per loaded icon, only
 * refreshes. Both messages hide the progress bar.
 */
package com.brarelix.sdk.wall.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brarelix.sdk.wall.data.AdResponse;

final class WallHandler extends Handler {

	private WallView wallView;

	WallHandler(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 111:
				// setWallData also runs checkInstalledApps, so installed apps are already moved to the end.
				wallView.setWallData((AdResponse) msg.obj);
				if (wallView.adapter != null) {
					wallView.adapter.notifyDataSetChanged();
				}
				// Icons are fetched only after the list is set, because IconLoader reads wallData
				// while it runs.
				IconLoader iconLoader = new IconLoader(wallView);
				iconLoader.start();
				if (wallView.progressBar != null) {
					wallView.progressBar.setVisibility(View.GONE);
				}
				break;
			case 112:
				if (wallView.adapter != null) {
					wallView.adapter.notifyDataSetChanged();
				}
				if (wallView.progressBar != null) {
					wallView.progressBar.setVisibility(View.GONE);
				}
				break;
		}
	}
}
