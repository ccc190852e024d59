package com.adsmogo.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mediation SDK's core, the host of an adapter. It is not the real mediation: it
 * gives the adapter an activity, an ad type and a layout for its banner, and records and prints
 * what the adapter reports.
 */
public class AdsMogoInterstitialCore implements AdsMogoConfigInterface, AdsMogoCoreListener {

	public static final long DEFAULT_TIMEOUT = 20000;

	/** How long the request timer gives an adapter. */
	public long timeoutMillis = DEFAULT_TIMEOUT;

	private final Activity activity;

	private final AdsMogoConfigCenter configCenter;

	private final boolean otherSizes;

	private final RelativeLayout layout;

	private final List<String> heard = new ArrayList<String>();

	public AdsMogoInterstitialCore(Activity activity, int adType, boolean otherSizes, RelativeLayout layout) {
		this.activity = activity;
		this.configCenter = new AdsMogoConfigCenter(adType);
		this.otherSizes = otherSizes;
		this.layout = layout;
	}

	/** What the adapter reported, in order. */
	public List<String> heard() {
		synchronized (heard) {
			return new ArrayList<String>(heard);
		}
	}

	public void heard(String event) {
		synchronized (heard) {
			heard.add(event);
		}
		System.out.println("  (mediation core heard: " + event + ")");
	}

	public WeakReference<Activity> getActivityReference() {
		return new WeakReference<Activity>(activity);
	}

	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return configCenter;
	}

	public boolean getIsOtherSizes() {
		return otherSizes;
	}

	public void addMogoView(View view, RelativeLayout.LayoutParams params) {
		layout.addView(view, params);
		heard("view added: " + view.getClass().getSimpleName());
	}

	public void requestAdSuccess(ViewGroup view, int size) {
		heard("request success: " + (view == null ? null : view.getClass().getSimpleName()) + " " + size);
	}

	public void requestAdFail(ViewGroup view) {
		heard("request failed");
	}

	public void countClick(Ration ration) {
		heard("click counted for " + ration.key);
	}
}
