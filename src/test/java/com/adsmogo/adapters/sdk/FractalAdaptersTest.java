/*
 * Robolectric tests of the banner and interstitial adapters against the local ServerRule server,
 * judged by the messages each AdsMogoInterstitialCore hears. The banner tests cover a served ad,
 * its click, rejected types and sizes, timeouts, and a finished activity. The interstitial test
 * shows a start-screen ad stored beforehand, then checks the calls that must report nothing.
 */
package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.manager.FullScreenAdManager;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.base.cache.AdImageCache;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FractalAdaptersTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Activity activity;
	private RelativeLayout layout;
	private final Ration ration = new Ration();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		// The ration key is used as the publisher id, which the request check at 1156 looks for.
		ration.key = "mogo-key";
		FtadConfig.needFullScreenStartView = false;
		// With no click animation, performClick is handled without waiting for an animation.
		FtadSdk.setFtadClickAnimType(FtadClickAnimType.anim_none);
	}

	@After
	public void tearDown() {
		// The interstitial test's handle turns this on (asserted at 1209), so it is reset for
		// later tests.
		FtadConfig.needFullScreenStartView = false;
	}

	@Test
	public void bannerAdapterShowsTheBannerAndReportsSuccessOnce() throws Exception {
		// One ad of view type 2 with a click URL on the test server.
		server.ads("appadreq.json", "{\"aoid\":\"1\",\"adviewtype\":\"2\",\"adviewparam1\":\"Mediated\","
				+ "\"adclicktype\":\"1\",\"adclickurl1\":\"{server}page\"}");
		// The second argument is the ad type the core asks for; 2 suits the banner adapter, while
		// 128 at 1206 suits the interstitial one.
		final AdsMogoInterstitialCore core = new AdsMogoInterstitialCore(activity, 2, true, layout);
		FractalSDKAdapter adapter = new FractalSDKAdapter(core, ration);
		adapter.handle();
		// The request runs on a background thread, so the test polls until success is heard.
		assertTrue(ServerRule.await(() -> core.heard().contains("request success: FtadBannerView 50")));
		// The view is added before success is reported.
		assertEquals("view added: FtadBannerView", core.heard().get(0));
		assertTrue(server.request("/appadreq ").contains("&publisherid=mogo-key&"));
		assertTrue(layout.getChildAt(0) instanceof FtadBannerView);
		assertTrue(((ViewGroup) layout.getChildAt(0)).getChildCount() > 1);
		((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
		// The click is counted on another thread, so the test polls again.
		assertTrue(ServerRule.await(() -> core.heard().contains("click counted for mogo-key")));
		adapter.finish();
		adapter.requestTimeOut();
		Thread.sleep(200);
		// After finish, a late timeout adds nothing: the three messages are view added, success
		// and click counted.
		assertEquals(3, core.heard().size());
	}

	@Test
	public void bannerAdapterFailsForOtherTypesSizesAndTimeouts() throws Exception {
		// A type the banner adapter does not take fails at once and adds no view, as 1175 checks.
		AdsMogoInterstitialCore wrongType = new AdsMogoInterstitialCore(activity, 128, true, layout);
		new FractalSDKAdapter(wrongType, ration).handle();
		assertEquals("[request failed]", wrongType.heard().toString());
		AdsMogoInterstitialCore noSizes = new AdsMogoInterstitialCore(activity, 2, false, layout);
		new FractalSDKAdapter(noSizes, ration).handle();
		assertEquals("[request failed]", noSizes.heard().toString());
		assertEquals(0, layout.getChildCount());

		// An answer with no ads, so only the timeout ends the request, with a failure after the
		// view was added.
		server.ads("appadreq.json");
		AdsMogoInterstitialCore slow = new AdsMogoInterstitialCore(activity, 2, true, layout);
		FractalSDKAdapter adapter = new FractalSDKAdapter(slow, ration);
		adapter.handle();
		adapter.requestTimeOut();
		assertEquals("[view added: FtadBannerView, request failed]", slow.heard().toString());
		adapter.finish();

		AdsMogoInterstitialCore leaving = new AdsMogoInterstitialCore(activity, 2, true, layout);
		FractalSDKAdapter late = new FractalSDKAdapter(leaving, ration);
		late.handle();
		activity.finish();
		late.requestTimeOut();
		// Once the activity has finished, the timeout reports nothing.
		assertEquals("[view added: FtadBannerView]", leaving.heard().toString());
		late.finish();
	}

	@Test
	public void interstitialAdapterShowsTheStoredStartAdAndReportsShowClickAndClose() throws Exception {
		server.image("start.png", 30, 50);
		AdData start = AdData.fromJson(new JSONObject("{aoid:'9',adviewtype:'9',adviewurl1:'" + server.url()
				+ "start.png',adviewparam1:'2099-12-31',adviewparam2:'5',adclickurl1:'" + server.url()
				+ "shown',adclicktype:'1',adclickurl4:'" + server.url() + "page'}"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(30, 50, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// The same PNG bytes are cached under the ad's image URL, so the stored ad has its image
		// locally.
		AdImageCache.saveImage(server.url() + "start.png", png.toByteArray());
		// Stored before handle, so the adapter finds an ad ready.
		FullScreenAdManager.addFullScreenAd(activity, start);

		final AdsMogoInterstitialCore core = new AdsMogoInterstitialCore(activity, 128, true, layout);
		FractalInterstitialSDKAdapter adapter = new FractalInterstitialSDKAdapter(core, ration);
		adapter.handle();
		assertTrue(FtadConfig.needFullScreenStartView);
		assertEquals("[interstitial request ready]", core.heard().toString());

		adapter.showInterstitialAd();
		ServerRule.await(() -> true);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The shown ad is the last child added to the decor view.
		ViewGroup view = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(core.heard().contains("interstitial shown"));
		// The first child's click is heard as a click, and the second child's click as the close.
		view.getChildAt(0).performClick();
		assertTrue(core.heard().contains("interstitial clicked"));
		view.getChildAt(1).performClick();
		assertTrue(ServerRule.await(() -> core.heard().contains("interstitial closed")));

		AdsMogoInterstitialCore banner = new AdsMogoInterstitialCore(activity, 2, true, layout);
		new FractalInterstitialSDKAdapter(banner, ration).handle();
		// A banner type is refused by the interstitial adapter.
		assertEquals("[interstitial request failed]", banner.heard().toString());
		activity.finish();
		FractalInterstitialSDKAdapter late = new FractalInterstitialSDKAdapter(core, ration);
		late.handle();
		// Counted after handle, so 1234 checks that both showInterstitialAd calls and the final
		// finish add no message.
		int before = core.heard().size();
		late.showInterstitialAd();
		// an adapter whose handle() never ran shows and reports nothing, and finishes quietly
		FractalInterstitialSDKAdapter unhandled = new FractalInterstitialSDKAdapter(core, ration);
		unhandled.showInterstitialAd();
		unhandled.finish();
		assertEquals(before, core.heard().size());
	}
}
