/*
 * Applies a door curtain's animation and drag steps on the thread of this handler's Looper: what=1
 * sets the layout height to arg1, what=2 and what=4 hide the banner, show the web view and put
 * hiddenBitmap on the handle, and what=3 reverses that. Only what=2 and what=3 also report the
 * full-screen show or close to FtadStatusDispatcher, so drag updates (what=4) switch the views
 * without firing events; other codes are ignored.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.brarelix.sdk.ad.FtadStatusDispatcher;

/**
 * 上下合门广告处理器. <br><br>
 */
final class DoorCurtainHandler extends Handler {
    
    private FtadDoorCurtainView curtain;
    
    DoorCurtainHandler(FtadDoorCurtainView curtain) {
        this.curtain = curtain;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
            case 1:
                int h = msg.arg1;
                // The cast requires the curtain's parent to be a FrameLayout.
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) curtain.getLayoutParams();
                para.height = h;
                curtain.setLayoutParams(para);
                break;
            case 2:
                curtain.bannerView.setVisibility(View.GONE);
                curtain.handleView.setImageBitmap(curtain.hiddenBitmap);
                curtain.webView.setVisibility(View.VISIBLE);
                // 这里是广告打开.
                FtadStatusDispatcher.dispatchFullScreenShow(curtain.getAdIdentify());
                break;
            case 3:
                curtain.bannerView.setVisibility(View.VISIBLE);
                curtain.handleView.setImageBitmap(curtain.handleBitmap);
                curtain.webView.setVisibility(View.GONE);
                // 这里是广告关闭.
                FtadStatusDispatcher.dispatchFullScreenClose(curtain.getAdIdentify());
                break;
            case 4:
                curtain.bannerView.setVisibility(View.GONE);
                curtain.handleView.setImageBitmap(curtain.hiddenBitmap);
                curtain.webView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
