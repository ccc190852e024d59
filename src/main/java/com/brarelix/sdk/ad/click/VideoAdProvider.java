package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Builds a VideoAdView. The video path comes from "adclickurl3" and the publisher id from
 * "publisherid".
 */
public class VideoAdProvider extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle params) {
		VideoAdView videoAdView = new VideoAdView(context);
		videoAdView.disableClosing(false);
		if (params != null)
			videoAdView.setReportUrl(params.getString("adclickurl1"));
		if (params != null)
			videoAdView.setUrl(params.getString("adclickurl3"));
		// Null params leave the publisher id null, and notifyShown then passes that null to
		// AdRequest.buildPublisherParam.
		if (params != null)
			videoAdView.setPublisherId(params
					.getString("publisherid"));
		return videoAdView;
	}
}
