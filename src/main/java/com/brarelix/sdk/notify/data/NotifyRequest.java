/*
 * Builds the query parameters and the URL for the notification ad push request, on top of the
 * shared AdRequest. The full parameter string puts this module's version, publisher id and SDK
 * version first, then the device parameters, then the parent class's ad parameters.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.tool.FtUtil;

public class NotifyRequest extends AdRequest {

    private static final String TAG = NotifyRequest.class.getSimpleName();

    /**
     * Static, so it can be used without an instance. It starts with "version=" and no leading "&",
     * so it must be the first part of the query string.
     */
    public static final StringBuffer buildParams(Context context) {
        StringBuffer builder = new StringBuffer();

        builder.append("version=");
        builder.append("1.0");
        builder.append("&publisherid=");
        builder.append(NotifyConfig.publisherId);
        builder.append("&sdkversion=");
        builder.append(FtNotifySdk.getFtNotifySdkVersion());

        builder.append(AdRequest.buildDeviceParams(context));

        return builder;
    }

    @Override
    public final StringBuffer buildAdParams(Context context) {
        StringBuffer builder = new StringBuffer();
        // Order matters: the notify parameters come first, and the parent's parameters are
        // appended after them.
        builder.append(NotifyRequest.buildParams(context));
        builder.append(super.buildAdParams(context));
        Logger.info(TAG, builder.toString());
        return builder;
    }

    /**
     * 构建广告请求URL.
     *
     * @return 完整的请求URL.
     */
    public static String buildAdPushRequest() {

        // The endpoint name is joined directly to the server URL with no separator. Because
        // FtUtil.string skips nulls, a null server URL leaves just "appadpushreq".
        String request = buildRequestUrl(FtUtil.string(AppInfo.getServerUrl(), "appadpushreq")).toString();
        Logger.info(TAG, request);
        return request;
    }


}
