/*
 * Dismisses the owning MultiTypeAdView when the close icon of its web-page ad is clicked.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 点击关闭图标时关闭网页广告.
 */
final class WebAdCloseListener implements View.OnClickListener {
    
    private MultiTypeAdView owner;
    
    WebAdCloseListener(MultiTypeAdView owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.dismiss();
    }
}
