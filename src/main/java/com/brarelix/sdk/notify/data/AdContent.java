/*
 * Holds one push ad creative read from a server JSON object and decides whether its display and
 * click fields are complete enough to use. fromJson copies each field from a fixed key without
 * checking it, and may change the shared daily send limit from "pushtime" as a side effect.
 * isValid checks display fields by viewType first and then click fields by clickType, and an ad
 * passes only if both stages pass. The bitmap is never read from JSON and stays null until
 * setBitmap is called.
 */
package com.brarelix.sdk.notify.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.notify.push.NotifyPrecheck;
import com.brarelix.sdk.tool.FtUtil;

import org.json.JSONObject;

/**
 * 推送广告素材内容.
 */
public class AdContent {

    private static final String TAG = AdContent.class.getSimpleName();

    // aoid -- 广告素材id.
    private String adId;

    // adviewtype -- 展示类型 [2/3/10].
    private String viewType;

    // adviewparam1 -- 展示参数1 [string].
    private String viewParam1;

    // adviewparam2 -- 展示参数2 [string].
    private String viewParam2;

    // adviewurl1 -- 展示url [string].
    private String viewUrl;

    /**
     * Not filled by fromJson; stays null until setBitmap stores an image for the ad.
     */
    private Bitmap bitmap;

    // adviewstaturl1 -- 展示上报统计url [string: stat url].
    private String viewStatUrl;

    // adclicktype -- 点击类型 [1/2].
    private String clickType;

    // adclickurl1 -- 点击url1 [string].
    private String clickUrl1;

    // adclickurl2 -- 点击url2 [string].
    private String clickUrl2;

    // adclickparam1 -- 点击参数1 [string].
    private String clickParam1;

    //  adclickparam2 -- 点击参数2 [string].
    private String clickParam2;

    //  adclickparam3 -- 点击参数3 [string].
    private String clickParam3;

    // adclickparam4 -- 点击参数4 [string].
    private String clickParam4;

    // adclickstaturl1 -- 点击上报统计url [string: stat url].
    private String clickStatUrl;

    /**
     * 检查广告素材内容是否合法.
     *
     * @param ad 广告素材内容.
     * @return 合法返回true, 否则返回false.
     */
    public static final boolean isValid(AdContent ad) {
        // First stage: the display fields must match the rules for viewType.
        boolean isValidAd = false;
        if ((ad != null) && (!TextUtils.isEmpty(ad.viewType))) {
            // Type "2" needs an http URL and both display params, type "3" needs only the URL, and
            // type "10" needs the URL and param1. Any other type, such as "5", fails.
            if (ad.viewType.equals("2")
                    && FtUtil.isStringBeHttpUrl(ad.viewUrl)
                    && !TextUtils.isEmpty(ad.viewParam1)
                    && !TextUtils.isEmpty(ad.viewParam2)) {
                isValidAd = true;
            } else if (ad.viewType.equals("3")
                    && FtUtil.isStringBeHttpUrl(ad.viewUrl)) {
                isValidAd = true;
            } else if (ad.viewType.equals("10")
                    && FtUtil.isStringBeHttpUrl(ad.viewUrl)
                    && !TextUtils.isEmpty(ad.viewParam1)) {
                isValidAd = true;
            }
        }
        // The click check runs only after the display check passed. The flag is reset so the click
        // fields must also pass.
        if (isValidAd) {
            isValidAd = false;
            if ((ad != null) && (!TextUtils.isEmpty(ad.clickType))) {
                if (ad.clickType.equals("2")
                        && FtUtil.isStringBeHttpUrl(ad.clickUrl1)
                        && FtUtil.isStringBeHttpUrl(ad.clickUrl2)
                        && !TextUtils.isEmpty(ad.clickParam1)
                        && !TextUtils.isEmpty(ad.clickParam2)
                        && !TextUtils.isEmpty(ad.clickParam3)
                        && !TextUtils.isEmpty(ad.clickParam4)) {
                    isValidAd = true;
                } else if (ad.clickType.equals("1")
                        && FtUtil.isStringBeHttpUrl(ad.clickUrl1)) {
                    isValidAd = true;
                }
            }
        }
        return isValidAd;
    }

