package com.brarelix.sdk.ad.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 上下合门广告touch处理器. <br><br>
 */
final class DoorCurtainTouchListener implements View.OnTouchListener {
    
    private FtadDoorCurtainView curtain;
    
    DoorCurtainTouchListener(FtadDoorCurtainView curtain) {
        this.curtain = curtain;
    }

    /**
     * Always returns true so the curtain consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout parentFrameLayout = (FrameLayout) curtain.getParent();
        // Screen height is re-read from the parent on every event, and the parent must be a
        // FrameLayout.
        curtain.screenHeight = parentFrameLayout.getHeight();
        float y = event.getRawY(); // 屏幕上触控的点
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // action_down时, 读取当前值
            curtain.touchStartY = y;
            curtain.touchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // action_move时, 实时处理
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) curtain.getLayoutParams();
            // A top curtain grows with a downward drag and a bottom one with an upward drag; e.g. a
            // top curtain at 200 dragged down 30px becomes 230. Any other position leaves the
            // height unchanged.
            if (curtain.position == FtadDoorCurtainView.Position_top) {
                // 如果是上合门广告
                para.height += y - curtain.touchY;
            } else if (curtain.position == FtadDoorCurtainView.Position_bottom) {
                // 如果是下合门广告
                para.height -= y - curtain.touchY;
            }
            // Height is clamped to contentHeight..screenHeight; if contentHeight exceeds
            // screenHeight, the screen height wins.
            if (para.height < curtain.contentHeight) {
                // 如果move拖动超过了最小的高度, 用最小高度.
                para.height = curtain.contentHeight;
            }
            if (para.height > curtain.screenHeight) {
                // 如果move拖动超过了屏幕高度, 用屏幕高度.
                para.height = curtain.screenHeight;
            }
            curtain.setLayoutParams(para);
            // On the first move touchY still equals the down point, so message 4 is sent only
            // after the finger has moved away from it.
            if (curtain.touchY != curtain.touchStartY) {
                // 只要移动, 就要手工更新数据.
                Message msg = curtain.curtainHandler.obtainMessage();
                msg.what = 4;
                curtain.curtainHandler.sendMessage(msg);
            }
            curtain.touchY = y;
            break;
        case MotionEvent.ACTION_UP:
            // action_up时, 实时处理
            FtadDoorCurtainView.handleTouchUp(curtain);
            // Reset so a stale position cannot leak into the next gesture.
            curtain.touchStartY = 0f;
            curtain.touchY = 0f;
            break;
        case MotionEvent.ACTION_CANCEL:
            // action_cancel时, 实时处理
            FtadDoorCurtainView.handleTouchUp(curtain);
            curtain.touchStartY = 0f;
            curtain.touchY = 0f;
            break;
        }
        return true;
    }
}
