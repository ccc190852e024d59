/*
 * Forwards message code 10 to owner.displayAd() on the thread of this handler's Looper; every
 * other code, and a null message, is ignored.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;

/**
 * FtadView的处理器.
 * 
 */
final class FtadViewHandler extends Handler {
    
    private FtadView owner;
    
    FtadViewHandler(FtadView owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
            case 10:
                // 展示广告的消息
                owner.displayAd();
                break;
            default:
                break;
            }
        }
    }
}
