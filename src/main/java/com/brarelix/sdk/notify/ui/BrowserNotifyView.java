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

/**
 * This is a full-screen browser opened from a notification. When shown it loads the url and
 * cancels the notification. It reports one click after the first page finishes.
 */
public final class BrowserNotifyView extends FtJumpView implements BrowserCloseListener, FtWebViewProgressChangeListener
{
  private FtBrowser browser;
  private int notificationId;
  /**
   * This is cleared on the first finished page, so later page loads inside the browser send no
   * further report.
   */
  private boolean firstLoad = true;
  private String clickStatUrl;
  private String url;

  public BrowserNotifyView(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  protected final void notifyShown()
  {
    super.notifyShown();
    // The page loads when the view is shown, not when setUrl is called.
    if (this.browser != null)
      this.browser.loadUrl(this.url);
    Object localObject = getContext().getSystemService("notification");
    // A negative id skips cancelling. The default id 0 is still cancelled.
    if ((localObject != null) && ((localObject instanceof NotificationManager)) && (this.notificationId >= 0))
    {
      NotificationManager localNotificationManager = (NotificationManager)localObject;
      localNotificationManager.cancel(this.notificationId);
    }
  }

  @Override
  protected final void init(Context paramContext, AttributeSet paramAttributeSet)
  {
    this.browser = new FtBrowser(paramContext);
    this.browser.setBrowserCloseListener(this);
    this.browser.setFtWebViewProgressChangeListener(this);
    addView(this.browser, FtViewHelper.fflayout);
  }

  @Override
  protected final boolean isFullScreen()
  {
    return true;
  }

  public final void setNotificationId(int paramInt)
  {
    this.notificationId = paramInt;
  }

  public final void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public final void setClickStatUrl(String paramString)
  {
    this.clickStatUrl = paramString;
  }

  @Override
  public final void onBrowserClose()
  {
    if (this.listener != null)
      this.listener.onJumpViewDismiss(this);
  }

  @Override
  public final void progressChanged(WebView paramWebView, int paramInt)
  {
  }

  @Override
  public final void pageStarted(WebView paramWebView, String paramString)
  {
  }

  @Override
  public final void pageFinished(WebView paramWebView, String paramString)
  {
    // report the click only once, after the first page has loaded
    if (this.firstLoad)
    {
      this.firstLoad = false;
      // Stat code 1 is sent, the same code DownloadNotifyView sends on being shown.
      Task localTask = new Task("2", this.clickStatUrl, DensityUtil.statusParam(1), 0);
      TaskDispatcher.dispatch(getContext(), localTask);
    }
  }
}
