/*
 * Handles the wall's back button by asking the wall's dismiss listener to close the page; when no
 * listener is set, a tap does nothing.
 */
package com.brarelix.sdk.wall.adapter;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private WallView wallView;
	
	CloseClickListener(WallView wallView) {
		this.wallView = wallView;
	}
	@Override
	public final void onClick(View v) {
		if (wallView.listener != null) {
			wallView.listener.onJumpViewDismiss(wallView);
		}
	}

};
