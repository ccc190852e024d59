/*
 * Full-screen page that wraps FtBrowser. The factory sets url and clickStatUrl before the page is
 * shown, notifyShown loads the url, and the first finished page sends one click report with status
 * 1. Closing the browser dismisses the page through its listener.
 */
package com.brarelix.sdk.wall.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtBrowser.BrowserCloseListener;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewProgressChangeListener;
import com.brarelix.sdk.tool.view.FtViewHelper;
import com.brarelix.sdk.wall.task.TaskDispatcher;

/**
 * Browser view
 * 
 */
public final class WebBrowserView extends FtJumpView implements
		BrowserCloseListener, FtWebViewProgressChangeListener {

	private FtBrowser browser;
	private String url;
	/**
	 * Cleared by the first pageFinished, so later navigations or redirects in the same view send
	 * no further report.
	 */
	private boolean firstLoad = true;
	private String clickStatUrl;

	public WebBrowserView(Context context) {
		super(context);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs) {
		browser = new FtBrowser(context);
		browser.setBrowserCloseListener(this);
		browser.setFtWebViewProgressChangeListener(this);
		addView(browser, FtViewHelper.fflayout);
	}

	@Override
	protected final void notifyShown() {
		super.notifyShown();
		if (browser != null) {
			// setUrl must have been called before the page is shown, because the address is read
			// only here.
			browser.loadUrl(url);
		}
	}

	@Override
	protected final boolean isFullScreen() {
		return true;
	}

	@Override
	public final void onBrowserClose() {
		// Without a listener, a close request is ignored.
		if (listener != null) {
			listener.onJumpViewDismiss(this);
		}
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setClickStatUrl(String clickStatUrl) {
		this.clickStatUrl = clickStatUrl;
	}

	@Override
	public final void progressChanged(WebView view, int progress) {
	}

	@Override
	public final void pageStarted(WebView view, String pageUrl) {
	}

	@Override
	public final void pageFinished(WebView view, String pageUrl) {
		// report the click only for the first finished page
		if (firstLoad) {
			firstLoad = false;
			Task task = new Task("2", clickStatUrl, DensityUtil.statusParam(1), 0);
			TaskDispatcher.dispatch(this.getContext(), task);
		}
	}

}
