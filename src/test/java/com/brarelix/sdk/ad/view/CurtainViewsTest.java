/*
 * Drives the two curtain ad views against the ServerRule server, which serves the ad JSON and
 * images. Each test registers the view with an FtadManager, starts it, and waits until the view is
 * visible and its view report has reached the server. It then drags the handle one way to open the
 * full-page web view and back to close it. Along the way it checks layout sizes and the
 * "fullscreen shown" and "fullscreen closed" listener calls. Auto start, the show animation and
 * the listener are static SDK state, so setUp sets them per test and tearDown restores them.
 */
package com.brarelix.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.RecordingListener;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.manager.FtadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurtainViewsTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final RecordingListener listener = new RecordingListener();
	private Activity activity;
	private FrameLayout root;
	private FtadManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		root = new FrameLayout(activity);
		activity.setContentView(root);
		// This is a static flag, so the manager fetches only when the test calls start(); tearDown
		// sets it back to true for other tests.
		FtadConfig.autoStartManager = false;
		FtadSdk.setFtadShowAnimType(FtadShowAnimType.anim_none);
		FtadSdk.addFtadStatusListener(listener);
		manager = new FtadManager(activity);
		manager.setDownloadInterval(0);
		manager.setPublisherId("pub-7");
		// The ad JSON below points at this image as {server}door.png.
		server.image("door.png", 64, 10);
	}

	@After
	public void tearDown() {
		FtadConfig.autoStartManager = true;
		FtadSdk.removeFtadStatusListener(listener);
	}

	/** A finger drag on the view, as Android delivers it. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// The three events share one down-time and one event-time. A single MOVE jumps straight to
		// the target point, so the view sees the whole drag as one step before the UP.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void doorCurtainOpensItsPageOnADragDownAndClosesOnADragBack() throws Exception {
		// {server} expands to the server's base URL, as the later comparison with server.url() +
		// "doorpage" shows; adviewurl3 is the page the curtain opens and adviewstaturl1 the view
		// report.
		server.ads("appadreq.json", "{\"aoid\":\"63\",\"adviewtype\":\"6.3\",\"adviewurl1\":\"{server}door.png\","
				+ "\"adviewurl3\":\"{server}doorpage\",\"adviewstaturl1\":\"{server}doorview\"}");
		final FtadDoorCurtainView door = new FtadDoorCurtainView(activity);
		manager.addFtadNeeder(door);
		door.addToFrame(root, FtadDoorCurtainView.Position_top);
		// Before any ad has arrived, the view is exactly as tall as its handle bitmap.
		assertEquals(door.handleBitmap.getHeight(), door.getLayoutParams().height);
		manager.start();
		// The key ends in a space because recorded requests read as path, space, then query, which
		// is why the next check can test the query's tail for the publisher id.
		assertTrue(ServerRule.await(() -> door.getVisibility() == View.VISIBLE && server.request("/doorview ") != null));
		assertTrue(server.request("/doorview ").endsWith("&publisherid=pub-7"));
		// Once the ad shows, the height grows by the banner's bar: handle height plus ad bar
		// height.
		assertEquals(door.handleBitmap.getHeight() + door.bannerView.getAdBarHeight(), door.getLayoutParams().height);

		// Child 1 is the handle, and every drag in this test goes to it.
		View handle = door.getChildAt(1);
		// A downward drag of 190 px, from y 10 to y 200, opens the page and hides the banner.
		drag(handle, 10, 10, 10, 200);
		assertTrue(ServerRule.await(() -> door.webView.getVisibility() == View.VISIBLE && listener.calls.contains("fullscreen shown")));
		assertEquals(server.url() + "doorpage", shadowOf((WebView) door.webView.getChildAt(0)).getLastLoadedUrl());
		assertEquals(View.GONE, door.bannerView.getVisibility());

		// An upward drag of 200 px, from y 300 to y 100, closes the page, shows the banner again
		// and returns the height to contentHeight.
		drag(handle, 10, 300, 10, 100);
		assertTrue(ServerRule.await(() -> listener.calls.contains("fullscreen closed")));
		assertEquals(View.GONE, door.webView.getVisibility());
		assertEquals(View.VISIBLE, door.bannerView.getVisibility());
		assertEquals(door.contentHeight, door.getLayoutParams().height);
	}

	@Test
	public void windowCurtainSlidesOpenAndClosed() throws Exception {
		server.ads("appadreq.json", "{\"aoid\":\"70\",\"adviewtype\":\"7\",\"adviewurl3\":\"{server}windowpage\","
				+ "\"adviewstaturl1\":\"{server}windowview\"}");
		final FtadWindowCurtainView window = new FtadWindowCurtainView(activity);
		manager.addFtadNeeder(window);
		window.addToFrame(root);
		manager.start();
		assertTrue(ServerRule.await(() -> window.getVisibility() == View.VISIBLE && server.request("/windowview ") != null));
		// After the ad shows, the window curtain sits collapsed at minWidth.
		assertEquals(window.minWidth, window.getLayoutParams().width);

		// A leftward drag from x 300 to x 100 opens the curtain to the full screenWidth and loads
		// adviewurl3.
		drag(window.toggleImage, 300, 10, 100, 10);
		assertTrue(ServerRule.await(() -> listener.calls.contains("fullscreen shown")));
		assertEquals(View.VISIBLE, window.webView.getVisibility());
		assertEquals(window.screenWidth, window.getLayoutParams().width);
		assertEquals(server.url() + "windowpage", shadowOf((WebView) window.webView.getChildAt(0)).getLastLoadedUrl());

		// The reverse, rightward drag closes it, hides the web view and shrinks it back to
		// minWidth.
		drag(window.toggleImage, 100, 10, 300, 10);
		assertTrue(ServerRule.await(() -> listener.calls.contains("fullscreen closed")));
		assertEquals(View.GONE, window.webView.getVisibility());
		assertEquals(window.minWidth, window.getLayoutParams().width);
	}
}
