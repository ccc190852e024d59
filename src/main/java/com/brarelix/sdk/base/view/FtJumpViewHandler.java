/*
 * Performs the show and dismiss steps of an FtJumpView on the thread whose Looper it was built on.
 * To show, it reuses or creates FrameLayout params and picks a target: activity first, then
 * anchorView. In full-screen mode it attaches to the decor view, and otherwise to the content
 * view. It calls notifyShown only if attaching succeeds, then requests focus. To dismiss, it
 * restores the window's full-screen state, removes the view and notifies.
 */
package com.brarelix.sdk.base.view;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarelix.sdk.tool.view.FtActivityViewTools;
import com.brarelix.sdk.tool.view.FtContentViewTools;
import com.brarelix.sdk.tool.view.FtDecorViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

final class FtJumpViewHandler extends Handler {

    private FtJumpView jumpView;

    FtJumpViewHandler(FtJumpView jumpView) {
        // The no-argument Handler constructor binds to the current thread's Looper and throws if
        // that thread has none.
        super();
        this.jumpView = jumpView;
    }

    public static final int MSG_WHAT_SHOW = 10;

    public static final int MSG_WHAT_DISMISS = 11;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_SHOW:
                // Existing FrameLayout params are reused. Any other kind, or none, is replaced by
                // MATCH_PARENT in both dimensions.
                FrameLayout.LayoutParams params = null;
                ViewGroup.LayoutParams originalParams = jumpView.getLayoutParams();
                if (originalParams instanceof FrameLayout.LayoutParams) {
                    params = (FrameLayout.LayoutParams) originalParams;
                }
                if (params == null) {
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // With both activity and anchorView null, nothing is attached and no listener is
                // called, but focus is still requested.
                if (jumpView.activity != null) {
                    if (jumpView.isFullScreen()) {
                        // 保存窗口的flags
                        jumpView.savedWindowFlags = jumpView.activity.getWindow().getAttributes().flags;
                        // 全屏
                        if (!FtActivityViewTools.isActivityFullScreen(jumpView.activity)) {
                            FtActivityViewTools.setActivityFullScreen(jumpView.activity, true);
                        }
                        // 将FtJumpView添加到DecorView上
                        if (FtDecorViewTools.addViewToDecorView(jumpView, jumpView.activity, params, jumpView.isFullScreen())) {
                            jumpView.notifyShown();
                        }
                    } else {
                        // 将FtJumpView添加到ContentView上
                        if (FtContentViewTools.addViewToContentView(jumpView, jumpView.activity, params)) {
                            jumpView.notifyShown();
                        }
                    }
                } else if (jumpView.anchorView != null) {
                    // The anchor path neither saves window flags nor changes the full-screen
                    // state.
                    if (jumpView.isFullScreen()) {
                        if (FtDecorViewTools.addViewToDecorView(jumpView, jumpView.anchorView, params, jumpView.isFullScreen())) {
                            jumpView.notifyShown();
                        }
                    } else {
                        if (FtContentViewTools.addViewToContentView(jumpView, jumpView.anchorView, params)) {
                            jumpView.notifyShown();
                        }
                    }
                }
                // Focus lets the back key reach FtJumpView.onKeyDown and onKeyUp.
                jumpView.requestFocus();
                jumpView.requestFocusFromTouch();
                break;
            case MSG_WHAT_DISMISS:
                // 恢复状态
                if (jumpView.isFullScreen() && !FtViewHelper.isFullScreen(jumpView.savedWindowFlags)) {
                    FtActivityViewTools.setActivityFullScreen(jumpView.activity, false);
                }
                FtViewHelper.removeViewFromSuperView(jumpView);
                // Unlike show, the dismiss listener is called whether or not removal succeeded.
                jumpView.notifyDismissed();
                break;
            default:
                break;
        }
    }
    
}
