package com.brarelix.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brarelix.sdk.BrarelixSdk;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadDoorCurtainView;
import com.brarelix.sdk.ad.view.FtadWindowCurtainView;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.wall.FtWallSdk;

/**
 * A host app's screen using the SDK as an app would: it sets the SDK up when created and releases
 * it when destroyed, shows a banner and the curtain ads, shows the insert and start-screen ads when
 * asked, and prints the ad status callbacks it gets.
 */
public class ExampleActivity extends Activity implements FtadStatusListener {

	static final String PUBLISHER = "example-publisher";

	FrameLayout root;

	FtadBannerView banner;

	FtadManager bannerManager;

	FtadDoorCurtainView door;

	FtadWindowCurtainView window;

	FtadManager screenManager;

	/** How many ads the status listener heard shown. */
	volatile int shownAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrarelixSdk.setChannelId("example-channel");
		BrarelixSdk.initSdkConfig(this, true);
		BrarelixSdk.updateLocation(116.40, 39.90);
		FtadSdk.initSdkConfig(this);
		FtadSdk.setPublisherId(PUBLISHER);
		FtadSdk.setAutoStartManager(false);
		FtadSdk.setFtadShowAnimType(FtadShowAnimType.anim_alpha);
		FtadSdk.setFtadClickAnimType(FtadClickAnimType.anim_shake);
		FtadSdk.addFtadStatusListener(this);
		FtWallSdk.setNotificationIconId(this, android.R.drawable.stat_sys_download_done);
		FtWallSdk.setNotificationSoundOn(true);
		FtNotifySdk.setPublisherId(PUBLISHER);
		FtNotifySdk.setPushIconId(this, android.R.drawable.stat_notify_chat);
		FtNotifySdk.setPushSound(true);
		FtNotifySdk.setFtNotifyNotificationClearType(FtNotifyClearType.install_clear);
		FtNotifySdk.setFtNotifyListener(pushListener);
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

	/** A banner at the bottom of the screen, fed by the app's own manager. */
	void showBanner() {
		banner = new FtadBannerView(this);
		banner.setAdIdentify("banner");
		banner.setShowCloseButton(true);
		bannerManager = new FtadManager(this);
		bannerManager.addFtadNeeder(banner);
		bannerManager.setDownloadInterval(0);
		root.addView(banner, new FrameLayout.LayoutParams(banner.getAdBarWidth(), banner.getAdBarHeight(),
				Gravity.BOTTOM));
		bannerManager.start();
	}

	/** The banner's refresh: one more request. */
	void refreshBanner() {
		bannerManager.stop();
		bannerManager.start();
	}

	/** The door and window curtains, and the insert and start-screen ads, from one manager. */
	void showScreenAds() {
		FtadSdk.setNeedInsertView(true);
		FtadSdk.setNeedFullScreenStartView(true);
		screenManager = new FtadManager(this);
		screenManager.setDownloadInterval(0);
		door = new FtadDoorCurtainView(this);
		door.setAdIdentify("door");
		window = new FtadWindowCurtainView(this);
		window.setAdIdentify("window");
		screenManager.addFtadNeeder(door);
		screenManager.addFtadNeeder(window);
		door.addToFrame(root, FtadDoorCurtainView.Position_top);
		window.addToFrame(root);
		screenManager.start();
	}

	/** The "recommended apps" button. */
	void openAppWall(String publisherId, int type) {
		FtWallSdk.setPublisherId(publisherId);
		FtWallSdk.showAppWall(this, type);
	}

	/** Push ads: the first request a few seconds from now. */
	void startPush() {
		FtNotifySdk.startShowNotify(this, false, 5000);
	}

	private final FtNotifyListener pushListener = new FtNotifyListener() {
		public void onNotifyReceiveSuccess() {
			System.out.println("  (push status: received)");
		}

		public void onNotifyReceiveFail(FtNotifyReceiveState state) {
			System.out.println("  (push status: receive failed: " + state + ")");
		}

		public void onNotifyShowSuccess() {
			System.out.println("  (push status: shown)");
		}

		public void onNotifyShowFail(FtNotifyShowState state) {
			System.out.println("  (push status: show failed: " + state + ")");
		}
	};

	boolean showInsertAd() {
		return FtadSdk.showInsertView(PUBLISHER, this, "insert", this);
	}

	boolean showStartAd() {
		return FtadSdk.showFullScreenStartView(PUBLISHER, this, "start", this);
	}

	@Override
	protected void onDestroy() {
		if (bannerManager != null) {
			bannerManager.stop();
		}
		if (screenManager != null) {
			screenManager.stop();
		}
		FtadSdk.removeFtadStatusListener(this);
		FtadSdk.releaseSdkConfig(this);
		BrarelixSdk.releaseSdkConfig(this);
		super.onDestroy();
	}

	private static void status(String id, String what) {
		System.out.println("  (ad status: " + id + " " + what + ")");
	}

	public void onReceiveAdSuccess(String id) {
		status(id, "received");
	}

	public void onReceiveAdFailad(String id, FtadReceiveState state) {
		status(id, "receive failed: " + state);
	}

	public void onClick(String id) {
		status(id, "clicked");
	}

	public void onShowAdSuccess(String id) {
		shownAds++;
		status(id, "shown");
	}

	public void onShowAdFailed(String id, FtadShowState state) {
		status(id, "show failed: " + state);
	}

	public void onAdClosed(String id) {
		status(id, "closed");
	}

	public void onAdFullScreenShow(String id) {
		status(id, "full screen shown");
	}

	public void onAdFullScreenClose(String id) {
		status(id, "full screen closed");
	}
}
