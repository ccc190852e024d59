/*
 * Applies a side window curtain's steps on the thread of this handler's Looper: what=1 sets the
 * layout width to arg1, what=2 and what=4 show the web view and put closeBitmap on toggleImage,
 * and what=3 hides the web view and restores showBitmap. Only what=2 and what=3 report the
 * full-screen show or close to FtadStatusDispatcher, so drag updates (what=4) change the views
 * silently.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.brarelix.sdk.ad.FtadStatusDispatcher;

/**
 * 侧边合窗广告处理器. <br><br>
 */
final class WindowCurtainHandler extends Handler {
    
    private FtadWindowCurtainView curtain;
    
    WindowCurtainHandler(FtadWindowCurtainView curtain) {
        this.curtain = curtain;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
            case 1:
                int w = msg.arg1;
                // The cast requires the curtain's parent to be a FrameLayout.
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) curtain.getLayoutParams();
                para.width = w;
                curtain.setLayoutParams(para);
                break;
            case 2:
                curtain.webView.setVisibility(View.VISIBLE);
                curtain.toggleImage.setImageBitmap(curtain.closeBitmap);
                // 这里是广告打开.
                FtadStatusDispatcher.dispatchFullScreenShow(curtain.getAdIdentify());
                break;
            case 3:
                curtain.webView.setVisibility(View.GONE);
                curtain.toggleImage.setImageBitmap(curtain.showBitmap);
                // 这里是广告关闭.
                FtadStatusDispatcher.dispatchFullScreenClose(curtain.getAdIdentify());
                break;
            case 4:
                curtain.webView.setVisibility(View.VISIBLE);
                curtain.toggleImage.setImageBitmap(curtain.closeBitmap);
                break;
            }
        }
    }
}
