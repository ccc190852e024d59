/*
 * Tap handler for an AdContentLayout that picks a click animation from FtadConfig.clickAnimType,
 * stores it in the layout's clickAnim with the layout as listener, and starts it on contentView or
 * the layout, so the click is handled in onAnimationEnd. When no animation applies, it handles and
 * dispatches the click straight away.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;
import android.view.animation.Animation;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.click.AdClickHandler;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.tool.anim.FtAnim;

import java.util.Random;

/** 
 * @ClassName: ClickAnimListener 
 * @Description: 点击动画
 */
final class ClickAnimListener implements View.OnClickListener {
    
    private AdContentLayout adContent;
    
    ClickAnimListener(AdContentLayout content) {
        adContent = content;
    }

    @Override
    public final void onClick(View v) {
        Animation tmp = null;
        if(FtadConfig.clickAnimType != FtadClickAnimType.anim_none) {
            if(FtadConfig.clickAnimType == FtadClickAnimType.anim_random) {
                Random rand = new Random();
                // Math.abs returns a negative value for Integer.MIN_VALUE, but its remainder is
                // then 0, so r is always 0 (shake) or 1 (scale).
                int r = Math.abs(rand.nextInt()) % 2;
                if(r == 1) {
                    tmp = FtAnim.getScaleAnim();
                } else {
                    tmp = FtAnim.getShakeAnim();
                }
            } else if(FtadConfig.clickAnimType == FtadClickAnimType.anim_scale) {
                tmp = FtAnim.getScaleAnim();
            } else if(FtadConfig.clickAnimType == FtadClickAnimType.anim_shake) {
                tmp = FtAnim.getShakeAnim();
            }
        }
        // Stored even when null, so an earlier animation that ends later is ignored by
        // onAnimationEnd.
        adContent.clickAnim = tmp;
        if(adContent.clickAnim != null) {
            adContent.clickAnim.setAnimationListener(adContent);
            if(adContent.contentView != null) {
                adContent.contentView.startAnimation(adContent.clickAnim);
            } else {
                adContent.startAnimation(adContent.clickAnim);
            }
        } else {
            // With no animation, the click is handled at once, and dispatched as onAnimationEnd
            // does when handled.
            if (AdClickHandler.handleAdClick(adContent.adView, adContent.adData, adContent)
                    && adContent.adView != null) {
                FtadStatusDispatcher.dispatchClick(adContent.adView.getAdIdentify());
            }
        }
    }

}
