package com.adsmogo.adapters;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the base class of the ad-mediation SDK that loads this SDK's adapters as plug-ins.
 * It is not the real mediation SDK: it holds what its host (AdsMogoInterstitialCore) hands an
 * adapter, passes the adapter's reports on to that host, and runs the request timer, which calls
 * requestTimeOut() when it runs out.
 */
public abstract class AdsMogoAdapter {

	protected final WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;

	protected WeakReference<AdsMogoInterstitialCore> adsMogoInterstitialCoreReference;

	protected AdsMogoCoreListener adsMogoCoreListener;

	private final Ration ration;

	private Timer timer;

	public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
		this.ration = ration;
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
		if (configInterface instanceof AdsMogoInterstitialCore) {
			AdsMogoInterstitialCore core = (AdsMogoInterstitialCore) configInterface;
			adsMogoInterstitialCoreReference = new WeakReference<AdsMogoInterstitialCore>(core);
			adsMogoCoreListener = core;
		}
	}

	public abstract void handle();

	public abstract void finish();

	public abstract void requestTimeOut();

	public Ration getRation() {
		return ration;
	}

	public void startTimer() {
		startFullTimer();
	}

	public void startFullTimer() {
		shoutdownTimer();
		AdsMogoInterstitialCore core = core();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				requestTimeOut();
			}
		}, core == null ? AdsMogoInterstitialCore.DEFAULT_TIMEOUT : core.timeoutMillis);
	}

	public void shoutdownTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void sendInterstitialRequestResult(boolean ready) {
		report("interstitial request " + (ready ? "ready" : "failed"));
	}

	public void sendInterstitialShowSucceed() {
		report("interstitial shown");
	}

	public void sendInterstitialCloseed(boolean clicked) {
		report("interstitial closed");
	}

	public void sendInterstitialClickCount() {
		report("interstitial clicked");
	}

	public void showInterstitialAd() {
		report("interstitial show asked");
	}

	private AdsMogoInterstitialCore core() {
		return adsMogoInterstitialCoreReference == null ? null : adsMogoInterstitialCoreReference.get();
	}

	private void report(String event) {
		AdsMogoInterstitialCore core = core();
		if (core != null) {
			core.heard(event);
		}
	}
}
