package com.brarelix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brarelix.sdk.BrarelixSdk;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtWebView;

/**
 * A host app's screen using the SDK as an app would: it sets the SDK up when created and releases
 * it when destroyed, and its buttons open the SDK's views.
 */
public class ExampleActivity extends Activity {

	FrameLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrarelixSdk.setChannelId("example-channel");
		BrarelixSdk.initSdkConfig(this, true);
		BrarelixSdk.updateLocation(116.40, 39.90);
		root = new FrameLayout(this);
		setContentView(root);
	}

	/** The "more" button: a page in the in-app browser. */
	FtBrowser openBrowser(String url) {
		FtBrowser browser = new FtBrowser(this);
		root.addView(browser);
		browser.loadUrl(url);
		return browser;
	}

	/** A web panel of the app that shows the server's pages. */
	FtWebView openWebPanel(String url) {
		FtWebView web = new FtWebView(this);
		root.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
		web.loadUrl(url);
		return web;
	}

	@Override
	protected void onDestroy() {
		BrarelixSdk.releaseSdkConfig(this);
		super.onDestroy();
	}
}
