/*
 * Full-screen jump view wrapping an FtBrowser. init creates the browser and registers this view
 * for close and progress callbacks. show loads the url set beforehand, so setUrl must come first.
 * Page events are forwarded to the jump view listener, and each finished page starts a report
 * task. Dismissal releases the browser.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtBrowser.BrowserCloseListener;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewProgressChangeListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * A web browser view to handle ad click in web format with embedded jump view,
 * controlled by web urls.
 * 
 */
final class JumpBrowserView extends FtJumpView implements BrowserCloseListener,
        FtWebViewProgressChangeListener {
    private String url;
    private FtBrowser browser;
    private String publisherId;
    /**
     * Used as the report task's url on each finished page; only setStatUrl assigns it.
     */
    private String statUrl;

    public JumpBrowserView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        browser = new FtBrowser(getContext());
        // Registering this view as both listeners routes browser close and page events to the
        // overrides below.
        browser.setBrowserCloseListener(this);
        browser.setFtWebViewProgressChangeListener(this);
        addView(browser, FtViewHelper.fflayout);
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public final void setStatUrl(String url) {
        this.statUrl = url;
    }

    @Override
    public void show() {
        // A url that FtUtil does not accept as http leaves the browser unloaded, but the view is
        // still shown.
        if (browser != null)
            if (FtUtil.isStringBeHttpUrl(url)) {
                browser.loadUrl(url);
            }
        super.show();
    }

    @Override
    protected void notifyDismissed() {
        // The browser is released after the superclass has handled dismissal, so it is not used
        // again once released.
        super.notifyDismissed();
        if (browser != null) {
            browser.release();
        }
    }

    /**
     * The browser's close button closes this view.
     */
    @Override
    public void onBrowserClose() {
        dismiss();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void pageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onJumpViewLoadFinished(this);
        }
        // Each finished page builds a type "2" task carrying the publisher parameter. TaskStarter
        // then either sends it at once or stores it when offline.
        Task task = new Task("2", statUrl, AdRequest.buildPublisherParam(publisherId), 0);
        TaskStarter.startTask(getContext(), task);
    }

    @Override
    public void pageStarted(WebView view, String url) {
        if (listener != null) {
            listener.onJumpViewLoadStarted(this);
        }
    }

    @Override
    public void progressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onJumpViewLoadProgressChanged(this, newProgress);
        }
    }

}
