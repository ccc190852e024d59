/*
 * Shows a full-screen browser for a notification click. The factory sets the url, notification id
 * and click-stat URL, and init builds the FtBrowser and registers this view for its close and page
 * events. When the view is shown, the page loads and the notification is cancelled. The first
 * finished page reports the click through TaskDispatcher, and closing the browser dismisses the
 * view through the inherited listener.
 */
package com.brarelix.sdk.notify.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtBrowser.BrowserCloseListener;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewProgressChangeListener;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.notify.task.TaskDispatcher;
import com.brarelix.sdk.tool.view.FtViewHelper;

public final class BrowserNotifyView extends FtJumpView implements BrowserCloseListener, FtWebViewProgressChangeListener
{
  private FtBrowser browser;
  private int notificationId;
  /**
   * Cleared on the first pageFinished, so later page loads such as redirects or followed links
   * send no further click stat.
   */
  private boolean firstLoad = true;
  private String clickStatUrl;
  private String url;

  public BrowserNotifyView(Context context)
  {
    super(context);
  }

  @Override
  protected final void notifyShown()
  {
    super.notifyShown();
    // browser is created in init, so loadUrl runs only once init has run.
    if (this.browser != null)
      this.browser.loadUrl(this.url);
    Object service = getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // Checks the service type before the cast; an id below 0 leaves the notification in place,
    // while an unset id stays 0 and is cancelled.
    if ((service != null) && ((service instanceof NotificationManager)) && (this.notificationId >= 0))
    {
      ((NotificationManager) service).cancel(this.notificationId);
    }
  }

  @Override
  protected final void init(Context context, AttributeSet attrs)
  {
    this.browser = new FtBrowser(context);
    this.browser.setBrowserCloseListener(this);
    this.browser.setFtWebViewProgressChangeListener(this);
    addView(this.browser, FtViewHelper.fflayout);
  }

  @Override
  protected final boolean isFullScreen()
  {
    return true;
  }

  public final void setNotificationId(int notificationId)
  {
    this.notificationId = notificationId;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final void setClickStatUrl(String clickStatUrl)
  {
    this.clickStatUrl = clickStatUrl;
  }

  @Override
  public final void onBrowserClose()
  {
    if (this.listener != null)
      this.listener.onJumpViewDismiss(this);
  }

  /**
   * Progress and page-start events are ignored; only pageFinished acts.
   */
  @Override
  public final void progressChanged(WebView view, int progress)
  {
  }

  @Override
  public final void pageStarted(WebView view, String url)
  {
  }

  @Override
  public final void pageFinished(WebView view, String url)
  {
    // report the click only once, after the first page has loaded
    if (this.firstLoad)
    {
      this.firstLoad = false;
      Task task = new Task("2", this.clickStatUrl, DensityUtil.statusParam(1), 0);
      TaskDispatcher.dispatch(getContext(), task);
    }
  }
}
