/*
 * Handler for an FtadBannerView: message 1 opens a FullScreenWebAd on the banner's adUrl, anchored
 * to the banner with the banner as listener; other messages and null are ignored.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;

import com.brarelix.sdk.ad.click.FullScreenWebAd;

final class BannerHandler extends Handler {

	private FtadBannerView bannerView;

	BannerHandler(FtadBannerView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case 1: {
			FullScreenWebAd ad = new FullScreenWebAd(bannerView.getContext());
			ad.setUrl(bannerView.adUrl);
			ad.setListener(bannerView);
			ad.setAnchorView(bannerView);
			ad.show();
		}
			break;
		}
	}
}
