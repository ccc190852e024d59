package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Builds a PhoneAdView. The phone number comes from "adclickurl3", the report URL from
 * "adclickurl1" and the publisher id from "publisherid".
 */
public class PhoneAdProvider extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle params) {
		PhoneAdView phoneAdView = new PhoneAdView(context);
		phoneAdView.disableClosing(false);
		if (params != null)
			phoneAdView.setReportUrl(params.getString("adclickurl1"));
		if (params != null)
			phoneAdView.setPhone(params.getString("adclickurl3"));
		if (params != null)
			phoneAdView.setPublisherId(params.getString("publisherid"));
		// A missing "image" entry leaves the image null, so nothing is drawn.
		if (params != null)
			phoneAdView.setImage((Bitmap) (params.getParcelable("image")));
		return phoneAdView;
	}
}
