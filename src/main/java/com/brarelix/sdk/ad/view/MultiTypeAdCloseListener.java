/*
 * Dismisses the owning MultiTypeAdView when its close icon is clicked; attached by the picture-ad
 * path.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 点击关闭图标时关闭图片广告.
 */
final class MultiTypeAdCloseListener implements View.OnClickListener {
    
    private MultiTypeAdView owner;
    
    MultiTypeAdCloseListener(MultiTypeAdView owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.dismiss();
    }
}
