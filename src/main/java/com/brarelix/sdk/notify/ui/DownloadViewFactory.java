/*
 * Builds a DownloadNotifyView from a notification bundle: each down* key goes to its setter, then
 * prepareView copies the values into the views. The icon is fetched from AdImageCache here on the
 * calling thread, while the downbitmapurl image is only stored and is loaded when the view is
 * shown.
 */
package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class DownloadViewFactory extends JumpAdapter
{
  @Override
  public final FtJumpView createJumpView(Context context, Bundle bundle)
  {
    DownloadNotifyView downloadNotifyView=new DownloadNotifyView(context);
    if (bundle!= null)
    {
      downloadNotifyView.setNotificationId(bundle.getInt( "notificationid"));
      downloadNotifyView.setIconBitmap( AdImageCache.loadImage(bundle.getString("downiconurl")));
      downloadNotifyView.setTitle(bundle.getString("downtitle"));
      downloadNotifyView.setType(bundle.getString("downtype"));
      downloadNotifyView.setSize(bundle.getString("downsize"));
      downloadNotifyView.setContent(bundle.getString("downcontent"));
      downloadNotifyView.setPkgName(bundle.getString("downpkgname"));
      downloadNotifyView.setUrl(bundle.getString("downurl"));
      downloadNotifyView.setClickStatUrl(bundle.getString("clickstaturl"));
      downloadNotifyView.setBitmapUrl(bundle.getString("downbitmapurl"));
    }
    // Runs even with a null bundle, leaving the fields null.
    downloadNotifyView.prepareView();
    return downloadNotifyView;
  }
}
