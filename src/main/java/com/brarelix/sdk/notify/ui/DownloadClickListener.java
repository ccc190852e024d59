package com.brarelix.sdk.notify.ui;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;

import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.FtNotifyClearType;

/**
 * Install button. It dismisses the view and hands the download details to NotifyTaskService. It
 * reports code 2 and then may cancel the notification.
 */
final class DownloadClickListener
  implements View.OnClickListener
{
  private DownloadNotifyView owner;

  DownloadClickListener(DownloadNotifyView paramDownloadNotifyView)
  {
    this.owner = paramDownloadNotifyView;
  }

  public final void onClick(View paramView)
  {
    if (this.owner.listener != null)
      this.owner.listener.onJumpViewDismiss(this.owner);
    Bundle localBundle = new Bundle();
    localBundle.putString("downloadclickstat", this.owner.clickStatUrl);
    localBundle.putString("downloadpkgname", this.owner.pkgName);
    localBundle.putString("downloadtitle", this.owner.title);
    localBundle.putString("downloadurl", this.owner.url);
    localBundle.putInt("downloadnotiid", this.owner.notificationId);
    // The keys here must match what NotifyTaskService reads from the intent bundle.
    FtService.sendIntentToFtService(this.owner.getContext(), localBundle, NotifyTaskService.class);
    this.owner.sendClickStat(2);
    // Under install_clear the notification stays posted after this click. Every other clear type
    // cancels it here.
    if (NotifyConfig.clearType != FtNotifyClearType.install_clear)
    {
      NotificationManager localNotificationManager = (NotificationManager)this.owner.getContext().getSystemService("notification");
      localNotificationManager.cancel(this.owner.notificationId);
    }
  }
}
