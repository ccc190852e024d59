/*
 * Handles the cancel button of DownloadNotifyView: it dismisses the view through its listener, if
 * one is set, then sends click stat 6.
 */
package com.brarelix.sdk.notify.ui;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  private DownloadNotifyView owner;

  CancelClickListener(DownloadNotifyView owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v)
  {
    if (this.owner.listener != null)
      this.owner.listener.onJumpViewDismiss(this.owner);
    this.owner.sendClickStat(6);
  }
}
