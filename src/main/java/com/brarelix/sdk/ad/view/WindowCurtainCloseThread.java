/*
 * Closes the side curtain ad by posting ever smaller widths to the curtain's moveHandler from a
 * background thread, then a what=3 message.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

/**
 * 侧面合窗广告, 关闭线程. <br><br>
 */
final class WindowCurtainCloseThread extends Thread {

    private FtadWindowCurtainView curtain;

    private final int startWidth;

    WindowCurtainCloseThread(FtadWindowCurtainView curtain, int startWidth) {
        this.curtain = curtain;
        this.startWidth = startWidth;
    }

    /**
     * Narrows by 10px every 10ms down to minWidth, then always sends 3.
     */
    @Override
    public void run() {
        int w = startWidth;
        int targetWidth = curtain.minWidth;
        // With startWidth 95 and minWidth 60 the widths sent are 85, 75, 65, 60. A startWidth at
        // or under minWidth skips the loop and sends only 3.
        while (w > targetWidth) {
            w -= 10;
            // The clamp makes the last step land exactly on minWidth.
            if (w < targetWidth) {
                w = targetWidth;
            }
            Message close_msg = curtain.moveHandler.obtainMessage();
            close_msg.what = 1;
            close_msg.arg1 = w;
            curtain.moveHandler.sendMessage(close_msg);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message close_complete = curtain.moveHandler.obtainMessage();
        close_complete.what = 3;
        curtain.moveHandler.sendMessage(close_complete);
    }
}