    /**
     * 根据一定格式的Json创建AdContent实例.
     * 
     * @param json 广告素材Json.
     * @return AdContent实例, json为null时返回null.
     */
    public static final AdContent fromJson(JSONObject json) {
        // A null object is the only case that returns null. Every other object yields an instance,
        // even one with no usable fields.
        if (json == null) {
            return null;
        }
        // "pushtime" also sets NotifyPrecheck.maxDailySend, a static field shared by the whole
        // SDK, so the last parsed ad decides the value.
        String pushCount = json.optString("pushtime");
        int count = 0;
        if (!TextUtils.isEmpty(pushCount)) {
            try {
                count = Integer.parseInt(pushCount);
            } catch (NumberFormatException e) {
                // A non-numeric value such as "abc" falls back to 2.
                count = 2;
            }

            // Only 1 to 9 is written. Values such as "0" or "15" leave the current limit
            // unchanged.
            if ((count > 0) && (count < 10)) {
                NotifyPrecheck.maxDailySend = count;
            }
        }

        // optString returns an empty string for a missing key, so missing fields become "" rather
        // than null.
        String adId = json.optString("aoid");
        String adViewType = json.optString("adviewtype");
        String adViewUrl1 = json.optString("adviewurl1");
        String adViewParam1 = json.optString("adviewparam1");
        String adViewParam2 = json.optString("adviewparam2");
        String adViewStatUrl1 = json.optString("adviewstaturl1");

        String adClickType = json.optString("adclicktype");
        String adClickUrl1 = json.optString("adclickurl1");
        String adClickUrl2 = json.optString("adclickurl2");
        String adClickParam1 = json.optString("adclickparam1");
        String adClickParam2 = json.optString("adclickparam2");
        String adClickParam3 = json.optString("adclickparam3");
        String adClickParam4 = json.optString("adclickparam4");
        String adClickStatUrl1 = json.optString("adclickstaturl1");

        // Fields are assigned without validation, so callers must run isValid before showing the
        // ad.
        AdContent adContent = new AdContent();
        adContent.adId = adId;
        adContent.viewType = adViewType;
        adContent.viewUrl = adViewUrl1;
        adContent.viewParam1 = adViewParam1;
        adContent.viewParam2 = adViewParam2;
        adContent.viewStatUrl = adViewStatUrl1;

        adContent.clickType = adClickType;
        adContent.clickUrl1 = adClickUrl1;
        adContent.clickUrl2 = adClickUrl2;
        adContent.clickParam1 = adClickParam1;
        adContent.clickParam2 = adClickParam2;
        adContent.clickParam3 = adClickParam3;
        adContent.clickParam4 = adClickParam4;
        adContent.clickStatUrl = adClickStatUrl1;

        // Logs every parsed field at debug level, one line per field.
        Logger.debug(TAG, "aoid:", adContent.adId);

        Logger.debug(TAG, "adViewType:", adContent.viewType);
        Logger.debug(TAG, "adViewParam1:", adContent.viewParam1);
        Logger.debug(TAG, "adViewParam2", adContent.viewParam2);
        Logger.debug(TAG, "adViewUrl1:", adContent.viewUrl);
        Logger.debug(TAG, "adViewStatUrl1:", adContent.viewStatUrl);

        Logger.debug(TAG, "adClickType:", adContent.clickType);
        Logger.debug(TAG, "adClickUrl1:", adContent.clickUrl1);
        Logger.debug(TAG, "adClickUrl2:", adContent.clickUrl2);
        Logger.debug(TAG, "adClickParam1:", adContent.clickParam1);
        Logger.debug(TAG, "adClickParam2:", adContent.clickParam2);
        Logger.debug(TAG, "adClickParam3:", adContent.clickParam3);
        Logger.debug(TAG, "adClickParam4:", adContent.clickParam4);
        Logger.debug(TAG, "adClickStatUrl1:", adContent.clickStatUrl);

        return adContent;
    }

    public final String getViewType() {
        return viewType;
    }

    public final String getViewUrl() {
        return viewUrl;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Lets the caller attach the image it fetched for the ad. The image is not checked against
     * viewUrl.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final String getViewParam1() {
        return viewParam1;
    }

    public final String getViewParam2() {
        return viewParam2;
    }

    public final String getClickType() {
        return clickType;
    }

    public final String getClickUrl1() {
        return clickUrl1;
    }

    public final String getClickUrl2() {
        return clickUrl2;
    }

    public final String getViewStatUrl() {
        return viewStatUrl;
    }

    public final String getClickParam1() {
        return clickParam1;
    }

    public final String getClickParam2() {
        return clickParam2;
    }

    public final String getClickParam3() {
        return clickParam3;
    }

    public final String getClickParam4() {
        return clickParam4;
    }

    public final String getClickStatUrl() {
        return clickStatUrl;
    }

}
