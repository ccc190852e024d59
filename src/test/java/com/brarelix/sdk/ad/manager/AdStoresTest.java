/*
 * Exercises the two persistent stores kept per context: FullScreenAdManager for start-screen ads
 * and OptimizerManager for ads tied to installed apps. The start-screen test traces how adding
 * replaces an ad by id, how reading drops expired entries, and how recording a showing rotates
 * which ad is least recently shown.
 */
package com.brarelix.sdk.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStoresTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a type 9 ad whose param 1 is the end date and whose param 2 comes back from the store
	 * as showTime.
	 */
	private static AdData startAd(String id, String endDate) throws Exception {
		return AdData.fromJson(new JSONObject("{aoid:'" + id + "',adtitle:'t" + id + "',adviewtype:'9',"
				+ "adviewurl1:'http://127.0.0.1/" + id + ".png',adviewparam1:'" + endDate + "',adviewparam2:'6'}"));
	}

	@Test
	public void startScreenStoreDropsExpiredAdsAndPicksTheLeastRecentlyShown() throws Exception {
		assertNull(FullScreenAdManager.getLeastRecentlyShownAd(context));
		FullScreenAdManager.addFullScreenAd(context, startAd("a", "2099-12-31"));
		FullScreenAdManager.addFullScreenAd(context, startAd("b", "2099-12-31"));
		FullScreenAdManager.addFullScreenAd(context, startAd("old", "2001-01-01"));
		// Adding a again with a new end date replaces the first a, so four adds leave three ads,
		// the expired one still among them.
		FullScreenAdManager.addFullScreenAd(context, startAd("a", "2098-01-01"));
		assertEquals(3, FullScreenAdManager.getFullScreenAdCount(context));

		// Reading removes the expired ad, dropping the count to 2, and returns b rather than the
		// re-added a.
		AdItem first = FullScreenAdManager.getLeastRecentlyShownAd(context);
		assertEquals(2, FullScreenAdManager.getFullScreenAdCount(context));
		assertEquals("b", first.adId);
		assertEquals("6", first.showTime);
		FullScreenAdManager.updateLastShownTime(context, first);
		AdItem second = FullScreenAdManager.getLeastRecentlyShownAd(context);
		assertEquals("a", second.adId);
		assertEquals("2098-01-01", second.endTime);
		// The sleep makes a's shown time later than b's, so b is once more the least recently
		// shown.
		Thread.sleep(5);
		FullScreenAdManager.updateLastShownTime(context, second);
		assertEquals("b", FullScreenAdManager.getLeastRecentlyShownAd(context).adId);
	}

	@Test
	public void optimizerKeepsInstalledAppsAdsUntilTheirEndDate() {
		// The test's own package stands in for an installed app.
		String installed = context.getPackageName();
		assertEquals("", OptimizerManager.getOptimizerIds(context));
		assertTrue(OptimizerManager.addOptimizer(context, "a1", installed, "2099-12-31"));
		assertTrue(OptimizerManager.addOptimizer(context, "a2", installed, "2099-12-31"));
		// Adding a1 again with another date still succeeds and a1 appears once; an uninstalled
		// package and an empty end date are refused, and a5 with a past date is accepted yet left
		// out of the comma-joined id list.
		assertTrue(OptimizerManager.addOptimizer(context, "a1", installed, "2098-12-31"));
		assertFalse(OptimizerManager.addOptimizer(context, "a3", "com.not.installed", "2099-12-31"));
		assertFalse(OptimizerManager.addOptimizer(context, "a4", installed, ""));
		assertTrue(OptimizerManager.addOptimizer(context, "a5", installed, "2001-01-01"));
		assertEquals("a1,a2", OptimizerManager.getOptimizerIds(context));
	}
}
