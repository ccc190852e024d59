/*
 * Dismisses the owning TimerImageAdView when its close icon is clicked, which also cancels its
 * hide timer.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 点击关闭图标时关闭定时图片广告.
 */
final class TimerAdCloseListener implements View.OnClickListener {
    
    private TimerImageAdView owner;
    
    TimerAdCloseListener(TimerImageAdView owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.dismiss();
    }
}
