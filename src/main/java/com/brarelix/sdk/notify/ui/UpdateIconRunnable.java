/*
 * Runs on the owner's UI thread after ImageLoadThread finishes, showing the loaded image if the
 * image view exists.
 */
package com.brarelix.sdk.notify.ui;

final class UpdateIconRunnable implements Runnable {
  private ImageLoadThread loader;

  UpdateIconRunnable(ImageLoadThread loader) {
    this.loader = loader;
  }

  @Override
  public final void run() {
    if (this.loader.owner.downloadedIconView != null)
      this.loader.owner.downloadedIconView.setImageBitmap(this.loader.owner.downloadedIcon);
  }
}
