/*
 * Builds the full-screen browser page for an ad click by copying the target address and the
 * click-report address from the launch bundle into a new WebBrowserView.
 */
package com.brarelix.sdk.wall.adapter;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Browser view
 * 
 */
public class BrowserPageFactory extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle bundle) {
		WebBrowserView view = new WebBrowserView(context);
		if (bundle != null) {
			view.setUrl(bundle.getString("url"));
			view.setClickStatUrl(bundle.getString("clickstaturl"));
		}
		return view;
	}

}
