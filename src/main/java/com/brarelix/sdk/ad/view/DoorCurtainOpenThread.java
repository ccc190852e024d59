/*
 * Runs a door curtain's open animation off the UI thread: from startHeight it raises the height 10
 * px every 10 ms up to screenHeight, posting each height to curtainHandler as what=1 in arg1, then
 * posting what=2 once.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

/**
 * 上下合门广告, 打开线程. <br><br>
 */
final class DoorCurtainOpenThread extends Thread {
    
    private FtadDoorCurtainView curtain;
    
    private final int startHeight;
    
    DoorCurtainOpenThread(FtadDoorCurtainView curtain, int startHeight) {
        this.curtain = curtain;
        this.startHeight = startHeight;
    }
    
    @Override
    public void run() {
        int h = startHeight;
        int targetHeight = curtain.screenHeight;
        if (h != targetHeight) {
            while (h < targetHeight) {
                h += 10;
                // The clamp makes the last step land exactly on the target: 100 toward 125 posts
                // 110, 120, then 125.
                if (h > targetHeight) {
                    h = targetHeight;
                }
                Message open_msg = curtain.curtainHandler.obtainMessage();
                open_msg.what = 1;
                open_msg.arg1 = h;
                curtain.curtainHandler.sendMessage(open_msg);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Message open_complete = curtain.curtainHandler.obtainMessage();
        open_complete.what = 2;
        curtain.curtainHandler.sendMessage(open_complete);
    }
}
