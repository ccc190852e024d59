/*
 * The ad bitmap is also passed in, cast from the parcelable stored under "image", and closing is
 * not disabled.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Builds an ImageAdView. Its report URL comes from "adclickurl1" and its publisher id from
 * "publisherid".
 */
public class ImageAdProvider extends JumpAdapter {

	@Override
	public final FtJumpView createJumpView(Context context, Bundle params) {
		ImageAdView imageAdView = new ImageAdView(context);
		imageAdView.disableClosing(false);
		// Each value is set only when params is non-null; with null params no image is set, so
		// prepareView adds nothing.
		if (params != null)
			imageAdView.setReportUrl(params.getString("adclickurl1"));
		if (params != null)
			imageAdView.setPublisherId(params.getString("publisherid"));
		if (params != null)
			imageAdView.setImage((Bitmap) (params.getParcelable("image")));
		return imageAdView;
	}
}
