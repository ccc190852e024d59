/*
 * Consumes every touch on its view by always returning true; the owner argument is not kept.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拦截广告图片上的所有触摸事件.
 */
final class AdBlockTouchListener implements View.OnTouchListener {
    
    AdBlockTouchListener(MultiTypeAdView owner) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
