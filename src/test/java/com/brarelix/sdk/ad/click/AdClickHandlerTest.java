/*
 * Drives AdClickHandler.handleAdClick for each click type against the stub server and follows the
 * result through Android under Robolectric. Clicks that open a full view start FtActivity with an
 * adapter class name in the intent, and the helper turns that intent into a real activity to reach
 * the FtJumpView it shows. A download click starts FtService with a task name instead. Reports are
 * checked through the request lines the stub server records, each matched by its path plus a
 * trailing space. The tests also cover closing an ad view with the back key and clicks refused for
 * a missing publisher or an invalid click.
 */
package com.brarelix.sdk.ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtJumpView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	private View anchor;

	@Before
	public void setUp() {
		// Each test gets a live activity whose content frame holds one view used as the click
		// anchor; the 4.1 phone click later adds its own view to this same content frame.
		activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		anchor = new View(activity);
		root.addView(anchor);
	}

	private AdData ad(String json) throws Exception {
		// The {server} placeholder lets ad JSON name URLs on the stub server, whose port is only
		// known once it starts. Every ad gets a 20 by 30 tertiary bitmap because AdDataTest shows
		// the image click type counts as valid only with one.
		AdData ad = AdData.fromJson(new JSONObject(json.replace("{server}", server.url())));
		ad.setTertiaryBitmap(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		return ad;
	}

	/** Android starts the FtActivity the click asked for; returns the view it shows. */
	private FtJumpView startFtActivity(Class<?> adapter) throws Exception {
		// getNextStartedActivity also removes the intent from Robolectric's queue, so each call
		// consumes one start.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FtActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(adapter.getName(), intent.getStringExtra(FtActivity.adapterKey));
		// setup takes the activity through create, start and resume; the await then idles the main
		// looper once so views the adapter posts get attached.
		Activity host = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		ServerRule.await(() -> true);
		ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
		// The jump view is taken as the last child of the decor view, the one added most recently
		// on top of the window.
		return (FtJumpView) decor.getChildAt(decor.getChildCount() - 1);
	}

	@Test
	public void webClickOpensTheBrowserInFtActivityAndReportsThePage() throws Exception {
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-3",
				ad("{adclicktype:'1',adclickurl1:'{server}page',adclickstaturl1:'{server}clickstat'}"), null));
		FtJumpView view = startFtActivity(WebAdProvider.class);
		// The browser's first child wraps the WebView, and its second is a toolbar row whose fifth
		// child is pressed below to close.
		FtBrowser browser = (FtBrowser) view.getChildAt(0);
		WebView web = (WebView) ((ViewGroup) browser.getChildAt(0)).getChildAt(0);
		assertEquals(server.url() + "page", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so the page-finished callback is fired by hand; the
		// click-stat report is only expected after it.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "page");
		assertTrue(ServerRule.await(() -> server.request("/clickstat ") != null));
		// The report ends with the publisher id passed to handleAdClick, so the id travels from
		// the click into the report.
		assertTrue(server.request("/clickstat ").endsWith("&publisherid=pub-3"));
		((LinearLayout) browser.getChildAt(1)).getChildAt(4).performClick();
		ServerRule.await(() -> true);
		// Closing from the toolbar is expected to finish the hosting FtActivity, which is the jump
		// view's context.
		assertTrue(((Activity) view.getContext()).isFinishing());
	}

	@Test
	public void downloadClickDownloadsInstallsOpensAndReports() throws Exception {
		server.write("app/demo.apk", "apk bytes");
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-4", ad("{aoid:'22',adclicktype:'2',"
				+ "adclickurl1:'{server}installed',adclickurl3:'{server}app/demo.apk',"
				+ "adclickstaturl1:'{server}download',adviewparam4:'com.example.demoapp',adviewparam5:'2099-12-31'}"),
				null));
		// A type 2 click starts FtService naming AdDownloadTask; the test builds the service and
		// delivers the start command itself, because Robolectric records a started service without
		// running it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdDownloadTask.class.getName(), started.getStringExtra(FtService.taskKey));
		FtService service = Robolectric.buildService(FtService.class, started).create().get();
		service.onStartCommand(started, 0, 1);

		// When the download finishes an install intent is expected with the APK MIME type,
		// pointing at a saved file named ftaddemo.apk.
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("ftaddemo.apk"));
		assertTrue(ServerRule.await(() -> server.request("/download ") != null));
		assertTrue(server.request("/download ").endsWith("&publisherid=pub-4&&status=8"));

		// Android installs the app and tells the SDK
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.demoapp";
		packages.installPackage(info);
		ComponentName main = new ComponentName("com.example.demoapp", "com.example.demoapp.Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demoapp")));

		// After the broadcast the SDK is expected to open the installed app's launcher activity,
		// report to adclickurl1 with the publisher, and send a further report carrying status 7.
		assertTrue(ServerRule.await(() -> server.request("/installed ") != null));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(server.request("/installed ").endsWith("&publisherid=pub-4"));
		assertTrue(ServerRule.await(() -> server.requests().toString().contains("&status=7")));
	}

	@Test
	public void imagePhoneAndVideoClicksShowTheirViews() throws Exception {
		// Type 3 opens an ImageAdView through FtActivity and reports to adclickurl1.
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-5",
				ad("{adclicktype:'3',adclickurl1:'{server}imageshown'}"), null));
		assertTrue(startFtActivity(ImageAdProvider.class) instanceof ImageAdView);
		assertTrue(ServerRule.await(() -> server.request("/imageshown ") != null));

		// Type 4.1 starts no activity: a PhoneCallView is added on top of the anchor's activity
		// content, showing the slogan as its prompt, with a second child that dials the
		// adclickurl3 number.
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-5",
				ad("{adclicktype:'4.1',adclickurl1:'{server}called',adclickurl3:'tel:10086',adclickslogan:'Call?'}"),
				null));
		ServerRule.await(() -> true);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		PhoneCallView call = (PhoneCallView) content.getChildAt(content.getChildCount() - 1);
		LinearLayout sheet = (LinearLayout) call.getChildAt(1);
		assertEquals("Call?", ((android.widget.TextView) sheet.getChildAt(0)).getText());
		sheet.getChildAt(1).performClick();
		// The button starts ACTION_DIAL with the tel: URI unchanged and reports to adclickurl1.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		assertTrue(ServerRule.await(() -> server.request("/called ") != null));

		// Type 4.2 opens a PhoneAdView in FtActivity instead; a tap near the bottom of its image
		// is expected to raise an alert dialog.
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-5",
				ad("{adclicktype:'4.2',adclickurl1:'{server}p',adclickurl3:'tel:1'}"), null));
		FtJumpView phone = startFtActivity(PhoneAdProvider.class);
		assertTrue(phone instanceof PhoneAdView);
		tapLowerThird(phone);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// a phone view with no image, or no number, opens no call prompt when tapped
		Bundle noImage = new Bundle();
		noImage.putString("adclickurl3", "tel:1");
		FtActivity.sendIntentToFtActivity(activity, noImage, PhoneAdProvider.class, 0);
		startFtActivity(PhoneAdProvider.class).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Bundle noPhone = new Bundle();
		noPhone.putParcelable("image", Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		FtActivity.sendIntentToFtActivity(activity, noPhone, PhoneAdProvider.class, 0);
		tapLowerThird(startFtActivity(PhoneAdProvider.class));
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		// Type 9 needs an http video URL in adclickurl3 and opens a VideoAdView.
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-5",
				ad("{adclicktype:'9',adclickurl1:'{server}videoshown',adclickurl3:'{server}v.mp4'}"), null));
		assertTrue(startFtActivity(VideoAdProvider.class) instanceof VideoAdView);
		assertTrue(ServerRule.await(() -> server.request("/videoshown ") != null));
	}

	/** A tap just above the bottom of the phone view's image. */
	private static void tapLowerThird(FtJumpView view) {
		// The image is the first child of the view's first child; the tap at x 5 lands one pixel
		// above its bottom edge, which lies inside the image only when its height is above zero.
		View image = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertTrue(image.getHeight() > 0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, image.getBottom() - 1, 0));
	}

	@Test
	public void backClosesAnAdViewOnlyAfterAPressOnItAndWhileClosingIsAllowed() throws Exception {
		assertTrue(AdClickHandler.handleAdClick(anchor, "pub-7",
				ad("{adclicktype:'3',adclickurl1:'{server}imageshown'}"), null));
		FtJumpView view = startFtActivity(ImageAdProvider.class);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// A full press, down then up, removes the view from its parent.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, down);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		ServerRule.await(() -> true);
		assertNull(view.getParent());

		// After show attaches the view again, an up event alone leaves it in place, so closing
		// needs the press to have started on this view; after disableClosing(true) even a full
		// press leaves it attached.
		view.show();
		ServerRule.await(() -> true);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		ServerRule.await(() -> true);
		assertNotNull(view.getParent());
		view.disableClosing(true);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, down);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		ServerRule.await(() -> true);
		assertNotNull(view.getParent());
	}

	@Test
	public void clicksWithoutAPublisherOrAValidClickAreRefused() throws Exception {
		// An empty publisher id refuses an otherwise valid web click; type 2 without a stat URL
		// and type 5 are refused as invalid clicks.
		AdData web = ad("{adclicktype:'1',adclickurl1:'{server}page'}");
		assertFalse(AdClickHandler.handleAdClick(anchor, "", web, null));
		assertFalse(AdClickHandler.handleAdClick(anchor, "p", ad("{adclicktype:'2',adclickurl1:'{server}x'}"), null));
		assertFalse(AdClickHandler.handleAdClick(anchor, "p", ad("{adclicktype:'5',adclickurl1:'{server}x'}"), null));
		// The overload taking only a banner view reads the publisher from the static
		// FtadConfig.publisherId, so null refuses the click and pub-6 accepts it.
		FtadConfig.publisherId = null;
		assertFalse(AdClickHandler.handleAdClick(new FtadBannerView(activity), web, null));
		FtadConfig.publisherId = "pub-6";
		assertTrue(AdClickHandler.handleAdClick(new FtadBannerView(activity), web, null));
	}
}
