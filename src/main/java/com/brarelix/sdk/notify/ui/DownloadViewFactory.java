package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class DownloadViewFactory extends JumpAdapter
{
  @Override
  public final FtJumpView createJumpView(Context context, Bundle paramBundle)
  {
    DownloadNotifyView downloadNotifyView=new DownloadNotifyView(context);
    if (paramBundle!= null)
    {
      downloadNotifyView.setNotificationId(paramBundle.getInt( "notificationid"));
      // This icon is fetched by this call on the current thread. The bitmapUrl image is fetched
      // later by ImageLoadThread.
      downloadNotifyView.setIconBitmap( AdImageCache.loadImage(paramBundle.getString("downiconurl")));
      downloadNotifyView.setTitle(paramBundle.getString("downtitle"));
      downloadNotifyView.setType(paramBundle.getString("downtype"));
      downloadNotifyView.setSize(paramBundle.getString("downsize"));
      downloadNotifyView.setContent(paramBundle.getString("downcontent"));
      downloadNotifyView.setPkgName(paramBundle.getString("downpkgname"));
      downloadNotifyView.setUrl(paramBundle.getString("downurl"));
      downloadNotifyView.setClickStatUrl(paramBundle.getString("clickstaturl"));
      downloadNotifyView.setBitmapUrl(paramBundle.getString("downbitmapurl"));
    }
    // The setters only store values. prepareView copies them into the views, so it must run after
    // them.
    downloadNotifyView.prepareView();
    return downloadNotifyView;
  }
}
