/*
 * Full-screen jump view that shows a web page in an FtWebView, with a close button pinned to its
 * top right corner. init builds both views, and setUrl then loads a page into the web view. The
 * web view's page-start, progress and page-finish callbacks are forwarded to the jump view
 * listener. The close button dismisses the view, and a touch listener that consumes every event
 * stops touches on the background from passing through.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.view.FtViewHelper;

public final class FullScreenWebAd extends FtJumpView implements
		FtWebView.FtWebViewProgressChangeListener {

	static final String TAG = FullScreenWebAd.class.getSimpleName();
	private FtWebView webView;
	private Bitmap closeIcon;
	private ImageView closeButton;

	public FullScreenWebAd(Context context) {
		super(context);
	}

	@Override
	protected final void init(Context context, AttributeSet attr) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		// FullScreenWebTouchListener returns true for every event, so touches that land on this
		// view itself are consumed.
		setOnTouchListener(new FullScreenWebTouchListener(this));

		webView = new FtWebView(getContext());
		webView.setProgressChangedListener(this);
		webView.setVisibility(VISIBLE);
		addView(webView, FtViewHelper.fflayout);

		// Each click on the close button logs and calls dismiss on this view.
		FullScreenWebClickListener listener = new FullScreenWebClickListener(
				this);
		closeIcon = AdResources.getCloseFullscreenBitmap(getContext());
		closeButton = new ImageView(context);
		closeButton.setImageBitmap(closeIcon);
		closeButton.setOnClickListener(listener);

		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
		cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The 4 dip margin is converted to pixels so that the gap from the corner looks the same
		// at every screen density.
		int dip4 = DensityUtil.dipToPx(4);
		cp.setMargins(dip4, dip4, dip4, dip4);
		addView(closeButton, cp);
	}

	@Override
	protected final boolean isFullScreen() {
		return true;
	}

	/**
	 * Loads the page into the web view that init built.
	 */
	public final void setUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public final void pageFinished(WebView view, String url) {
		// Each forwarding callback checks listener first, because no jump view listener may have
		// been registered.
		if (listener != null)
			listener.onJumpViewLoadFinished(this);
	}

	@Override
	public final void pageStarted(WebView view, String url) {
		if (listener != null)
			listener.onJumpViewLoadStarted(this);
	}

	@Override
	public final void progressChanged(WebView view, int progress) {
		if (listener != null)
			listener.onJumpViewLoadProgressChanged(this, progress);
	}
}
