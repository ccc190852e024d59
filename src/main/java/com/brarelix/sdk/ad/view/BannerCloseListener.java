/*
 * Click listener that releases its FtadBannerView when the view it is set on is tapped.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class BannerCloseListener implements View.OnClickListener {
    
    private FtadBannerView bannerView;

    BannerCloseListener(FtadBannerView banner) {
        bannerView = banner;
    }

    @Override
    public final void onClick(View v) {
    	bannerView.release();
    }

}
