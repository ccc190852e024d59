/*
 * Adapts the Fractal full screen start ad to the AdsMogo interstitial flow. handle() only checks
 * that the config interface, activity and config center are present and that the ad type is 128,
 * then sets the SDK's full screen start view flag and reports the request as successful at once;
 * nothing is fetched at that point. The display happens later in showInterstitialAd(), which hands
 * this adapter to the SDK as its status listener, and the callbacks then report show success,
 * failure, click or close back to AdsMogo. handle() must run first, because it fills the config
 * interface field that showInterstitialAd() and finish() read.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.brarelix.sdk.BrarelixSdk;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.manager.FtadManager;

import java.lang.ref.WeakReference;

/**
 * Interstitial (full screen) adapter for the Fractal SDK.
 * 
 * sendReadyed()代表全屏广告请求成功
 */
public class FractalInterstitialSDKAdapter extends AdsMogoAdapter implements FtadStatusListener
{

    /**
     * Set on each handle() call from the weak reference, so null before handle() or when the
     * reference was cleared.
     */
    private AdsMogoConfigInterface adsMogoConfigInterface;
    /**
     * Kept from the constructor; its key is passed as the publisher id when the ad is shown.
     */
    private Ration ration;
    private AdsMogoConfigCenter configCenter;
    private FtadManager manager;

    public FractalInterstitialSDKAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration)
    {
        super(adsMogoConfigInterface, ration);
        this.ration = ration;
    }



    public void handle()
    {
        // Refreshed from the base class's weak reference on each call. If the interface, the
        // activity or the config center is gone, every nested check fails and handle() returns
        // without reporting any result.
        adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface != null)
        {
            WeakReference<Activity> activityWeakReference = adsMogoConfigInterface.getActivityReference();
            if (activityWeakReference != null)
            {
                Activity activity = activityWeakReference.get();
                if (activity != null)
                {
                    configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
                    if (configCenter != null)
                    {//全屏广告
                        try
                        {
                            int type = configCenter.getAdType();
                            // Only type 128 is served. For example, a config center reporting type
                            // 2 falls to the else branch and the request is reported as failed.
                            if (type == 128)
                            {
                                // Writes the global FtadConfig.needFullScreenStartView flag.
                                // FtadConfig.resetConfig() does not clear it, so it stays true for
                                // later SDK users.
                                FtadSdk.setNeedFullScreenStartView(true);
                                sendReadyed();
                            } else
                            {
                                //如果不支持该格式，告诉服务器这个轮询请求了失败
                                L.e("AdsMOGO SDK", "nonsupport type");
                                sendInterstitialRequestResult(false);
                            }
                        } catch (Exception e)
                        {
                            // Any exception from getAdType() or the flag setter counts as a failed
                            // request, the same as an unsupported type.
                            sendInterstitialRequestResult(false);
                        }
                    }
                }
            }
        }

    }

    //清理可能存在的内存泄露
    public void finish()
    {
        if (manager != null)
        {
            manager.stop();
            manager = null;
        }
        adsMogoCoreListener = null;
        /* Fractal handle the finish work */
        // Null when handle() has not run or found the config interface gone.
        WeakReference<Activity> activityWeakReference = adsMogoConfigInterface == null ? null
                : adsMogoConfigInterface.getActivityReference();
        if (activityWeakReference != null)
        {
            Activity activity = activityWeakReference.get();
            // The SDK release is skipped when the activity is collected or already finishing. In
            // that case this adapter leaves the location updates, app info and web notifications
            // set up by BrarelixSdk untouched.
            if (activity != null && !activity.isFinishing())
            {
                BrarelixSdk.releaseSdkConfig(activity);
                L.d("AdsMOGO SDK", "Fractal Finished");
            }
        }
    }

    public Ration click()
    {
        return getRation();
    }

    @Override
    public void onAdClosed(String publisherId)
    {
        /* Fractal Need Not Implementation */
    }

    @Override
    public void onAdFullScreenClose(String publisherId)
    {
        L.i("AdsMOGO SDK", "fractal onAdFullScreenClose");
        // Forwards the SDK's full screen close to AdsMogo as an interstitial close.
        sendInterstitialCloseed(false);
    }

    @Override
    public void onAdFullScreenShow(String publisherId)
    {
        shoutdownTimer();
        L.d_developer("AdsMOGO SDK", "Fractal Full Screen Show Success");
        // Both onAdFullScreenShow and onShowAdSuccess stop the timer and report show success. If
        // the SDK fires both for one display, AdsMogo receives two success reports.
        sendInterstitialShowSucceed();
    }

    @Override
    public void onReceiveAdFailad(String key, FtadReceiveState state)
    {
        /*
         * 调用sendInterstitialRequestResult(false)通知底层请求结束
         * **/
        shoutdownTimer();
        L.d("AdsMOGO SDK", "Fractal Receive Failed");
        // Receive and show failures are both reported as a failed request result, not as a
        // separate show failure.
        sendInterstitialRequestResult(false);
    }

    @Override
    public void onReceiveAdSuccess(String publisherId)
    {
        L.d("AdsMOGO SDK", "Fractal Receive AD Success");
    }

    @Override
    public void onShowAdFailed(String publisherId, FtadShowState state)
    {
        /*
         * 调用sendInterstitialRequestResult(false)通知底层请求结束
         * Fractal AdSDK Show Failed
         * **/
        shoutdownTimer();
        L.d("AdsMOGO SDK", "Fractal Show AD Failed");
        sendInterstitialRequestResult(false);
    }

    @Override
    public void onShowAdSuccess(String publisherId)
    {
        /*
         * 调用sendInterstitialShowSucceed()通知底层展示成功
         * Fractal AdSDK Show Success
         * **/
        shoutdownTimer();
        L.d_developer("AdsMOGO SDK", "Fractal Show AD  Success");
        sendInterstitialShowSucceed();
    }

    @Override
    public void onClick(String publisherId)
    {
        sendInterstitialClickCount();
    }

    //请求超时时调用
    public void requestTimeOut()
    {
        /*
         * 调用sendInterstitialRequestResult(false)通知底层请求结束
         * **/
        L.e("AdsMOGO SDK", "Fractal Time out");
        // A timeout is reported the same way as a receive or show failure.
        sendInterstitialRequestResult(false);
    }

    @Override
    //展示插屏时调用
    public void showInterstitialAd()
    {

        // Returns without reporting anything if the config interface or the activity is gone, or
        // the activity is finishing.
        WeakReference<Activity> activityWeakReference = adsMogoConfigInterface == null ? null
                : adsMogoConfigInterface.getActivityReference();
        if (activityWeakReference == null)
        {
            return;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing())
        {
            return;
        }

        try
        {
            // Starts the full screen timer. If that throws, it falls back to the ordinary timer so
            // that some timeout is still running before the show call.
            startFullTimer();
        } catch (Exception e)
        {
            startTimer();
        }
        // The base bookkeeping runs before the SDK call. The boolean that showFullScreenStartView
        // returns is not checked, so a failure reaches AdsMogo only through the listener
        // callbacks.
        super.showInterstitialAd();
        L.d("AdsMOGO SDK", "Fractal FullScreenAd success");
        // Passes the ration key as the publisher id and this adapter as the listener. The "500"
        // show parameter is handed to the ad view unchanged.
        FtadSdk.showFullScreenStartView(ration.key, activity,"500", this);

    }


    private void sendReadyed()
    {//插屏广告广告请求成功
        // For this adapter, "ready" means a request result of true sent straight from handle().
        sendInterstitialRequestResult(true);
    }
}
