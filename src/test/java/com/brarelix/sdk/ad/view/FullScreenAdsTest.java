/*
 * Tests the insert and start-screen full-screen ads. Each test turns on the matching static
 * switch, serves ad JSON, and calls request, which starts the manager and waits until the given
 * condition holds. Then the FtadSdk show call adds the ad view as a new decor child, so the tests
 * count decor children before and after. tearDown turns both switches off again because they are
 * static.
 */
package com.brarelix.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.RecordingListener;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.manager.FullScreenAdManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final RecordingListener listener = new RecordingListener();
	private Activity activity;
	private ViewGroup decor;
	private FtadManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		activity.setContentView(new FrameLayout(activity));
		decor = (ViewGroup) activity.getWindow().getDecorView();
		manager = new FtadManager(activity);
		manager.setDownloadInterval(0);
		server.image("full.png", 30, 50);
	}

	@After
	public void tearDown() {
		FtadSdk.setNeedInsertView(false);
		FtadSdk.setNeedFullScreenStartView(false);
	}

	/**
	 * Starts the manager and fails the test unless the condition comes true within
	 * ServerRule.await.
	 */
	private void request(Callable<Boolean> done) throws Exception {
		manager.start();
		assertTrue(ServerRule.await(done));
	}

	@Test
	public void insertAdIsQueuedShownReportedAndClosed() throws Exception {
		FtadSdk.setNeedInsertView(true);
		server.ads("appadreq.json", "{\"aoid\":\"4\",\"adviewtype\":\"4\",\"adviewurl1\":\"{server}full.png\","
				+ "\"adviewparam1\":\"a\",\"adviewparam2\":\"b\",\"adclickurl1\":\"{server}insertshown\"}");
		request(() -> !MultiTypeAdView.canShow());
		// This is the decor child count before the show, so the ad view is added at exactly this
		// index.
		int windows = decor.getChildCount();
		assertTrue(FtadSdk.showInsertView("pos-1", activity, "insert", listener));
		ServerRule.await(() -> true);
		assertEquals(windows + 1, decor.getChildCount());
		MultiTypeAdView view = (MultiTypeAdView) decor.getChildAt(windows);
		assertTrue(ServerRule.await(() -> server.request("/insertshown ") != null));
		// The view report ends with the publisher id passed to showInsertView, not one set on the
		// manager.
		assertTrue(server.request("/insertshown ").endsWith("&publisherid=pos-1"));
		// The listener passed to showInsertView sees "shown" before "fullscreen shown".
		assertEquals("[shown, fullscreen shown]", listener.calls.toString());
		// Child 1 of the insert view is its close control, and clicking it detaches the view.
		view.getChildAt(1).performClick();
		ServerRule.await(() -> true);
		assertNull(view.getParent());
		// Once the ad has been shown and closed, a second show call has nothing to show and
		// returns false.
		assertFalse(FtadSdk.showInsertView("pos-1", activity, "insert", listener));
	}

	@Test
	public void webInsertAdShowsItsPage() throws Exception {
		FtadSdk.setNeedInsertView(true);
		server.ads("appadreq.json", "{\"aoid\":\"5\",\"adviewtype\":\"5\",\"adviewurl3\":\"{server}insertpage\","
				+ "\"adclickurl1\":\"{server}insertshown\"}");
		request(() -> !MultiTypeAdView.canShow());
		int windows = decor.getChildCount();
		assertTrue(FtadSdk.showInsertView("pos-2", activity, "insert", listener));
		ServerRule.await(() -> true);
		MultiTypeAdView view = (MultiTypeAdView) decor.getChildAt(windows);
		assertEquals(server.url() + "insertpage",
				org.robolectric.Shadows.shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl());

		// a queued ad of a type the insert view can't build shows nothing
		listener.calls.clear();
		// The text ad is queued directly, bypassing the server, with a type the insert view has no
		// layout for.
		MultiTypeAdView.enqueue(AdData.fromJson(new JSONObject("{aoid:'2',adviewtype:'2',adviewparam1:'Text'}")));
		windows = decor.getChildCount();
		assertFalse(FtadSdk.showInsertView("pos-2", activity, "insert", listener));
		ServerRule.await(() -> true);
		assertEquals(windows, decor.getChildCount());
		// The failure reaches the listener passed to the show call, with ad_content_error as the
		// reason.
		assertEquals("[show failed ad_content_error]", listener.calls.toString());
	}

	@Test
	public void startScreenAdIsStoredShownReportedAndHiddenByItsTimer() throws Exception {
		FtadSdk.setNeedFullScreenStartView(true);
		server.ads("appadreq.json", "{\"aoid\":\"9\",\"adviewtype\":\"9\",\"adviewurl1\":\"{server}full.png\","
				+ "\"adviewparam1\":\"2099-12-31\",\"adviewparam2\":\"1\",\"adclickurl1\":\"{server}startshown\"}");
		// Waits until FullScreenAdManager counts exactly one stored start-screen ad for this
		// context.
		request(() -> FullScreenAdManager.getFullScreenAdCount(activity) == 1);
		int windows = decor.getChildCount();
		long shownAt = System.currentTimeMillis();
		assertTrue(FtadSdk.showFullScreenStartView("pos-3", activity, "start", listener));
		ServerRule.await(() -> true);
		assertEquals(windows + 1, decor.getChildCount());
		assertTrue(ServerRule.await(() -> server.request("/startshown ") != null));
		assertEquals("[shown, fullscreen shown]", listener.calls.toString());
		assertTrue(ServerRule.await(() -> listener.calls.contains("fullscreen closed")));
		// The start ad hides itself on its own timer, at least 5000 ms after the show call.
		assertTrue(System.currentTimeMillis() - shownAt >= 5000);
		assertEquals(windows, decor.getChildCount());

		// The static config field is cleared directly, and the show call then returns false even
		// though the ad was already stored.
		FtadConfig.needFullScreenStartView = false;
		assertFalse(FtadSdk.showFullScreenStartView("pos-3", activity, "start", listener));
	}
}
