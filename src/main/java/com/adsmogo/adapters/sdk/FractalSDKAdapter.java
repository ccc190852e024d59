/*
 * Serves a Fractal banner inside the AdsMogo banner slot. handle() accepts only ad type 2, starts
 * the request timer and initialises the Brarelix SDK without location. It then registers this
 * adapter with the SDK's global status dispatcher and builds an FtadManager and an FtadBannerView,
 * which it starts and adds, centred, to the AdsMogo view container. The SDK answers through the
 * FtadStatusListener callbacks, and most of them funnel into sendResult(). That method reports at
 * most one success or failure per request because it clears the core listener after reporting, and
 * finish() clears it too, so late callbacks are dropped. handle() must run before any callback,
 * since the callbacks read the activity field it sets.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.brarelix.sdk.BrarelixSdk;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.view.FtadBannerView;

import java.lang.ref.WeakReference;

public class FractalSDKAdapter extends AdsMogoAdapter implements FtadStatusListener
{
    private AdsMogoConfigInterface adsMogoConfigInterface;
    private Ration ration;
    /**
     * The banner view built in handle(); it is passed as the view in every result report.
     */
    private FtadBannerView adView;
    private FtadManager manager;
    /**
     * A strong reference taken from the weak activity reference in handle(). The callbacks and
     * sendResult() test it with isFinishing(), and finish() passes it to the SDK release.
     */
    private Activity activity;
    private AdsMogoConfigCenter configCenter;

    public FractalSDKAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration)
    {
        super(adsMogoConfigInterface, ration);
        this.ration = ration;
    }



    public void handle()
    {

        // Refreshed from the base class's weak reference on each call. If the interface, activity
        // or config center is missing, handle() returns without reporting anything.
        adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface != null)
        {
            WeakReference<Activity> activityWeakReference = adsMogoConfigInterface.getActivityReference();
            if (activityWeakReference != null)
            {
                activity = activityWeakReference.get();
                if (activity != null)
                {
                    configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
                    if (configCenter != null)
                    {//Banner广告
                        try
                        {
                            int type = configCenter.getAdType();
                            // Only type 2 is served. For example, type 128 goes to the else branch
                            // and is reported as a failure with a null view.
                            if (type == 2)
                            {
                                startTimer();
                                boolean isOtherSizes = adsMogoConfigInterface.getIsOtherSizes();
                                // When other sizes are not allowed, failure is reported before any
                                // SDK setup is done.
                                if (!isOtherSizes)
                                {
                                    sendResult(false, adView);
                                    return;
                                }
                                BrarelixSdk.initSdkConfig(activity, false); //如果要用位置信息，则第2个参数传true
                                //注册Fractal监听事件
                                FtadSdk.setPublisherId(ration.key);
                                // FtadStatusDispatcher holds the registration weakly and skips
                                // duplicates, so repeated handle() calls on one adapter leave a
                                // single entry.
                                FtadSdk.addFtadStatusListener(this);
                                //初始化广告管理器
                                manager = new FtadManager(activity);
                                //创建广告对象
                                adView = new FtadBannerView(activity);
                                //设置标识
                                adView.setAdIdentify("banner");
                                adView.setShowCloseButton(false);
                                //加载广告管理器监听器
                                manager.addFtadNeeder(adView);
                                //设置广告下载间隔
                                manager.setDownloadInterval(0);
                                //设置用户定义标识
                                manager.setPublisherId(ration.key);
                                //启动广告管理器
                                manager.start();
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                adsMogoConfigInterface.addMogoView(adView, layoutParams);
                                L.i("AdsMOGO SDK", "adViewRequest");

                            } else
                            {
                                //如果不支持该格式，告诉服务器这个轮询请求了失败
                                L.e("AdsMOGO SDK", "nonsupport type");
                                sendResult(false, null);
                            }
                        } catch (Exception e)
                        {
                            // An exception anywhere in the setup is reported as a failure, with
                            // whatever banner view had been built so far.
                            sendResult(false, adView);
                        }
                    }
                }
            }
        }

    }

    //清理可能存在的内存泄露
    public void finish()
    {

        if (adView != null) {
            adView = null;
        }

        if (manager != null)
        {
            manager.stop();
            manager = null;
        }
        adsMogoCoreListener = null;

        // Releases the SDK config without checking whether the activity is finishing.
        BrarelixSdk.releaseSdkConfig(activity);
        L.d("AdsMOGO SDK", "Fractal Finished");
    }

    public Ration click()
    {
        return getRation();
    }

    @Override
    public void onAdClosed(String publisherId)
    {
    }

    @Override
    public void onAdFullScreenClose(String publisherId)
    {
        L.i("AdsMOGO SDK", "fractal onAdFullScreenClose");
    }

    @Override
    public void onAdFullScreenShow(String publisherId)
    {
        shoutdownTimer();
        L.d_developer("AdsMOGO SDK", "Fractal Full Screen Show Success");
        // Each result callback stops the timer first, so the timer stops even when the report is
        // skipped because the activity is finishing.
        if (activity.isFinishing())
        {
            return;
        }
        sendResult(true, adView);
    }

    @Override
    public void onReceiveAdFailad(String key, FtadReceiveState state)
    {
        /*
         * 调用sendResult(false, adView)通知底层请求结束
         * **/
        shoutdownTimer();
        L.d("AdsMOGO SDK", "Fractal Receive Failed");
        if (activity.isFinishing())
        {
            return;
        }
        sendResult(false, adView);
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
         * 调用sendResult(false, adView)通知底层请求结束
         * Fractal AdSDK Show Failed
         * **/
        shoutdownTimer();
        L.d("AdsMOGO SDK", "Fractal Show AD Failed");
        if (activity.isFinishing())
        {
            return;
        }
        sendResult(false, adView);
    }

    @Override
    public void onShowAdSuccess(String publisherId)
    {
        /*
         * 调用sendResult(true, adView)通知底层请求结束
         * Fractal AdSDK Show Success
         * **/
        shoutdownTimer();
        L.d_developer("AdsMOGO SDK", "Fractal Show AD  Success");
        if (activity.isFinishing())
        {
            return;
        }
        sendResult(true, adView);
    }

    @Override
    public void onClick(String adKey)
    {
        // Clicks are counted only when the config center is present. They go through the
        // interstitial core's weak reference and are dropped if the core has been collected.
        if (configCenter != null)
        {
            // Clicks are counted through the core for the banner type 2, the only type this
            // adapter shows.
            if (configCenter.getAdType() == 2) {//横幅广告
                AdsMogoInterstitialCore adsMogoInterstitialCore = (AdsMogoInterstitialCore) adsMogoInterstitialCoreReference.get();
                if (adsMogoInterstitialCore != null) {
                    adsMogoInterstitialCore.countClick(getRation());
                }
            }
        }
    }

    //请求超时时调用
    public void requestTimeOut()
    {
        /*
         * 调用sendResult(false, adView)通知底层请求结束
         * **/
        shoutdownTimer();
        L.e("AdsMOGO SDK", "Fractal Time out");
        // If a result was already sent, this call still stops the timer but reports nothing,
        // because sendResult() finds the core listener null.
        sendResult(false, adView);
    }



    /**
     * Reports one request outcome to the core listener. The timer is stopped before any guard, so
     * it stops even when the report is dropped.
     */
    private void sendResult(boolean successFlag, ViewGroup view)
    {
        shoutdownTimer();
        if (activity == null)
        {
            return;
        }
        if (activity.isFinishing() || adsMogoCoreListener == null)
        {
            return;
        }
        if (!successFlag)
        {
            adsMogoCoreListener.requestAdFail(view);
        } else
        {
            adsMogoCoreListener.requestAdSuccess(view, 50);
        }
        // Clearing the listener makes reporting one-shot. For example, after onShowAdSuccess
        // reports success, a later requestTimeOut reaches sendResult(), finds the listener null
        // and returns without reporting a failure.
        adsMogoCoreListener = null;
    }
}
