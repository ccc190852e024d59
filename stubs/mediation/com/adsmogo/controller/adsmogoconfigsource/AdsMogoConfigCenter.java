package com.adsmogo.controller.adsmogoconfigsource;

/**
 * Stand-in for the mediation SDK's configuration: the ad type asked for (2 banner, 128
 * interstitial).
 */
public class AdsMogoConfigCenter {

	private final int adType;

	public AdsMogoConfigCenter(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}
}
