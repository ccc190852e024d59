/*
 * Drives the example host activity under Robolectric through a fixed series of jobs, each printing
 * "[job] ..." lines through say. run reads the server URL, sets up ExampleActivity, then calls the
 * jobs in order. The jobs share the activity and the service field, so the order matters: clicks
 * relies on the banner that banner() created and closes it, and reportTasks shows a new one.
 * Between steps the helpers play the Android system's part: settle and await pump the main looper
 * while other threads work, startedActivity and deliverStartedService turn queued intents into a
 * running FtActivity or FtService, and loadPage and follow drive the shadow WebView inside the
 * SDK's views. useServerData points later requests at a different data folder of the server.
 */
package com.brarelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.sdk.FractalInterstitialSDKAdapter;
import com.adsmogo.adapters.sdk.FractalSDKAdapter;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.brarelix.sdk.ad.manager.FullScreenAdManager;
import com.brarelix.sdk.ad.view.MultiTypeAdView;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.wall.FtWallSdk;
import com.brarelix.sdk.wall.adapter.WallItemView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays Android's part for the example host: it launches ExampleActivity, acts as the web engine
 * (fetching pages from the ad server, keeping their history, following their links), delivers the
 * activities, services and alarms the SDK starts, runs the main looper, and prints what each job
 * did. Run it with example/run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	/**
	 * Robolectric's application for this run. Its shadow queues the activities and services that
	 * get started, which startedActivity and deliverStartedService consume, and it hands out the
	 * notification, alarm and connectivity services the jobs inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The base URL. Names such as page.html and folders such as ad/text/ are appended to it
	 * directly, so the value must end with a slash for the joined URLs to be valid.
	 */
	private String server;

	/**
	 * Set once in run after setup; the jobs read its package-visible fields (root, banner, door,
	 * window, shownAds) directly.
	 */
	private ExampleActivity activity;

	/**
	 * Created on the first delivered start and reused afterwards, so every later start reaches the
	 * same running instance.
	 */
	private FtService service;

	/**
	 * Parts are joined with no separator, so callers supply their own spaces and quotes;
	 * say("banner", "closed: ", true) prints "[banner] closed: true".
	 */
	static void say(String job, Object... what) {
		StringBuilder line = new StringBuilder("[").append(job).append("] ");
		for (Object part : what) {
			line.append(part);
		}
		System.out.println(line);
	}

	@Test
	public void run() throws Exception {
		// A null value means the property was not set; run returns early instead of failing, so
		// the test passes without a server.
		server = AppInfo.getServerUrl();
		if (server == null) {
			// Tells the user which system property to pass when no server URL is set.
			say("start", "no server: set -D", AppInfo.SERVER_URL_PROPERTY, " (example/run does)");
			return;
		}
		// setup() takes the activity through create, start and resume, so all of onCreate's SDK
		// configuration is done before the first job.
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		activity = controller.get();
		say("setup", "SDK set up with channel example-channel and location 116.40, 39.90");

		// Each job leaves state for the next: for example, clicks uses the banner that banner()
		// put on screen.
		sdkSetup();
		browser();
		webCommands();
		banner();
		clicks();
		screenAds();
		appWall();
		pushAds();
		mediation();
		reportTasks();

		// destroy runs onDestroy, which stops both managers and releases the SDK.
		controller.pause().stop().destroy();
		say("setup", "activity destroyed, SDK released");
	}

	// ---- Android's part

	/** Runs what the main thread has queued, waiting for the SDK's threads to post more. */
	static void settle(long millis) throws InterruptedException {
		// The loop runs at least once, idling every 50 ms so that work posted from other threads
		// gets run. The last idle catches posts made during the final sleep. settle(1500) is about
		// 30 rounds.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	static boolean await(long millis, Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle, and the method returns true as soon as it
		// holds. await(500, () -> false) serves as a fixed wait that keeps the looper running,
		// about 25 rounds at 20 ms. On timeout it returns false; callers mostly ignore this, so a
		// timeout shows up only in what is printed next.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The data folder of the stub server that answers the next ad requests. */
	private void useServerData(String folder) {
		// Rewrites the property that run took the server URL from. The base in server never
		// changes, so each call replaces the previous folder rather than nesting it, and an empty
		// folder points back at the base.
		System.setProperty(AppInfo.SERVER_URL_PROPERTY, server + folder);
	}

	/** The activity Android starts for the SDK, created and shown; null when none was asked for. */
	private Activity startedActivity() {
		// getNextStartedActivity removes the intent from the queue, so each start is consumed
		// once. An intent for any other component is consumed here too and then dropped.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null
				|| !FtActivity.class.getName().equals(intent.getComponent().getClassName())) {
			return null;
		}
		// Built with the SDK's own intent, so its extras reach FtActivity's onCreate.
		return Robolectric.buildActivity(FtActivity.class, intent).setup().get();
	}

	/** The view an FtActivity shows. */
	static FtJumpView jumpView(Activity host) throws Exception {
		// A fixed half-second wait lets FtActivity add its view; that view is then taken as the
		// decor's last child.
		await(500, () -> false);
		ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
		return (FtJumpView) decor.getChildAt(decor.getChildCount() - 1);
	}

	/** The service Android runs for the SDK's background tasks: one instance, each start delivered. */
	private void deliverStartedService() {
		// Handles at most one pending start per call, so callers call this once for each start
		// they expect.
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent != null) {
			if (service == null) {
				service = Robolectric.buildService(FtService.class, intent).create().get();
			}
			// Every start is delivered with flags 0 and start id 1.
			service.onStartCommand(intent, 0, 1);
		}
	}

	/**
	 * Waits at most 500 ms; callers print isFinishing afterwards, so a slow finish shows up as
	 * false.
	 */
	static void finished(final Activity host) throws Exception {
		await(500, () -> host.isFinishing());
	}

	/** The back key pressed on a view. */
	static void back(View view) {
		// A down and then an up event, in the order a real key press arrives.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger drag on a view. */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// All three events share one timestamp and go straight to the view, with a single move
		// between down and up. Coordinates are in the view's own space: drag(handle, 20, 20, 20,
		// 300) moves 280 px down.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** What an ad view shows: its texts, its page or its image. */
	static String describe(View view) {
		// FtWebView is tested first: it is a ViewGroup, and otherwise it would be described by its
		// children instead of its URL.
		if (view instanceof FtWebView) {
			return "web page " + shadowOf(engineOf((FtWebView) view)).getLastLoadedUrl() + " ";
		}
		// Buttons are TextViews too, so their labels show up here.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty text adds nothing.
			return text.length() == 0 ? "" : "\"" + text + "\" ";
		}
		if (view instanceof ImageView) {
			ImageView image = (ImageView) view;
			// Reports the drawable's intrinsic size, not the size it has on screen.
			return image.getDrawable() == null ? "" : "image " + image.getDrawable().getIntrinsicWidth() + "x"
					+ image.getDrawable().getIntrinsicHeight() + " ";
		}
		// Other groups are described by their visible children in child order, and each part ends
		// in a space. A layout holding the text "Hi" and a 100x50 image gives "\"Hi\" image 100x50
		// ".
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Children that are INVISIBLE or GONE are skipped.
				if (child.getVisibility() == View.VISIBLE) {
					all.append(describe(child));
				}
			}
		}
		return all.toString();
	}

	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the stream, then decodes the whole body as
		// UTF-8.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static WebView engineOf(FtWebView view) {
		// Expects FtWebView to keep its engine as its first child.
		return (WebView) view.getChildAt(0);
	}

	/** The engine loads the page the SDK asked for: it is fetched, joins the history and finishes. */
	static String loadPage(WebView web) throws Exception {
		// The shadow engine never fetches anything. loadPage fetches the last requested URL
		// itself, adds it to the shadow history so that back and forward see it, and calls the SDK
		// client's started and finished callbacks in the order a real engine would.
		ShadowWebView shadow = shadowOf(web);
		String url = shadow.getLastLoadedUrl();
		String page = fetch(url);
		shadow.pushEntryToHistory(url);
		shadow.getWebViewClient().onPageStarted(web, url, null);
		shadow.getWebViewClient().onPageFinished(web, url);
		int start = page.indexOf("<title>");
		// Returns the text between the title tags, where 7 is the length of "<title>"; a page with
		// no title gives back its URL.
		return start < 0 ? url : page.substring(start + 7, page.indexOf("</title>"));
	}

	/** A link tapped on the page: the engine asks the SDK's client first. */
	static boolean follow(FtWebView view, String url) {
		// The client's answer is returned: true means the SDK took the URL over instead of letting
		// the engine load it.
		WebView web = engineOf(view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	// ---- the jobs

	private void sdkSetup() throws Exception {
		// Follows an ftget command that asks for device info. Its effect shows only in the
		// server's log, so the job just runs the looper for 1.5 s and then removes the panel.
		FtWebView panel = activity.openWebPanel(server + "page.html");
		follow(panel, "ftget://getdeviceinfo=true&url=" + server + "device");
		settle(1500);
		say("setup", "the device params of a request went to the server (see /device in its log)");
		activity.root.removeView(panel);
	}

	private void browser() throws Exception {
		FtBrowser browser = activity.openBrowser(server + "page.html");
		// In the browser, the web view is child 0 and the toolbar is child 1. This job presses
		// toolbar buttons 0 to 4 as back, forward, refresh, open outside and close.
		FtWebView web = (FtWebView) browser.getChildAt(0);
		LinearLayout toolbar = (LinearLayout) browser.getChildAt(1);
		say("browser", "browser shows \"", loadPage(engineOf(web)), "\"");
		// Loading a second page puts two entries in the shadow history, so back has somewhere to
		// go. Whether back is enabled is read from the first button's clickability.
		browser.loadUrl(server + "page2.html");
		say("browser", "link followed to \"", loadPage(engineOf(web)), "\"; back enabled: ",
				toolbar.getChildAt(0).isClickable());
		toolbar.getChildAt(0).performClick();
		say("browser", "back: ", web.getOriginalUrl(), ", forward enabled after the page: ",
				web.canGoForward());
		toolbar.getChildAt(1).performClick();
		say("browser", "forward: ", web.getOriginalUrl());
		toolbar.getChildAt(2).performClick();
		say("browser", "refresh: reloads ", shadowOf(engineOf(web)).getReloadInvocations());
		toolbar.getChildAt(3).performClick();
		// Open outside starts an activity, and its action and data are printed.
		Intent outside = shadowOf(activity).getNextStartedActivity();
		say("browser", "open outside: ", outside.getAction(), " ", outside.getDataString());
		toolbar.getChildAt(4).performClick();
		say("browser", "close: browser removed from the screen: ", browser.getParent() == null);
	}

	private void webCommands() throws Exception {
		FtWebView web = activity.openWebPanel(server + "page.html");
		web.setInitState(FtWebView.FtWebViewState.banner);
		follow(web, "set://settobrowser&setwidth=200&setheight=120");
		say("web command", "set:// -> state ", web.getState(), ", size ", web.getLayoutParams().width, "x",
				web.getLayoutParams().height);
		follow(web, "ftset://lock");
		say("web command", "ftset://lock -> locked ", web.isLock());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's children are counted first, so the new window is detected as exactly one
		// more child.
		int windows = decor.getChildCount();
		follow(web, "ftnw://url=" + android.net.Uri.encode(server + "page2.html"));
		View window = decor.getChildAt(decor.getChildCount() - 1);
		say("web command", "ftnw:// -> new window on the screen: ", decor.getChildCount() == windows + 1, ", showing \"",
				loadPage(engineOf((FtWebView) window)), "\"");
		// Removed so that later jobs, which take the decor's last child, do not find it.
		decor.removeView(window);
		follow(web, "ftget://getversion=true&getwidth=true&url=" + server + "echo");
		// The answer from /echo comes back later, so the looper runs for 1.5 s before the page's
		// loaded data is checked.
		settle(1500);
		say("web command", "ftget:// -> posted to /echo, page now holds the answer: ",
				shadowOf(engineOf(web)).getLastLoadData() != null);
		follow(web, "ftdown://cpcreq=1");
		say("web command", "ftdown:// -> handed to the web view's download manager (none on a plain panel)");
		// A plain URL carrying a get...=true parameter; the job prints what the engine was asked
		// to load in the end.
		follow(web, server + "page2.html?getscreeninfo=true");
		say("web command", "get...=true -> loads ", shadowOf(engineOf(web)).getLastLoadedUrl());
		activity.root.removeView(web);
	}

	/** The banner's ad: the layout on top, below the close button. */
	private View bannerAd() {
		// The close button is the banner's last child and the ad is just below it. With fewer than
		// two children the index is negative, and the method returns null.
		int top = activity.banner.getChildCount() - 2;
		return top < 0 ? null : activity.banner.getChildAt(top);
	}

	/** Asks the server in the given data folder for the banner's next ad and waits for it. */
	private String nextBannerAd(String folder) throws Exception {
		useServerData(folder);
		// The count is taken before the request, so the wait ends only on a newer shown callback,
		// after at most 5 s. The extra 300 ms lets the new views get laid out.
		final int shown = shownAds();
		if (activity.banner == null) {
			// The first call creates the banner and its manager; later calls stop and restart the
			// existing manager.
			activity.showBanner();
		} else {
			activity.refreshBanner();
		}
		await(5000, () -> shownAds() > shown);
		await(300, () -> false);
		return describe(bannerAd());
	}

	private int shownAds() {
		return activity.shownAds;
	}

	private void banner() throws Exception {
		say("banner", "banner shows a text ad: ", nextBannerAd("ad/text/"));
		say("banner", "banner shows an image ad: ", nextBannerAd("ad/image/"));
		say("banner", "banner shows a web ad: ", nextBannerAd("ad/web/"));
		say("banner", "banner shows a page ad: ", nextBannerAd("ad/page/"));
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The page ad opens a full-screen jump view as the decor's last child. Its child 1 is the
		// close button pressed below.
		await(2000, () -> decor.getChildAt(decor.getChildCount() - 1) instanceof FtJumpView);
		FtJumpView page = (FtJumpView) decor.getChildAt(decor.getChildCount() - 1);
		say("banner", "its page opened full screen: ", describe(page));
		page.getChildAt(1).performClick();
		await(500, () -> page.getParent() == null);
		say("banner", "full-screen page closed with its close button");
		// The bad folder's ad is refused; only the listener's receive-failed line shows this, so
		// the job just waits 3 s.
		useServerData("ad/bad/");
		activity.refreshBanner();
		await(3000, () -> false);
		say("banner", "an ad with no title was refused (see the receive failed status)");
	}

	/** Clicks the banner's ad; the click is handled when the click animation ends. */
	private void clickBanner() throws Exception {
		bannerAd().performClick();
		// idleFor moves the looper's clock forward 700 ms, so the delayed click handling runs
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	private void clicks() throws Exception {
		// Each click type is served from its own data folder, and the ad is clicked once it has
		// been shown.
		nextBannerAd("ad/click1/");
		clickBanner();
		Activity host = startedActivity();
		FtBrowser browser = (FtBrowser) jumpView(host).getChildAt(0);
		FtWebView web = (FtWebView) browser.getChildAt(0);
		say("click", "click type 1: in-app browser in FtActivity shows \"", loadPage(engineOf(web)), "\"");
		((LinearLayout) browser.getChildAt(1)).getChildAt(4).performClick();
		// Waits for the browser's close button to finish FtActivity.
		finished(host);
		say("click", "browser closed, FtActivity finished: ", host.isFinishing());

		nextBannerAd("ad/click2/");
		clickBanner();
		// Click type 2 starts FtService. Delivering that start lets the download run, and the
		// install request then arrives as a started activity within 10 s.
		deliverStartedService();
		await(10000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		say("click", "click type 2: apk downloaded through FtService, install asked for: ", install.getData());
		// After the package-added broadcast, the SDK's launch of the app appears as the next
		// started activity.
		install("com.example.demoapp");
		await(2000, () -> shadowOf(app).peekNextStartedActivity() != null);
		say("click", "installed by the user, then opened: ", shadowOf(app).getNextStartedActivity().getComponent());

		nextBannerAd("ad/click3/");
		clickBanner();
		host = startedActivity();
		FtJumpView image = jumpView(host);
		say("click", "click type 3: image in FtActivity: ", describe(image));
		// Back on the jump view is how the image view is left.
		back(image);
		finished(host);

		// Types 4 and 4.1 are handled the same way. The call prompt is the last child of the
		// content view, and its second child's second child is the confirm button. The dialled
		// number is read from the data of the next started activity.
		for (String type : new String[] { "4", "4.1" }) {
			nextBannerAd("ad/click" + type + "/");
			clickBanner();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			View call = content.getChildAt(content.getChildCount() - 1);
			say("click", "click type ", type, ": call prompt over the app: ", describe(call));
			((ViewGroup) ((ViewGroup) call).getChildAt(1)).getChildAt(1).performClick();
			await(300, () -> false);
			say("click", "confirmed: ", shadowOf(app).getNextStartedActivity().getDataString(), " dialled");
		}

		nextBannerAd("ad/click4.2/");
		clickBanner();
		host = startedActivity();
		FtJumpView phone = jumpView(host);
		ImageView photo = (ImageView) ((ViewGroup) phone.getChildAt(0)).getChildAt(0);
		say("click", "click type 4.2: phone image in FtActivity: ", describe(phone));
		// The touch lands one sixth of the photo's height above its bottom, inside the lower
		// third: for a photo from 0 to 600, y is 500. x is 10.
		long now = SystemClock.uptimeMillis();
		phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10,
				photo.getBottom() - photo.getHeight() / 6, 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		say("click", "its lower third asks: ", describe(dialog.getWindow().getDecorView()));
		// The negative button is the one whose press leads to a dial request.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(300, () -> false);
		say("click", "call pressed: ", shadowOf(app).getNextStartedActivity().getDataString(), " dialled");

		nextBannerAd("ad/click9/");
		clickBanner();
		host = startedActivity();
		FtJumpView video = jumpView(host);
		say("click", "click type 9: video in FtActivity: ", video.getClass().getSimpleName(), " playing ",
				server, "video.mp4");
		back(video);
		finished(host);

		// The close button is the banner's last child; after it is pressed, the banner has no
		// parent.
		View close = activity.banner.getChildAt(activity.banner.getChildCount() - 1);
		close.performClick();
		say("banner", "banner closed with its close button, off the screen: ", activity.banner.getParent() == null);
	}

	private void screenAds() throws Exception {
		useServerData("ad/screen/");
		activity.showScreenAds();
		// Waits up to 8 s for all four conditions to hold at once.
		await(8000, () -> activity.door.getVisibility() == View.VISIBLE
				&& activity.window.getVisibility() == View.VISIBLE && !MultiTypeAdView.canShow()
				&& FullScreenAdManager.getFullScreenAdCount(activity) > 0);
		say("door curtain", "door curtain at the top shows ", describe(activity.door));
		// The curtain's content is child 0 and its handle is child 1. The drag moves 280 px down,
		// and the open check asks for a height above 300.
		View handle = activity.door.getChildAt(1);
		drag(handle, 20, 20, 20, 300);
		await(3000, () -> activity.door.getChildAt(0).getVisibility() == View.VISIBLE
				&& activity.door.getLayoutParams().height > 300);
		say("door curtain", "dragged down: open, ", describe(activity.door.getChildAt(0)), ", height ",
				activity.door.getLayoutParams().height);
		// The reverse drag, 280 px up, closes it.
		drag(handle, 20, 300, 20, 20);
		await(3000, () -> activity.door.getChildAt(0).getVisibility() != View.VISIBLE);
		say("door curtain", "dragged back: closed, height ", activity.door.getLayoutParams().height);

		View toggle = activity.window.getChildAt(1);
		say("window curtain", "window curtain at the side, width ", activity.window.getLayoutParams().width);
		// Drags 200 px to the left to slide the window curtain open, and then back to the right to
		// close it.
		drag(toggle, 300, 20, 100, 20);
		await(3000, () -> activity.window.getChildAt(0).getVisibility() == View.VISIBLE);
		say("window curtain", "slid open: width ", activity.window.getLayoutParams().width, ", ",
				describe(activity.window.getChildAt(0)));
		drag(toggle, 100, 20, 300, 20);
		await(3000, () -> activity.window.getChildAt(0).getVisibility() != View.VISIBLE);
		say("window curtain", "slid closed: width ", activity.window.getLayoutParams().width);

		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Prints the SDK's boolean result. The ad is the decor's last child, and its child 1 is
		// the close button.
		say("insert ad", "insert ad shown: ", activity.showInsertAd());
		await(500, () -> false);
		RelativeLayout insert = (RelativeLayout) decor.getChildAt(decor.getChildCount() - 1);
		say("insert ad", "it shows ", describe(insert));
		insert.getChildAt(1).performClick();
		await(500, () -> insert.getParent() == null);
		say("insert ad", "closed with its close button: ", insert.getParent() == null);

		// The time is taken before the ad is shown. Integer division rounds down: 5400 ms prints
		// 5.
		long shownAt = System.currentTimeMillis();
		say("start-screen ad", "start-screen ad shown: ", activity.showStartAd());
		await(500, () -> false);
		final View start = decor.getChildAt(decor.getChildCount() - 1);
		say("start-screen ad", "it shows ", describe(start));
		await(10000, () -> start.getParent() == null);
		say("start-screen ad", "it hid itself after ", (System.currentTimeMillis() - shownAt) / 1000, " s");
	}

	/** Android installs the app the user asked to install, and tells the SDK. */
	private void install(String packageName) {
		// Registers the package with a launcher activity named packageName + ".Main", so that a
		// later launch intent resolves to it. It then broadcasts package-added with a package:
		// URI.
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		packages.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	private void appWall() throws Exception {
		// An empty publisher id is tried first, and the job prints only whether an FtActivity
		// started.
		useServerData("");
		activity.openAppWall("", FtWallSdk.REQUEST_OFFER_WALL);
		say("app wall", "wall asked for with an empty publisher id: opened ", startedActivity() != null);
		for (int type : new int[] { FtWallSdk.REQUEST_OFFER_WALL, FtWallSdk.REQUEST_MYAPP_WALL,
				FtWallSdk.REQUEST_MUTUAL_PROMOTION_APP }) {
			activity.openAppWall(ExampleActivity.PUBLISHER, type);
			Activity host = startedActivity();
			ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
			final ViewGroup wall = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
			final ListView list = (ListView) wall.getChildAt(2);
			// Waits until the adapter has more than three rows. The printed count leaves out the
			// adapter's last row, so that row is never described.
			await(5000, () -> list.getAdapter().getCount() > 3);
			await(1000, () -> false);
			say("app wall", "wall ", type, " in FtActivity lists ", list.getAdapter().getCount() - 1, " items:");
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				say("app wall", "  ", describe(list.getAdapter().getView(i, null, list)));
			}
			// Only the offer wall has its rows pressed.
			if (type == FtWallSdk.REQUEST_OFFER_WALL) {
				wallRows(list);
			}
			((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
			finished(host);
			say("app wall", "back pressed: wall closed, FtActivity finished: ", host.isFinishing());
		}
	}

	private void wallRows(ListView list) throws Exception {
		// External storage is marked mounted before the download press.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		((WallItemView) list.getAdapter().getView(0, null, list)).getRightText().performClick();
		// Row 0's press starts FtService for the download; row 1 opens a page, and row 2 belongs
		// to the app installed just before.
		deliverStartedService();
		await(10000, () -> shadowOf(app).peekNextStartedActivity() != null);
		say("app wall", "download pressed: apk fetched through FtService, install asked for: ",
				shadowOf(app).getNextStartedActivity().getData());
		install("com.example.wallapp");
		await(2000, () -> shadowOf(app).peekNextStartedActivity() != null);
		say("app wall", "installed, then opened: ", shadowOf(app).getNextStartedActivity().getComponent());

		((WallItemView) list.getAdapter().getView(1, null, list)).getRightText().performClick();
		// Row 1's page opens in the in-app browser inside FtActivity; the browser's close button
		// finishes it.
		Activity page = startedActivity();
		FtBrowser browser = (FtBrowser) jumpView(page).getChildAt(0);
		say("app wall", "page item: in-app browser shows \"", loadPage(engineOf((FtWebView) browser.getChildAt(0))), "\"");
		((LinearLayout) browser.getChildAt(1)).getChildAt(4).performClick();
		finished(page);

		((WallItemView) list.getAdapter().getView(2, null, list)).getRightText().performClick();
		// Row 2 is for the app installed from row 0, and pressing it starts that app.
		say("app wall", "installed app's item opens it: ", shadowOf(app).getNextStartedActivity().getComponent());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
	}

	/** Android fires the SDK's alarm at its time: FtService gets its intent. */
	private void fireAlarm() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Activity.ALARM_SERVICE);
		// Takes the next scheduled alarm. Adding 500 ms rounds the wait to the nearest second:
		// 4600 ms prints 5.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		say("push ad", "alarm set for ", (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000,
				" s from now fires");
		// The alarm's saved intent is started and delivered at once, so no real waiting happens.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		app.startService(intent);
		deliverStartedService();
	}

	/** The push ad the status bar shows, once it is there. */
	private Notification awaitPush(final int before) throws Exception {
		// before is the number of notifications already posted, so the new one is at index before.
		// Its content view is inflated so describe can read it.
		await(8000, () -> shadowOf(notifications()).getAllNotifications().size() > before);
		Notification push = shadowOf(notifications()).getAllNotifications().get(before);
		View layout = push.contentView.apply(app, new android.widget.FrameLayout(app));
		say("push ad", "notification \"", push.tickerText, "\" shows ", describe(layout));
		return push;
	}

	/** The user taps the notification: Android starts FtActivity with what it holds. */
	private Activity tap(Notification push) throws Exception {
		// Starts the intent saved in the notification's content PendingIntent, as a tap would, and
		// then builds the FtActivity it asks for.
		app.startActivity(shadowOf(push.contentIntent).getSavedIntent());
		return startedActivity();
	}

	private void pushAds() throws Exception {
		useServerData("");
		activity.startPush();
		fireAlarm();
		Notification push = awaitPush(0);
		Activity host = tap(push);
		FtJumpView offer = jumpView(host);
		say("push ad", "tapped: download view in FtActivity: ", describe(offer));
		// The buttons sit as the third child of the view's first child; the first of them is the
		// install button.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) offer.getChildAt(0)).getChildAt(2);
		buttons.getChildAt(0).performClick();
		deliverStartedService();
		await(10000, () -> shadowOf(app).peekNextStartedActivity() != null);
		say("push ad", "install pressed: apk fetched through FtService, install asked for: ",
				shadowOf(app).getNextStartedActivity().getData());
		install("com.example.pushapp");
		await(2000, () -> shadowOf(app).peekNextStartedActivity() != null);
		say("push ad", "installed, then opened: ", shadowOf(app).getNextStartedActivity().getComponent(),
				"; notifications left: ", shadowOf(notifications()).getAllNotifications().size());

		// Test mode is turned on before the second push, which comes from the browser folder.
		FtNotifySdk.setTestMode(true);
		say("push ad", "test mode on: the throttles are lifted for a second ad");
		useServerData("push/browser/");
		int before = shadowOf(notifications()).getAllNotifications().size();
		activity.startPush();
		fireAlarm();
		push = awaitPush(before);
		host = tap(push);
		FtBrowser browser = (FtBrowser) jumpView(host).getChildAt(0);
		say("push ad", "tapped: browser view in FtActivity shows \"",
				loadPage(engineOf((FtWebView) browser.getChildAt(0))), "\"");
		((LinearLayout) browser.getChildAt(1)).getChildAt(4).performClick();

		// After test mode is turned off, a third start gets only a 300 ms wait, and the launcher
		// prints nothing for it. Any further output comes from the SDK or its listeners.
		FtNotifySdk.setTestMode(false);
		say("push ad", "test mode off, started again within a minute:");
		activity.startPush();
		await(300, () -> false);
	}

	/** The mediation SDK's part, played through its stand-in: it loads both adapters. */
	private void mediation() throws Exception {
		// The ration's key is the publisher id, and the slot layout is where the banner adapter
		// puts its ad.
		Ration ration = new Ration();
		ration.key = ExampleActivity.PUBLISHER;
		RelativeLayout slot = new RelativeLayout(activity);
		activity.root.addView(slot);

		useServerData("ad/text/");
		// Ad type 2 is the banner case. heard() lists the callbacks the core received; the wait
		// ends once it holds more than one entry.
		final AdsMogoInterstitialCore bannerCore = new AdsMogoInterstitialCore(activity, 2, true, slot);
		FractalSDKAdapter banner = new FractalSDKAdapter(bannerCore, ration);
		say("mediation banner", "banner adapter loaded for ad type 2");
		banner.handle();
		await(5000, () -> bannerCore.heard().size() > 1);
		say("mediation banner", "the mediation core heard: ", bannerCore.heard(), "; the banner shows ", describe(slot));
		banner.finish();
		say("mediation banner", "finished: its manager stopped");
		// A new core with ad type 128 is given to the banner adapter, and the job prints what that
		// core heard.
		AdsMogoInterstitialCore wrong = new AdsMogoInterstitialCore(activity, 128, true, slot);
		new FractalSDKAdapter(wrong, ration).handle();
		say("mediation banner", "banner adapter asked for ad type 128: the core heard ", wrong.heard());

		// A fresh core for the interstitial, so its heard list starts empty.
		final AdsMogoInterstitialCore core = new AdsMogoInterstitialCore(activity, 128, true, slot);
		FractalInterstitialSDKAdapter interstitial = new FractalInterstitialSDKAdapter(core, ration);
		interstitial.handle();
		say("mediation interstitial", "interstitial adapter loaded for ad type 128: the core heard ", core.heard());
		interstitial.showInterstitialAd();
		await(500, () -> false);
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The ad on top of the decor has its body as child 0 and its close button as child 1.
		ViewGroup start = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		say("mediation interstitial", "shown: the stored start-screen ad, ", describe(start));
		start.getChildAt(0).performClick();
		Activity page = startedActivity();
		FtBrowser browser = (FtBrowser) jumpView(page).getChildAt(0);
		say("mediation interstitial", "its click opens \"", loadPage(engineOf((FtWebView) browser.getChildAt(0))), "\"");
		((LinearLayout) browser.getChildAt(1)).getChildAt(4).performClick();
		start.getChildAt(1).performClick();
		// Waits for the core to hear "interstitial closed", at most 1 s.
		await(1000, () -> core.heard().contains("interstitial closed"));
		say("mediation interstitial", "closed with its close button; the core heard ", core.heard());
		activity.root.removeView(slot);
	}

	private void reportTasks() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the device look offline while the next banner is
		// shown.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		say("report", "network lost: the next impression report is stored");
		useServerData("ad/text/");
		final int shown = shownAds();
		activity.showBanner();
		await(5000, () -> shownAds() > shown);
		// Restores a connected Wi-Fi network before the refresh, and then waits 3 s while the
		// stored report goes out.
		shadowOf(connectivity).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		say("report", "network back: the next ad request sends the stored report (see /report/view in the log)");
		activity.refreshBanner();
		await(3000, () -> false);
	}
}
