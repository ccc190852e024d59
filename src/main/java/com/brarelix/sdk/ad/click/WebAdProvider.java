/*
 * Jump adapter that builds a JumpBrowserView with closing not disabled. The page comes from
 * "adclickurl1", the stat URL from "adclickstaturl" and the publisher id from "publisherid".
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class WebAdProvider extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle params) {
		JumpBrowserView webView = new JumpBrowserView(context);
		webView.disableClosing(false);
		// With null params none of the three values is set.
		if (params != null)
			webView.setUrl(params.getString("adclickurl1"));
		if (params != null)
			webView.setStatUrl(params.getString("adclickstaturl"));
		if (params != null)
			webView.setPublisherId(params.getString("publisherid"));
		return webView;
	}
}
