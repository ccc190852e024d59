package com.brarelix.sdk.base.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brarelix.sdk.BrarelixSdk;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class WebUrlHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private FtWebView ftWebView;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		ftWebView = new FtWebView(activity);
		root.addView(ftWebView, new FrameLayout.LayoutParams(50, 50));
		// The download manager records each call as one string, so the tests can assert order and
		// arguments.
		ftWebView.setDownloadManager(new FtWebView.FtWebViewDownloadManager() {
			public void downloadUrl(String url) {
				calls.add("url " + url);
			}

			public void downloadFile(String url, String pkgName, String cpcAdId, String cpaAdId) {
				calls.add("file " + url + " " + pkgName + " " + cpcAdId + " " + cpaAdId);
			}

			public void processCpcRequest(String adId) {
				calls.add("cpc " + adId);
			}

			public void processCpaRequest(String adId, int cpaType) {
				calls.add("cpa " + adId + " " + cpaType);
			}
		});
	}

	/** A link the page follows, handed to the web view's client as the engine would. */
	private boolean follow(String url) {
		// The FtWebView's child 0 is the WebView whose client handles the links.
		WebView web = (WebView) ftWebView.getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	private String lastLoaded(FtWebView view) {
		return shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void setCommandsChangeStateLockSizeAndClose() {
		ftWebView.setInitState(FtWebViewState.banner);
		final List<FtWebViewState> states = new ArrayList<FtWebViewState>();
		ftWebView.setStateChangedListener(new FtWebView.FtWebViewStateChangeListener() {
			public void stateChanged(FtWebViewState state) {
				states.add(state);
			}
		});
		// Sizes in commands are dp, turned into pixels as (int)(dp * density); for example, 100 at
		// density 1.5 gives 150.
		float density = activity.getResources().getDisplayMetrics().density;

		// Several commands can be joined by "&" after the scheme: this link switches to browser
		// state and sets both sizes.
		assertTrue(follow("set://settobrowser&setwidth=100&setheight=40"));
		assertEquals(FtWebViewState.browser, ftWebView.getState());
		assertEquals((int) (100 * density), ftWebView.getLayoutParams().width);
		assertEquals((int) (40 * density), ftWebView.getLayoutParams().height);
		assertTrue(follow("ftset://lock"));
		assertTrue(ftWebView.isLock());
		// Unlock and the switch to banner run together, so the state listener has seen two
		// changes: browser, then banner.
		assertTrue(follow("ftset://unlock&settobanner"));
		assertFalse(ftWebView.isLock());
		assertEquals(2, states.size());
		// in banner state the size stays the banner's
		assertTrue(follow("set://setwidth=300"));
		assertEquals((int) (100 * density), ftWebView.getLayoutParams().width);
		// An unknown command is not handled, so the method returns false.
		assertFalse(follow("set://nothing"));

		// Back in browser state, a url command loads the decoded address and closewindow detaches
		// the view from its parent.
		ftWebView.setInitState(FtWebViewState.browser);
		assertTrue(follow("ftset://url=http%3A%2F%2F127.0.0.1%2Fnext.html&closewindow=true"));
		assertEquals("http://127.0.0.1/next.html", lastLoaded(ftWebView));
		assertNull(ftWebView.getParent());
	}

	@Test
	public void newWindowCommandOpensABrowserViewOnTheDecor() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int before = decor.getChildCount();
		assertTrue(follow("ftnw://url=http%3A%2F%2F127.0.0.1%2Fwindow.html"));
		// The new view is added at the old child count, which is the decor's last position.
		assertEquals(before + 1, decor.getChildCount());
		FtWebView opened = (FtWebView) decor.getChildAt(before);
		assertEquals(FtWebViewState.browser, opened.getState());
		assertEquals("http://127.0.0.1/window.html", lastLoaded(opened));
		// A new-window link with no url and a non-numeric width is not handled.
		assertFalse(follow("ftnw://setwidth=abc"));
	}

	@Test
	public void downloadCommandsReachTheDownloadManager() {
		// downurl is percent-decoded and passed with the package name and the cpc and cpa ids to
		// downloadFile.
		assertTrue(follow("ftdown://downurl=http%3A%2F%2F127.0.0.1%2Fa.apk&pkgname=com.a&cpcreq=7&cpareq=8"));
		// A download= link reaches downloadUrl with only its URL.
		assertTrue(follow("ftdown://download=http://127.0.0.1/b.apk&pkgname=com.b"));
		// This one link records both "cpc 9" and "cpa 9 3", while the cpatype 12 link below
		// returns true but records nothing, which is why five calls are expected.
		assertTrue(follow("ftdown://cpcreq=9&cpareq=9&cpatype=3"));
		assertTrue(follow("ftdown://cpareq=9&cpatype=12"));
		// a page's own download, served as an attachment
		shadowOf((WebView) ftWebView.getChildAt(0)).getDownloadListener().onDownloadStart("http://127.0.0.1/c.apk",
				"ua", "attachment; filename=c.apk", "application/vnd.android.package-archive", 9);
		assertEquals("file http://127.0.0.1/a.apk com.a 7 8", calls.get(0));
		assertEquals("url http://127.0.0.1/b.apk", calls.get(1));
		assertEquals("cpc 9", calls.get(2));
		assertEquals("cpa 9 3", calls.get(3));
		assertEquals("url http://127.0.0.1/c.apk", calls.get(4));
		assertEquals(5, calls.size());
	}

	@Test
	public void getLinksAreFilledInWithScreenAndDeviceValues() {
		// The channel id set here appears in the filled-in query.
		BrarelixSdk.setChannelId("web-channel");
		// The property names the ad server's address, and the finally block clears it so no other
		// test sees it.
		System.setProperty(AppInfo.SERVER_URL_PROPERTY, "http://127.0.0.1/");
		try {
			// The expected width is in dp: widthPixels divided by density, cut to an int.
			int width = (int) (activity.getResources().getDisplayMetrics().widthPixels
					/ activity.getResources().getDisplayMetrics().density);
			assertTrue(follow("http://127.0.0.1/p?getwidth=true&getversion=true&getdeviceinfo=true"));
			String loaded = lastLoaded(ftWebView);
			// getwidth becomes width=<dp> and getversion becomes version=1, while getdeviceinfo
			// expands into device fields starting with os= and including channelid.
			assertTrue(loaded, loaded.startsWith("http://127.0.0.1/p?width=" + width + "&version=1&os="));
			assertTrue(loaded, loaded.contains("&channelid=web-channel"));
			// A link with no get... parameters is left to the engine, so the method returns false.
			assertFalse(follow("http://127.0.0.1/plain"));
			// the device info goes to the ad server alone
			assertTrue(follow("http://127.0.0.2/p?getversion=true&getdeviceinfo=true"));
			// On another host, version is filled in but getdeviceinfo stays as written.
			assertEquals("http://127.0.0.2/p?version=1&getdeviceinfo=true", lastLoaded(ftWebView));
		} finally {
			System.clearProperty(AppInfo.SERVER_URL_PROPERTY);
		}
	}

	@Test
	public void getCommandPostsItsFilledInQueryAndShowsTheAnswer() throws Exception {
		Files.write(folder.getRoot().toPath().resolve("echo"), "<p>answer</p>".getBytes("UTF-8"));
		// Port 0 lets AdServer pick a free port, and it serves the files in the temporary folder.
		AdServer server = AdServer.start(0, folder.getRoot().toPath());
		try {
			// The filled-in query, version=1, is sent to /echo, and the server records it after
			// the path.
			assertTrue(follow("ftget://getversion=true&url=" + server.baseUrl() + "echo"));
			ShadowWebView web = shadowOf((WebView) ftWebView.getChildAt(0));
			// Polls for up to 100 × 50 ms, idling the main looper so the reply, loaded on the main
			// thread, arrives.
			for (int i = 0; i < 100 && web.getLastLoadData() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("/echo version=1", server.requests().get(0));
			assertEquals("<p>answer</p>", web.getLastLoadData().data);
		} finally {
			server.stop();
		}
	}
}
