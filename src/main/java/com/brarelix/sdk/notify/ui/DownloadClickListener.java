/*
 * Handles the install button of DownloadNotifyView. It dismisses the view, hands the download
 * details to NotifyTaskService in a bundle, and sends click stat 2. Unless the clear type is
 * install_clear, it also cancels the notification.
 */
package com.brarelix.sdk.notify.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.FtNotifyClearType;

final class DownloadClickListener
  implements View.OnClickListener
{
  private DownloadNotifyView owner;

  DownloadClickListener(DownloadNotifyView owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v)
  {
    if (this.owner.listener != null)
      this.owner.listener.onJumpViewDismiss(this.owner);
    // These download* keys are what NotifyTaskService receives; they differ from the down* keys
    // DownloadViewFactory reads.
    Bundle bundle = new Bundle();
    bundle.putString("downloadclickstat", this.owner.clickStatUrl);
    bundle.putString("downloadpkgname", this.owner.pkgName);
    bundle.putString("downloadtitle", this.owner.title);
    bundle.putString("downloadurl", this.owner.url);
    bundle.putInt("downloadnotiid", this.owner.notificationId);
    FtService.sendIntentToFtService(this.owner.getContext(), bundle, NotifyTaskService.class);
    this.owner.sendClickStat(2);
    // With install_clear, the notification is left in place here.
    if (NotifyConfig.clearType != FtNotifyClearType.install_clear)
    {
      NotificationManager notificationManager = (NotificationManager) this.owner.getContext()
          .getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(this.owner.notificationId);
    }
  }
}
