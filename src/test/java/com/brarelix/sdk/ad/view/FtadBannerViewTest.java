/*
 * Tests FtadBannerView against the ServerRule server in three cases. A text ad is shown, reported
 * and closed. A page-type ad opens a full-screen web ad on the decor view, after which a text ad
 * with an empty title is refused. With the scale click animation, the click callback waits until
 * the animation has run on the main looper. setUp resets static SDK switches for animations and
 * the insert and start-screen views, and the banner helper wires a view to a manager and attaches
 * it to the activity.
 */
package com.brarelix.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.RecordingListener;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.click.FullScreenWebAd;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.base.sys.FtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FtadBannerViewTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final RecordingListener listener = new RecordingListener();
	private Activity activity;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		root = new FrameLayout(activity);
		activity.setContentView(root);
		// The animation and view switches are static and shared across tests, so each test starts
		// from animations off and both full-screen views off.
		FtadSdk.setFtadShowAnimType(FtadShowAnimType.anim_none);
		FtadSdk.setFtadClickAnimType(FtadClickAnimType.anim_none);
		FtadSdk.addFtadStatusListener(listener);
		FtadSdk.setNeedInsertView(false);
		FtadSdk.setNeedFullScreenStartView(false);
	}

	@After
	public void tearDown() {
		FtadSdk.removeFtadStatusListener(listener);
	}

	/**
	 * Creates the banner and registers it as the manager's ad needer before attaching it. It also
	 * sets publisher "pub-1" and a zero download interval, which the request assertions then
	 * check.
	 */
	private FtadBannerView banner(FtadManager manager) {
		FtadBannerView banner = new FtadBannerView(activity);
		banner.setAdIdentify("banner");
		manager.addFtadNeeder(banner);
		manager.setPublisherId("pub-1");
		manager.setDownloadInterval(0);
		root.addView(banner);
		return banner;
	}

	@Test
	public void bannerShowsTheServersTextAdReportsItAndCloses() throws Exception {
		server.image("icon.png", 40, 40);
		server.ads("appadreq.json", "{\"aoid\":\"1\",\"adviewtype\":\"2\",\"adviewparam1\":\"Title\","
				+ "\"adviewparam2\":\"Sub\",\"adviewparam3\":\"bluish\",\"adviewurl2\":\"{server}icon.png\","
				+ "\"adviewstaturl1\":\"{server}view\",\"adclicktype\":\"1\",\"adclickurl1\":\"{server}page\"}");
		FtadManager manager = new FtadManager(activity);
		final FtadBannerView banner = banner(manager);
		banner.setShowCloseButton(true);
		manager.start();

		// A hit on the view-report URL means the banner has shown the ad, so the checks below can
		// run.
		assertTrue(ServerRule.await(() -> server.request("/view ") != null));
		String request = server.request("/appadreq ");
		// The ad request carries the publisher id followed by the list of ad types the banner asks
		// for.
		assertTrue(request, request.contains("&publisherid=pub-1&adtype=2,3,8,8.2,8.3,14&optimizerids="));
		assertTrue(server.request("/view ").endsWith("&publisherid=pub-1"));
		assertNotNull(server.request("/icon.png"));
		// The listener saw exactly two events, received and then shown.
		assertEquals("[received, shown]", listener.calls.toString());
		// Child 0 holds the ad's content and data. The secondary bitmap is the icon fetched from
		// adviewurl2.
		AdContentLayout content = (AdContentLayout) banner.getChildAt(0);
		assertEquals("Title", content.adData.getViewParam1());
		assertNotNull(content.adData.getSecondaryBitmap());

		// The close button is the banner's last child, visible because setShowCloseButton(true)
		// was called.
		View close = banner.getChildAt(banner.getChildCount() - 1);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// Clicking close detaches the banner from its parent and adds "closed" to the listener
		// calls.
		assertNull(banner.getParent());
		assertEquals("[received, shown, closed]", listener.calls.toString());
	}

	@Test
	public void pageAdOpensFullScreenAndAnUnfitAdIsRefused() throws Exception {
		server.ads("appadreq.json", "{\"aoid\":\"82\",\"adviewtype\":\"8.2\",\"adviewparam1\":\"Page\","
				+ "\"adviewurl3\":\"{server}fullpage\"}");
		FtadManager manager = new FtadManager(activity);
		FtadBannerView banner = banner(manager);
		manager.start();
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The full-screen page ad is added as the decor view's last child.
		assertTrue(ServerRule.await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof FullScreenWebAd));
		FullScreenWebAd page = (FullScreenWebAd) decor.getChildAt(decor.getChildCount() - 1);
		// The page's child 0 is a container whose first child is the WebView that loads
		// adviewurl3.
		WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		assertEquals(server.url() + "fullpage", shadowOf(web).getLastLoadedUrl());
		assertTrue(listener.calls.toString(), listener.calls.contains("fullscreen shown"));
		assertTrue(listener.calls.contains("shown"));

		// The calls are cleared and the server's answer is swapped before closing, so the fetch
		// after the stop and start gets a type-2 ad whose empty title makes it fail with
		// ad_content_error.
		listener.calls.clear();
		server.ads("appadreq.json", "{\"aoid\":\"2\",\"adviewtype\":\"2\",\"adviewparam1\":\"\"}");
		// Child 1 of the page is its close control.
		page.getChildAt(1).performClick();
		assertTrue(ServerRule.await(() -> listener.calls.contains("fullscreen closed")));
		manager.stop();
		manager.start();
		assertTrue(ServerRule.await(() -> listener.calls.contains("failed ad_content_error")));
	}

	@Test
	public void clickAnimationHandsTheClickOnWhenItEnds() throws Exception {
		server.ads("appadreq.json", "{\"aoid\":\"5\",\"adviewtype\":\"2\",\"adviewparam1\":\"T\","
				+ "\"adclicktype\":\"1\",\"adclickurl1\":\"{server}page\"}");
		// The scale click animation replaces the anim_none set in setUp for this test only.
		FtadSdk.setFtadClickAnimType(FtadClickAnimType.anim_scale);
		FtadManager manager = new FtadManager(activity);
		final FtadBannerView banner = banner(manager);
		manager.start();
		// Two children means the content and the close control are in place.
		assertTrue(ServerRule.await(() -> banner.getChildCount() == 2));
		banner.getChildAt(0).performClick();
		// Right after the click the listener has no "click" yet, because the animation holds it
		// back.
		assertTrue(listener.calls.toString(), !listener.calls.contains("click"));
		// Advancing the main looper by 1500 ms lets the animation finish. The click then goes on
		// and starts FtActivity for the click URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(listener.calls.toString(), listener.calls.contains("click"));
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FtActivity.class.getName(), page.getComponent().getClassName());
	}
}
