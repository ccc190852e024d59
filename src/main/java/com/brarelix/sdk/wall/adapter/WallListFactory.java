/*
 * Builds the ad wall page and passes the bundle's walltype value to WallView, which keeps it only
 * if it is one of the accepted modes.
 */
package com.brarelix.sdk.wall.adapter;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Recommend view
 * 
 */
public class WallListFactory extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle bundle) {
		WallView view = new WallView(context);
		if (bundle != null) {
			view.setPageMode(bundle.getInt("walltype"));
		}
		return view;
	}

}
