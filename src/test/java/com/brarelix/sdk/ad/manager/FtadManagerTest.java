/*
 * Runs FtadManager end to end against the stub server. A request to /appadreq carries the
 * publisher and the ad types wanted, and the answer's ads are routed to the banner needer, the
 * insert queue behind MultiTypeAdView and the start-screen store. The listener records the
 * callbacks, failures are expected to reach it with a state, and reports made offline are stored
 * as tasks and sent once a later request goes through. The SDK's insert and start-screen flags are
 * static, so tearDown resets them and removes the listener.
 */
package com.brarelix.sdk.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.RecordingListener;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.task.TaskStore;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.MultiTypeAdView;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.base.task.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtadManagerTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final RecordingListener listener = new RecordingListener();
	private Activity activity;
	private FtadBannerView banner;
	private FtadManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		FtadSdk.setFtadShowAnimType(FtadShowAnimType.anim_none);
		FtadSdk.addFtadStatusListener(listener);
		FtadConfig.needInsertView = true;
		manager = new FtadManager(activity);
		manager.setDownloadInterval(0);
		manager.setPublisherId("pub-2");
		banner = new FtadBannerView(activity);
		manager.addFtadNeeder(banner);
		root.addView(banner);
		// The stub server serves these images under the names the ad JSON below points at.
		server.image("banner.png", 64, 10);
		server.image("insert.png", 30, 50);
		server.image("start.png", 30, 50);
	}

	@After
	public void tearDown() {
		manager.stop();
		FtadSdk.removeFtadStatusListener(listener);
		FtadSdk.setNeedInsertView(false);
		FtadSdk.setNeedFullScreenStartView(false);
	}

	/** One more request, run to its end. */
	private void request(final int requests) throws Exception {
		// Stopping first makes each call begin a fresh request; the wait ends once the server has
		// seen the given total of requests and no AdRequestThread is alive, so the answer has been
		// handled.
		manager.stop();
		manager.start();
		assertTrue(ServerRule.await(() -> server.requests().size() >= requests && !requesting()));
	}

	private static boolean requesting() {
		// A request in flight is found by scanning every live thread for an AdRequestThread.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AdRequestThread && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Minimal ads for view types 3, 4, 9 and 7, each with the fields AdDataTest requires for its
	 * type.
	 */
	private static final String BANNER = "{\"aoid\":\"3\",\"adviewtype\":\"3\",\"adviewurl1\":\"{server}banner.png\"}";
	private static final String INSERT = "{\"aoid\":\"4\",\"adviewtype\":\"4\",\"adviewurl1\":\"{server}insert.png\","
			+ "\"adviewparam1\":\"a\",\"adviewparam2\":\"b\",\"adclickurl1\":\"{server}insertshown\"}";
	private static final String START = "{\"aoid\":\"9\",\"adviewtype\":\"9\",\"adviewurl1\":\"{server}start.png\","
			+ "\"adviewparam1\":\"2099-12-31\",\"adviewparam2\":\"6\",\"adclickurl1\":\"{server}startshown\"}";
	private static final String WINDOW = "{\"aoid\":\"7\",\"adviewtype\":\"7\",\"adviewurl3\":\"{server}w\"}";

	@Test
	public void adsGoToTheirNeederTheInsertQueueAndTheStartScreenStore() throws Exception {
		FtadConfig.needFullScreenStartView = true;
		server.ads("appadreq.json", WINDOW, BANNER, INSERT, START);
		request(1);
		String sent = server.request("/appadreq ");
		// With the insert and start-screen flags on, the ad type list gains 4, 5 and 9 after the
		// six types the second test shows are sent without them.
		assertTrue(sent, sent.contains("&publisherid=pub-2&adtype=2,3,8,8.2,8.3,14,4,5,9&"));
		assertTrue(sent, sent.startsWith("/appadreq version=1.0&sdkversion=4.0.0&os="));
		// Exactly one received and one shown callback arrive for the four ads.
		assertEquals("[received, shown]", listener.calls.toString());
		assertFalse(MultiTypeAdView.canShow());
		assertTrue(MultiTypeAdView.show("pub-2", activity, "insert", null));
		assertTrue(ServerRule.await(() -> server.request("/insertshown ") != null));
		// The start-screen ad lands in the store with its image cached under its URL, and the
		// answer's sessionid s1 becomes AppInfo.sessionId.
		assertEquals(1, FullScreenAdManager.getFullScreenAdCount(activity));
		assertNotNull(AdImageCache.loadImage(server.url() + "start.png"));
		assertEquals("s1", AppInfo.sessionId);
	}

	@Test
	public void adsNobodyWantsAreDropped() throws Exception {
		// With both flags off and the banner gone, the list holds only the six base types, no
		// callback fires, and the insert and start ads are dropped rather than kept.
		FtadConfig.needInsertView = false;
		FtadConfig.needFullScreenStartView = false;
		banner.setVisibility(View.GONE);
		server.ads("appadreq.json", BANNER, INSERT, START);
		request(1);
		String sent = server.request("/appadreq ");
		assertTrue(sent, sent.contains("&adtype=2,3,8,8.2,8.3,14&"));
		assertTrue(listener.calls.isEmpty());
		FtadConfig.needInsertView = true;
		assertTrue(MultiTypeAdView.canShow());
		assertEquals(0, FullScreenAdManager.getFullScreenAdCount(activity));

		FtadConfig.needFullScreenStartView = true;
		// An empty param 2 makes the start ad fail the type 9 rule, so it is not stored even with
		// the flag on; this is the second request in total.
		server.ads("appadreq.json", START.replace("\"6\"", "\"\""));
		request(2);
		assertEquals(0, FullScreenAdManager.getFullScreenAdCount(activity));
	}

	@Test
	public void failedRequestsReachEveryNeeder() throws Exception {
		// An ftad object with no ads is expected to give parser_error; clearing the server URL
		// property then makes the next request fail as network_error, and both reach the listener.
		server.write("appadreq.json", "{\"ftad\":{}}");
		request(1);
		assertEquals("[failed parser_error]", listener.calls.toString());
		System.clearProperty(AppInfo.SERVER_URL_PROPERTY);
		manager.stop();
		manager.start();
		assertTrue(ServerRule.await(() -> listener.calls.size() == 2));
		assertEquals("failed network_error", listener.calls.get(1));
	}

	@Test
	public void reportsMadeOfflineAreStoredAndSentAfterTheNextRequest() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the report task is not sent at once; once the network is back,
		// the next ad request, even one with no ads, brings the stored report out and leaves the
		// task store empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TaskStarter.startTask(activity, new Task("2", server.url() + "stored", "&status=3", 0));
		assertTrue(server.requests().isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		server.ads("appadreq.json");
		request(2);
		assertTrue(ServerRule.await(() -> server.request("/stored ") != null));
		assertTrue(server.request("/stored ").endsWith("&status=3"));
		assertNull(TaskStore.loadTasks(activity));
	}
}
