/*
 * Builds a BrowserNotifyView from a bundle's url, notificationid and clickstaturl keys; with a
 * null bundle the view keeps its defaults. A missing notificationid reads as 0, which notifyShown
 * still cancels.
 */
package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.JumpAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class BrowserViewFactory extends JumpAdapter {
    @Override
    public final FtJumpView createJumpView(Context context, Bundle bundle) {
        BrowserNotifyView view = new BrowserNotifyView(context);
        if (bundle != null) {
            view.setUrl(bundle.getString("url"));
            view.setNotificationId(bundle.getInt("notificationid"));
            view.setClickStatUrl(bundle.getString("clickstaturl"));
        }
        return view;
    }
}
