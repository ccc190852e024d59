/*
 * Builds an in-app browser: an FtWebView filling the layout and a bottom toolbar of five image
 * buttons for back, forward, reload, open externally and close. All artwork is read from the
 * "ftbase" assets and scaled to the screen width. The view registers itself as the web view's
 * progress listener. Each pageFinished refreshes the arrow images and clickability, then passes
 * the event on to the optional listener. The close button calls release, which detaches the view
 * and recycles every bitmap, and then tells the BrowserCloseListener.
 */
package com.brarelix.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewProgressChangeListener;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtBrowser extends RelativeLayout implements
		FtWebViewProgressChangeListener {
	private final static String TAG = FtBrowser.class.getSimpleName();

	/**
	 * Package-private; the public methods check it for null before use.
	 */
	FtWebView webView = null;
	private LinearLayout toolbar = null;
	private ImageView backButton = null;
	private ImageView forwardButton = null;
	private ImageView refreshButton = null;
	private ImageView outButton = null;
	private ImageView closeButton = null;
	/**
	 * Wraps bannerBitmap, so recycling the banner in release also empties this toolbar background.
	 */
	private BitmapDrawable backgroundDrawable = null;

	private Bitmap bannerBitmap = null;
	/**
	 * Gray arrows show the disabled state and white arrows the enabled one; pageFinished swaps
	 * between them.
	 */
	private Bitmap leftGrayBitmap = null;
	private Bitmap leftWhiteBitmap = null;
	private Bitmap rightGrayBitmap = null;
	private Bitmap rightWhiteBitmap = null;
	private Bitmap refreshBitmap = null;
	private Bitmap outBitmap = null;
	private Bitmap closeBitmap = null;

	/**
	 * Optional downstream listener; each web view callback is forwarded to it when it is non-null.
	 */
	private FtWebViewProgressChangeListener progressListener = null;

	/**
	 * Called from the close button only after release has run.
	 */
	BrowserCloseListener closeListener = null;

	/**
	 * Told after the close button has released the browser.
	 */
	public interface BrowserCloseListener {

		public void onBrowserClose();
	}

	public FtBrowser(Context context) {
		super(context);
		initViews(context);
	}

	public FtBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FtBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		// 1. 创建必须的View
		webView = new FtWebView(context);
		webView.setInitState(FtWebViewState.browser);
		toolbar = new LinearLayout(context);
		backButton = new ImageView(context);
		forwardButton = new ImageView(context);
		refreshButton = new ImageView(context);
		outButton = new ImageView(context);
		closeButton = new ImageView(context);
		
		// 2. 设置WebView不可获取焦点
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);

		// 3. 获取屏幕宽度
		int screenWidth = FtDevice.getScreenWidth(context);

		// 4.1 加载图片
		bannerBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_banner.png");
		leftGrayBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_leftgray.png");
		leftWhiteBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_leftwhite.png");
		rightGrayBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_rightgray.png");
		rightWhiteBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_rightwhite.png");
		refreshBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_refresh.png");
		outBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_out.png");
		closeBitmap = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_close.png");
		
		// 4.2 根据屏幕宽度进行缩放
		if (screenWidth != 720) {
			float scale = (float) screenWidth / 720.0f;
			bannerBitmap = FtBitmap.scaleBitmap(bannerBitmap, scale, true);
			leftGrayBitmap = FtBitmap.scaleBitmap(leftGrayBitmap, scale,
					true);
			leftWhiteBitmap = FtBitmap.scaleBitmap(leftWhiteBitmap, scale,
					true);
			rightGrayBitmap = FtBitmap.scaleBitmap(rightGrayBitmap, scale,
					true);
			rightWhiteBitmap = FtBitmap.scaleBitmap(rightWhiteBitmap,
					scale, true);
			refreshBitmap = FtBitmap.scaleBitmap(refreshBitmap, scale, true);
			outBitmap = FtBitmap.scaleBitmap(outBitmap, scale, true);
			closeBitmap = FtBitmap.scaleBitmap(closeBitmap, scale, true);
		}

		// 5. 创建背景图片实例
		backgroundDrawable = new BitmapDrawable(bannerBitmap);
		// Uses the display's density for the drawable's intrinsic size, so the toolbar height
		// follows the scaled banner on this display.
		backgroundDrawable.setTargetDensity(context.getResources().getDisplayMetrics());

		// 6. 设置View的ID
		webView.setId(100);
		toolbar.setId(200);

		// 7. 为ImageView设置图像
		backButton.setImageBitmap(leftGrayBitmap);
		forwardButton.setImageBitmap(rightGrayBitmap);
		refreshButton.setImageBitmap(refreshBitmap);
		outButton.setImageBitmap(outBitmap);
		closeButton.setImageBitmap(closeBitmap);

		// 8. 为Toolbar设置背景
		toolbar.setBackgroundDrawable(backgroundDrawable);
		toolbar.setGravity(Gravity.CENTER);

		// 9. 设置WebView状态监听器
		webView.setProgressChangedListener(this);

		// 10. 添加按钮监听器
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webView.goBack();
			}
		});
		forwardButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webView.goForward();
			}
		});
		refreshButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});
		outButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads the URL first requested for the current page. A null or empty value skips
				// the intent.
				String url = webView.getOriginalUrl();
				if (!TextUtils.isEmpty(url)) {
					// 11. 用外部界面打开当前页面
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Needed because getContext() may not be an Activity, and starting an activity
					// from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// release comes first, so the listener runs after the view is detached and its
				// bitmaps are recycled.
				release();
				if (closeListener != null) {
					closeListener.onBrowserClose();
				}
			}
		});

		// 12. 把按钮加入Toolbar
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All five buttons share one params object with weight 1, so the toolbar's spare width is
		// split evenly and the buttons spread across it.
		buttonParams.weight = 1.0f;
		toolbar.addView(backButton, buttonParams);
		toolbar.addView(forwardButton, buttonParams);
		toolbar.addView(refreshButton, buttonParams);
		toolbar.addView(outButton, buttonParams);
		toolbar.addView(closeButton, buttonParams);

		// 13. 把WebView和Toolbar加入本视图
		LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The web view fills the whole layout. The toolbar is added after it and pinned to the
		// bottom, so it is drawn over the web view's lower edge.
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(webView, webViewParams);
		LayoutParams toolbarParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolbarParams.addRule(RelativeLayout.ABOVE, 100);
		addView(toolbar, toolbarParams);
	}

	/**
	 * 加载url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// Any URL that FtUtil does not accept as http(s) is ignored without notice.
		if (webView != null) {
			if (FtUtil.isStringBeHttpUrl(url)) {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Bitmaps are recycled only after the view is detached. The buttons and the toolbar
		// background still reference them.
		if (webView != null) {
			webView.releaseCustomView();
		}
		FtViewHelper.removeViewFromSuperView(this);
		FtBitmap.recyle(bannerBitmap);
		FtBitmap.recyle(leftGrayBitmap);
		FtBitmap.recyle(leftWhiteBitmap);
		FtBitmap.recyle(rightGrayBitmap);
		FtBitmap.recyle(rightWhiteBitmap);
		FtBitmap.recyle(refreshBitmap);
		FtBitmap.recyle(outBitmap);
		FtBitmap.recyle(closeBitmap);
	}

	/**
	 * 设置浏览器关闭监听器
	 * 
	 * @param closeListener
	 */
	public void setBrowserCloseListener(BrowserCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * 设置WebView状态改变监听器
	 * 
	 * @param progressListener
	 */
	public void setFtWebViewProgressChangeListener(
			FtWebViewProgressChangeListener progressListener) {
		this.progressListener = progressListener;
	}

	// /////////////////////////////////////////////////
	// 实现FtWebViewProgressChangeListener接口

	@Override
	public void pageFinished(WebView view, String url) {
		if (webView != null) {
			// canGoBack and canGoForward are checked after every finished page. Each arrow turns
			// white and clickable, or gray and not clickable, to match the history.
			if (webView.canGoBack()) {
				backButton.setImageBitmap(leftWhiteBitmap);
				backButton.setClickable(true);
			} else {
				backButton.setImageBitmap(leftGrayBitmap);
				backButton.setClickable(false);
			}
			if (webView.canGoForward()) {
				forwardButton.setImageBitmap(rightWhiteBitmap);
				forwardButton.setClickable(true);
			} else {
				forwardButton.setImageBitmap(rightGrayBitmap);
				forwardButton.setClickable(false);
			}
		}
		if (toolbar != null) {
			// Logs the background's intrinsic width and height. These come from the scaled banner
			// and the density set in step 5.
			int w = toolbar.getBackground().getIntrinsicWidth();
			int h = toolbar.getBackground().getIntrinsicHeight();
			Logger.info(TAG, w, " ", h);
		}

		// Forwarded only after the toolbar state is updated, so the outer listener sees the arrows
		// already refreshed.
		if (progressListener != null) {
			progressListener.pageFinished(view, url);
		}
	}

	@Override
	public void pageStarted(WebView view, String url) {
		// Passed straight through; the browser does nothing of its own when a page starts.
		if (progressListener != null) {
			progressListener.pageStarted(view, url);
		}
	}

	@Override
	public void progressChanged(WebView view, int progress) {
		// progress is passed through unchanged from the web view.
		if (progressListener != null) {
			progressListener.progressChanged(view, progress);
		}
	}
}
