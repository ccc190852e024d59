/*
 * Tests FtBrowser's toolbar, which is the browser's child 1. Its children 0 to 4 are back,
 * forward, refresh, open outside and close. Robolectric's WebView loads nothing, so pageLoaded
 * adds the history entry and fires onPageFinished, after which the browser updates which buttons
 * are clickable. Each button's effect is checked on the shadow WebView, on the next started
 * activity and on the close listener.
 */
package com.brarelix.sdk.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FtBrowserTest {

	/**
	 * Set by the close listener, so the test can see that closing reached it.
	 */
	private boolean closed;

	/** Plays the web engine's part: the page joins the history, then its load callbacks run. */
	private static void pageLoaded(ShadowWebView web, WebView view, String url) {
		if (url != null) {
			web.pushEntryToHistory(url);
		}
		web.getWebViewClient().onPageFinished(view, url);
	}

	@Test
	public void toolbarGoesBackForwardRefreshesOpensOutsideAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		FtBrowser browser = new FtBrowser(activity);
		root.addView(browser);
		browser.setBrowserCloseListener(new FtBrowser.BrowserCloseListener() {
			public void onBrowserClose() {
				closed = true;
			}
		});
		ShadowWebView web = shadowOf(browser.webView.webView);
		LinearLayout toolbar = (LinearLayout) browser.getChildAt(1);

		// A non-http URL is not loaded at all.
		browser.loadUrl("ftp://127.0.0.1/ignored");
		assertNull(web.getLastLoadedUrl());
		browser.loadUrl("http://127.0.0.1/a.html");
		pageLoaded(web, browser.webView.webView, "http://127.0.0.1/a.html");
		// With only one page in history, the back button is not clickable; after a second page it
		// is.
		assertFalse(toolbar.getChildAt(0).isClickable());
		browser.loadUrl("http://127.0.0.1/b.html");
		pageLoaded(web, browser.webView.webView, "http://127.0.0.1/b.html");
		assertTrue(toolbar.getChildAt(0).isClickable());

		toolbar.getChildAt(0).performClick();
		assertEquals("http://127.0.0.1/a.html", browser.webView.getOriginalUrl());
		// Passing null fires the load callback without adding history, so the forward button
		// becomes clickable.
		pageLoaded(web, browser.webView.webView, null);
		assertTrue(toolbar.getChildAt(1).isClickable());
		toolbar.getChildAt(1).performClick();
		assertEquals("http://127.0.0.1/b.html", browser.webView.getOriginalUrl());
		toolbar.getChildAt(2).performClick();
		// Refresh reloads the current page exactly once.
		assertEquals(1, web.getReloadInvocations());

		toolbar.getChildAt(3).performClick();
		// Open outside starts an ACTION_VIEW intent for the current page.
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://127.0.0.1/b.html", outside.getDataString());

		toolbar.getChildAt(4).performClick();
		// Close detaches the browser and calls its close listener.
		assertNull(browser.getParent());
		assertTrue(closed);
	}
}
