package com.brarelix.sdk.wall.adapter;

import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.wall.data.AdResponse;
import com.brarelix.sdk.wall.data.WallRequest;

/**
 * Runs the network request off the UI thread. It posts 111 only if handler2 exists, which
 * notifyShown ensures before starting this thread.
 */
final class WallListLoader extends Thread {

	private WallView wallView;

	WallListLoader(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void run() {

		// 0 means no mode was set; 11 is used as the default.
		if (wallView.pageMode == 0) {
			wallView.pageMode = 11;
		}

		WallRequest request = new WallRequest();
		String responseText = FtHttp.getPostString(wallView.getContext(),
				WallRequest.buildAdWallRequest(), request
						.buildAdParams(wallView.getContext()).toString());

		// update
		AdResponse wallData = AdResponse.parse(wallView.getContext(),
				responseText);
		// setWallData also runs setupFocus, so installed apps are already moved to the end.
		wallView.setWallData(wallData);

		// list loaded, let the handler refresh and load the icons
		if (wallView.handler2 != null) {
			wallView.handler2.sendEmptyMessage(111);
		}
	}
}
