/*
 * Runs a door curtain's close animation off the UI thread: from startHeight it lowers the height
 * 10 px every 10 ms down to contentHeight, posting each height to curtainHandler as what=1 in
 * arg1, then posting what=3 once.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

/**
 * 上下合门广告, 关闭线程. <br><br>
 */
final class DoorCurtainCloseThread extends Thread {
    
    private FtadDoorCurtainView curtain;
    
    private final int startHeight;
    
    DoorCurtainCloseThread(FtadDoorCurtainView curtain, int startHeight) {
        this.curtain = curtain;
        this.startHeight = startHeight;
    }
    
    @Override
    public void run() {
        int h = startHeight;
        int targetHeight = curtain.contentHeight;
        if (h != targetHeight) {
            while (h > targetHeight) {
                h -= 10;
                // The clamp makes the last step land exactly on the target: 125 toward 100 posts
                // 115, 105, then 100.
                if (h < targetHeight) {
                    h = targetHeight;
                }
                Message close_msg = curtain.curtainHandler.obtainMessage();
                close_msg.what = 1;
                close_msg.arg1 = h;
                curtain.curtainHandler.sendMessage(close_msg);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Message close_complete = curtain.curtainHandler.obtainMessage();
        close_complete.what = 3;
        curtain.curtainHandler.sendMessage(close_complete);
    }
}
