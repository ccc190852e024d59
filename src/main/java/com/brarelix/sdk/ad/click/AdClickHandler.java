/*
 * Validates an ad click and dispatches it by the ad's click type string to a download service, web
 * page, image, phone call, image with phone, or video screen. For most screen types, when
 * FtActivity is registered in the host, a bundle goes to a provider activity; otherwise a jump
 * view is built in place, anchored to the clicked view and shown. The FtadView overload resolves a
 * publisher id before delegating to the View overload. A true result means the click was
 * dispatched. False means invalid input, an unknown type, a missing image, or a failed activity
 * send.
 */
package com.brarelix.sdk.ad.click;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtJumpViewListener;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;

/**
 * Routes an ad click to the screen that matches the ad's click type.
 */
public class AdClickHandler {

    /**
     * Each guard below returns false instead of throwing, so false is the single signal for an
     * unhandled click. The listener is wired only into in-place jump views and is not passed on
     * the activity or download paths.
     */
    public static final boolean handleAdClick(final View view, final String publisherId, final AdData ad,
            FtJumpViewListener listener) {
        if (view == null || view.getContext() == null) {
            return false;
        }
        if (TextUtils.isEmpty(publisherId)) {
            return false;
        }
        if (ad == null) {
            return false;
        }
        if (!AdData.isValidClick(ad)) {
            return false;
        }

        // Click type "2" hands the download to AdDownloadTask. It returns true once the
        // intent is sent, without waiting for the download.
        if (ad.getClickType().equals("2")) {
            Bundle data = new Bundle();
            data.putString("downloadclickstat", ad.getClickStatUrl1());
            data.putString("downloadpkgname", ad.getViewParam4());
            data.putString("downloadtitle", null);
            data.putString("downloadurl", ad.getClickUrl3());
            data.putInt("downloadnotiid", -1);
            data.putBoolean("checkpkginstall", true);
            data.putString("downloadclickpublisherid", publisherId);
            data.putString("downloadclickreport", ad.getClickUrl1());
            data.putString("aoidkey", ad.getAdId());
            data.putString("endtimekey", ad.getViewParam5());
            FtService.sendIntentToFtService(view.getContext(), data,
                    AdDownloadTask.class);
            return true;
        } else if (ad.getClickType().equals("1")) {
            // With a registered FtActivity, the result is whatever sendIntentToFtActivity reports.
            // Otherwise a full-screen JumpBrowserView opens clickUrl1 and the call returns true as
            // soon as the view is shown.
            if (FtActivity.isFtActivityReg(view.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", ad.getClickUrl1());
                bundle.putString("adclickstaturl", ad.getClickStatUrl1());
                bundle.putString("publisherid", publisherId);
                return FtActivity.sendIntentToFtActivity(view.getContext(), bundle,
                        WebAdProvider.class, 0);
            } else {
                JumpBrowserView bv = new JumpBrowserView(view.getContext());
                bv.setPublisherId(publisherId);
                bv.setUrl(ad.getClickUrl1());
                bv.setListener(listener);
                bv.setAnchorView(view);
                bv.show();
                return true;
            }
        } else if (ad.getClickType().equals("3")) {
            // The image is scaled to fit 90% of the screen in each direction, truncated to int.
            // For example, a 1080x1920 screen gives a 972x1728 box.
            Bitmap bitmap = FtBitmap.scaleBitmapToFitRect(ad.getTertiaryBitmap(),
                    (int) (FtDevice.getScreenWidth(view.getContext()) * 0.9),
                    (int) (FtDevice.getScreenHeight(view.getContext()) * 0.9), false);

            // When scaling yields no bitmap, the click is reported as unhandled and nothing is
            // shown.
            if (bitmap != null) {
                if (FtActivity.isFtActivityReg(view.getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("adclickurl1", ad.getClickUrl1());
                    bundle.putString("publisherid", publisherId);
                    // The scaled bitmap travels inside the bundle as a Parcelable rather than
                    // being rebuilt by the provider.
                    bundle.putParcelable("image", bitmap);
                    return FtActivity.sendIntentToFtActivity(view.getContext(), bundle,
                            ImageAdProvider.class, 0);
                } else {
                    ImageAdView bv = new ImageAdView(view.getContext());
                    bv.setPublisherId(publisherId);
                    bv.setReportUrl(ad.getClickUrl1());
                    bv.setImage(bitmap);
                    bv.setListener(listener);
                    bv.setAnchorView(view);
                    bv.show();
                    return true;
                }
            } else {
                return false;
            }
        } else if (ad.getClickType().equals("4")) {
            // Click types are compared as exact strings, so "4", "4.1" and "4.2" are separate
            // cases. Type "4" shows the call view with no title, and clickUrl3 holds the phone
            // number.
            PhoneCallView bv = new PhoneCallView(view.getContext());
            bv.setPublisherId(publisherId);
            bv.setReportUrl(ad.getClickUrl1());
            bv.setPhone(ad.getClickUrl3());
            bv.setListener(listener);
            bv.setAnchorView(view);
            bv.show();
            return true;
        } else if (ad.getClickType().equals("4.1")) {
            // Same as type "4", but the click slogan is set as the call view's title.
            PhoneCallView bv = new PhoneCallView(view.getContext());
            bv.setPublisherId(publisherId);
            bv.setReportUrl(ad.getClickUrl1());
            bv.setTitle(ad.getClickSlogan());
            bv.setPhone(ad.getClickUrl3());
            bv.setListener(listener);
            bv.setAnchorView(view);
            bv.show();
            return true;
        } else if (ad.getClickType().equals("4.2")) {
            // Same 90% scaling as type "3". The activity bundle carries the phone number under
            // "adclickurl3" alongside the image.
            Bitmap bitmap = FtBitmap.scaleBitmapToFitRect(ad.getTertiaryBitmap(),
                    (int) (FtDevice.getScreenWidth(view.getContext()) * 0.9),
                    (int) (FtDevice.getScreenHeight(view.getContext()) * 0.9), false);
            if (bitmap != null) {
                if (FtActivity.isFtActivityReg(view.getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("adclickurl1", ad.getClickUrl1());
                    bundle.putString("adclickurl3", ad.getClickUrl3());
                    bundle.putString("publisherid", publisherId);
                    bundle.putParcelable("image", bitmap);
                    return FtActivity.sendIntentToFtActivity(view.getContext(), bundle,
                            PhoneAdProvider.class, 0);
                } else {
                    PhoneAdView bv = new PhoneAdView(view.getContext());
                    bv.setPublisherId(publisherId);
                    bv.setReportUrl(ad.getClickUrl1());
                    bv.setPhone(ad.getClickUrl3());
                    bv.setImage(bitmap);
                    bv.setListener(listener);
                    bv.setAnchorView(view);
                    bv.show();
                    return true;
                }
            }
            // Reached only when scaling returned null, since both non-null paths return earlier.
            return false;
        } else if (ad.getClickType().equals("9")) {
            // For video ads, clickUrl3 is the video address and clickUrl1 is the report url, as on
            // the phone paths.
            if (FtActivity.isFtActivityReg(view.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", ad.getClickUrl1());
                bundle.putString("adclickurl3", ad.getClickUrl3());
                bundle.putString("publisherid", publisherId);
                return FtActivity.sendIntentToFtActivity(view.getContext(), bundle,
                        VideoAdProvider.class, 0);
            } else {
                VideoAdView bv = new VideoAdView(view.getContext());
                bv.setPublisherId(publisherId);
                bv.setReportUrl(ad.getClickUrl1());
                bv.setUrl(ad.getClickUrl3());
                bv.setListener(listener);
                bv.setAnchorView(view);
                bv.show();
                return true;
            }
        } else {
            // Any click type not listed above is left unhandled.
            return false;
        }
    }

    /**
     * Handles a click on an ad shown in the given view, falling back to the
     * configured publisher id when the view's ad manager has none.
     * 
     * @param view the ad view object
     * @param ad the ad data object
     * @param listener the jump view listener object, can be null
     * @return true if the click was handled, false otherwise.
     */
    public static final boolean handleAdClick(FtadView view, AdData ad,
            FtJumpViewListener listener) {
        if (view == null) {
            return false;
        }
        // Starts empty so that a missing ad manager falls through to the FtadConfig fallback. For
        // example, if the manager is null and FtadConfig.publisherId is also empty, the method
        // returns false without inspecting the ad.
        String publisherId = "";
        if (view.getAdManager() != null) {
            publisherId = view.getAdManager().getPublisherId();
        }
        if (TextUtils.isEmpty(publisherId)) {
            publisherId = FtadConfig.publisherId;
        }
        if (TextUtils.isEmpty(publisherId)) {
            return false;
        } else {
            return handleAdClick(view, publisherId, ad, listener);
        }
    }

}
