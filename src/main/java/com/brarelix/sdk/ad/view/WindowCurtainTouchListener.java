/*
 * Turns horizontal drags on a side window curtain into width changes: DOWN records the raw x, each
 * MOVE adds the change since the previous event, clamps the width and lays it out, and UP or
 * CANCEL hand the curtain to slideByTouch and reset both x fields to 0.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧边合窗广告touch处理器. <br><br>
 */
final class WindowCurtainTouchListener implements View.OnTouchListener {
    
    private FtadWindowCurtainView curtain;
    
    WindowCurtainTouchListener(FtadWindowCurtainView curtain) {
        this.curtain = curtain;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX(); // 屏幕上触控的点
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // action_down时, 读取当前值
            curtain.touchDownX = x;
            curtain.touchX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // action_move时, 实时处理
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) curtain.getLayoutParams();
            // A left window widens with a rightward drag and a right one with a leftward drag; e.g.
            // a left window at 100 dragged right 40px becomes 140.
            if (curtain.position == FtadWindowCurtainView.Position_left) {
                // 如果是左合窗广告
                para.width += x - curtain.touchX;
            } else if (curtain.position == FtadWindowCurtainView.Position_right) {
                // 如果是右合窗广告
                para.width -= x - curtain.touchX;
            }
            // The += and -= above truncate the float result to int, so a width of 100 dragged 2.7
            // px becomes 102.
            if (para.width < curtain.minWidth) {
                // 如果move拖动超过了最小的宽度, 用最小宽度.
                para.width = curtain.minWidth;
            }
            // The screen-width clamp runs last, so it wins if minWidth exceeds screenWidth.
            if (para.width > curtain.screenWidth) {
                // 如果move拖动超过了屏幕宽度, 用屏幕宽度.
                para.width = curtain.screenWidth;
            }
            curtain.setLayoutParams(para);
            // On the first MOVE touchX still equals touchDownX, so what=4 is only posted from the
            // second MOVE on; e.g. down at 300 and a move to 310 post nothing, and the next move
            // does.
            if (curtain.touchX != curtain.touchDownX) {
                Message msg = curtain.moveHandler.obtainMessage();
                msg.what = 4;
                curtain.moveHandler.sendMessage(msg);
            }
            curtain.touchX = x;
            break;
        case MotionEvent.ACTION_UP:
            // action_up时, 实时处理
            FtadWindowCurtainView.slideByTouch(curtain);
            curtain.touchDownX = 0f;
            curtain.touchX = 0f;
            break;
        case MotionEvent.ACTION_CANCEL:
            // action_cancel时, 实时处理
            FtadWindowCurtainView.slideByTouch(curtain);
            curtain.touchDownX = 0f;
            curtain.touchX = 0f;
            break;
        }
        // Returning true keeps the gesture's later MOVE and UP events coming to this listener.
        return true;
    }
}
