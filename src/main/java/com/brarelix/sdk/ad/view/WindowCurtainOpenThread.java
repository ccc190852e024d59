/*
 * Runs a window curtain's open animation off the UI thread: from startWidth it widens 10 px every
 * 10 ms up to screenWidth, posting each width to moveHandler as what=1 in arg1, then posting
 * what=2 once.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

/**
 * 侧面合窗广告, 打开线程. <br><br>
 */
final class WindowCurtainOpenThread extends Thread {
    
    private FtadWindowCurtainView curtain;
    
    private final int startWidth;
    
    WindowCurtainOpenThread(FtadWindowCurtainView curtain, int startWidth) {
        this.curtain = curtain;
        this.startWidth = startWidth;
    }
    
    @Override
    public void run() {
        int w = startWidth;
        int targetWidth = curtain.screenWidth;
        if (w != targetWidth) {
            while (w < targetWidth) {
                w += 10;
                // The clamp makes the last step land exactly on the target: 100 toward 125 posts
                // 110, 120, then 125.
                if (w > targetWidth) {
                    w = targetWidth;
                }
                Message open_msg = curtain.moveHandler.obtainMessage();
                open_msg.what = 1;
                open_msg.arg1 = w;
                curtain.moveHandler.sendMessage(open_msg);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Message open_complete = curtain.moveHandler.obtainMessage();
        open_complete.what = 2;
        curtain.moveHandler.sendMessage(open_complete);
    }
}
