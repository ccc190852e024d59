/*
 * Base layout for overlay views that attach to an Activity window and close on the back key. Each
 * constructor first makes the view focusable, then calls the subclass's init. show() runs
 * prepareView and posts a message to FtJumpViewHandler, which attaches the view and calls
 * notifyShown. dismiss() posts the removal message, which ends in notifyDismissed. The handler
 * also reads and writes activity, anchorView and savedWindowFlags.
 */
package com.brarelix.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Activity跳转类型UI封装类。
 */
public abstract class FtJumpView extends RelativeLayout {

	public Activity activity;

	public FtJumpViewListener listener;

	/**
	 * 是否发生过按下返回键事件。
	 */
	private boolean backPending = false;

	/**
	 * Checked only when the back key is released; closing is allowed by default.
	 */
	protected boolean closable = true;

	/**
	 * Written by the handler when showing in full screen, and read on dismiss.
	 */
	int savedWindowFlags;

	View anchorView;

	/**
	 * 通过Handler执行显示和移除操作。
	 */
	private final Handler handler = new FtJumpViewHandler(this);
	
	private void setupFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public FtJumpView(Context context) {
		super(context);
		setupFocus();
		// init runs after the superclass constructor returns but before a subclass's own field
		// initializers, so those fields are still unset inside init.
		init(context, null);
	}

	public FtJumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFocus();
		init(context, attrs);
	}

	public FtJumpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFocus();
		init(context, attrs);
	}

	protected void prepareView() {
		
	}
	
	protected abstract void init(Context context, AttributeSet attrs);

	/**
	 * With closing disabled, neither a close button nor the back key dismisses the view.
	 */
	public final void disableClosing(boolean disabled) {
		closable = !disabled;
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不能发送到其他地方
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The press is recorded and consumed, so onKeyUp closes the view only for a press that
			// started here.
			backPending = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键在按下后抬起时执行dismiss()，除非已禁止关闭。
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backPending) {
			backPending = false;
			if (closable) {
				dismiss();
			}
			// The back key is consumed even when closing is disabled, so it never reaches the
			// Activity.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Chooses between the decor view, with the window forced full screen, and the content view.
	 */
	protected abstract boolean isFullScreen();

	public final void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
		if (anchorView != null) {
			// A Context that is not an Activity leaves activity unchanged, and the handler then
			// uses anchorView.
			if (anchorView.getContext() instanceof Activity) {
				activity = (Activity) anchorView.getContext();
			}
		}
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setListener(FtJumpViewListener listener) {
		this.listener = listener;
	}

	protected void notifyShown() {
		if (listener != null) {
			listener.onJumpViewShow(this);
		}
	}

	protected void notifyDismissed() {
		if (listener != null) {
			listener.onJumpViewDismiss(this);
		}
	}

	/**
	 * 通过Handler显示。
	 */
	public void show() {
		prepareView();
		// Attaching happens later on the handler's looper, not inside this call.
		handler.sendEmptyMessage(FtJumpViewHandler.MSG_WHAT_SHOW);
	}
	
	public void dismiss() {
		handler.sendEmptyMessage(FtJumpViewHandler.MSG_WHAT_DISMISS);
	}

}
