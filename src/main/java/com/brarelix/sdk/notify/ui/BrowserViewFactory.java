package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class BrowserViewFactory extends JumpAdapter {
    @Override
    public final FtJumpView createJumpView(Context paramContext, Bundle paramBundle) {
        // Without a bundle the url stays null and the id stays 0, and 0 passes the cancel check in
        // notifyShown.
        BrowserNotifyView localBrowserNotifyView = new BrowserNotifyView(paramContext);
        if (paramBundle != null) {
            localBrowserNotifyView.setUrl(paramBundle.getString("url"));
            localBrowserNotifyView.setNotificationId(paramBundle.getInt("notificationid"));
            localBrowserNotifyView.setClickStatUrl(paramBundle.getString("clickstaturl"));
        }
        return localBrowserNotifyView;
    }
}
