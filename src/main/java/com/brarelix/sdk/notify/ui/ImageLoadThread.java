/*
 * Loads the bitmapUrl image from AdImageCache on a background thread, stores it in the owner, then
 * posts UpdateIconRunnable to the owner's UI thread.
 */
package com.brarelix.sdk.notify.ui;

import com.brarelix.sdk.base.cache.AdImageCache;

final class ImageLoadThread extends Thread
{
  DownloadNotifyView owner;

  ImageLoadThread(DownloadNotifyView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.downloadedIcon = AdImageCache.loadImage(this.owner.bitmapUrl);
    this.owner.post(new UpdateIconRunnable(this));
  }
}
