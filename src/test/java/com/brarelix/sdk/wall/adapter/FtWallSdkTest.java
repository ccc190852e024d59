/*
 * Robolectric tests of the app wall. FtWallSdk.showAppWall starts FtActivity with WallListFactory,
 * whose WallView fills from the server's three-item answer set up in setUp(). Item 1's package is
 * registered as installed with a launcher activity, item 2 is a download and item 3 a page. The
 * tests check the row order, what pressing each kind of row does, which arguments showAppWall
 * needs, and that a click report made offline goes out with the next wall request.
 */
package com.brarelix.sdk.wall.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.wall.FtWallSdk;
import com.brarelix.sdk.wall.PublisherConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtWallSdkTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;

	/**
	 * Builds one wall item's JSON. clickType "2" is a download and "1" a page, the package goes in
	 * adclickparam1, and each id gets its own stat path so its report can be found.
	 */
	private static String item(String id, String clickType, String url, String pkg) {
		return "{\"aoid\":\"" + id + "\",\"adviewurl1\":\"{server}icon.png\",\"adviewparam1\":\"Item " + id
				+ "\",\"adviewparam2\":\"About " + id + "\",\"adviewparam3\":\"2M\",\"adclicktype\":\"" + clickType
				+ "\",\"adclickurl1\":\"" + url + "\",\"adclickparam1\":\"" + pkg
				+ "\",\"adclickstaturl1\":\"{server}stat" + id + "\"}";
	}

	@Before
	public void setUp() throws Exception {
		// A plain activity with empty content acts as the app calling the SDK.
		activity = Robolectric.setupActivity(Activity.class);
		activity.setContentView(new FrameLayout(activity));
		server.image("icon.png", 40, 40);
		server.ads("appadwallreq.json", item("1", "2", "{server}a.apk", "com.example.installed"),
				item("2", "2", "{server}b.apk", "com.example.other"), item("3", "1", "{server}page", ""));
		// Installs item 1's package with a MAIN/LAUNCHER activity so the SDK both sees it
		// installed and can resolve an intent to launch it.
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.installed";
		packages.installPackage(info);
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		FtWallSdk.setPublisherId("wall-pub");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Android starts the FtActivity the SDK asked for; returns it. */
	private Activity startFtActivity(Class<?> adapter) {
		// getNextStartedActivity consumes the intent, so each start can be checked only once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(adapter.getName(), intent.getStringExtra(FtActivity.adapterKey));
		return Robolectric.buildActivity(FtActivity.class, intent).setup().get();
	}

	private WallView openWall(int type) throws Exception {
		FtWallSdk.showAppWall(activity, type);
		Activity host = startFtActivity(WallListFactory.class);
		ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
		final WallView wall = (WallView) content.getChildAt(content.getChildCount() - 1);
		// Rows and icons load asynchronously. The wall is ready once it has three rows and the
		// last ad's image has arrived.
		assertTrue(ServerRule.await(() -> wall.adapter.getCount() == 3 && wall.wallData.getAds().get(2).getImage() != null));
		return wall;
	}

	private void press(WallView wall, int row) {
		((WallItemView) wall.adapter.getView(row, null, wall)).getRightText().performClick();
	}

	@Test
	public void wallListsTheServersItemsWithIconsAndInstalledAppsLast() throws Exception {
		WallView wall = openWall(FtWallSdk.REQUEST_MYAPP_WALL);
		String request = server.request("/appadwallreq ");
		assertTrue(request, request.startsWith("/appadwallreq version=1.0&publisherid=wall-pub&sdkversion=1.2.1&os="));
		// The my-app wall sends walltype=11 and the offer wall walltype=10.
		assertTrue(request, request.endsWith("&walltype=11"));
		// The server sent items 1, 2, 3. The installed item 1 moves to the end and is marked
		// checked.
		assertEquals("Item 2", wall.wallData.getAds().get(0).getViewParam1());
		assertEquals("Item 3", wall.wallData.getAds().get(1).getViewParam1());
		assertEquals("Item 1", wall.wallData.getAds().get(2).getViewParam1());
		assertTrue(wall.wallData.getAds().get(2).isChecked());
		WallItemView row = (WallItemView) wall.adapter.getView(0, null, wall);
		assertEquals("Item 2", row.getTitleText().getText().toString());
		// The subtitle puts a fixed label in front of adviewparam3.
		assertEquals("大小:2M", row.getSubText().getText().toString());
		assertEquals("下载", row.getRightText().getText().toString());
		// The installed row's button label differs from the download label shown on row 0.
		assertEquals("打开", ((WallItemView) wall.adapter.getView(2, null, wall)).getRightText().getText().toString());
	}

	@Test
	public void rowsDownloadTheAppOpenThePageOrOpenTheInstalledApp() throws Exception {
		WallView wall = openWall(FtWallSdk.REQUEST_OFFER_WALL);
		assertTrue(server.request("/appadwallreq ").endsWith("&walltype=10"));

		// Row 0 is item 2, which is not installed, so pressing it starts a download task in
		// FtService.
		press(wall, 0);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getStringExtra(FtService.taskKey));
		assertEquals(server.url() + "b.apk", download.getStringExtra("downloadurl"));
		assertEquals("com.example.other", download.getStringExtra("downloadpkgname"));
		assertTrue(ServerRule.await(() -> server.request("/stat2 ") != null));
		String clicked = server.request("/stat2 ");
		// The click report carries status=2, and status appears only once in the request.
		assertTrue(clicked, clicked.endsWith("&status=2") && clicked.indexOf("status") == clicked.lastIndexOf("status"));
		// A second press while item 2 is downloading only shows a toast and starts no service.
		press(wall, 0);
		assertEquals("应用正在下载，请不要重复点击", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		// Row 1 is item 3, which opens its page in FtActivity through BrowserPageFactory.
		press(wall, 1);
		Activity page = startFtActivity(BrowserPageFactory.class);
		ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
		ServerRule.await(() -> true);
		// The FtBrowser is the first child of the decor view's last child.
		FtBrowser browser = (FtBrowser) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
		WebView web = (WebView) ((ViewGroup) browser.getChildAt(0)).getChildAt(0);
		assertEquals(server.url() + "page", shadowOf(web).getLastLoadedUrl());
		// The page's stat is sent once the page has finished loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "page");
		assertTrue(ServerRule.await(() -> server.request("/stat3 ") != null));

		// Row 2 is the installed item. Pressing it launches that app and reports status=4.
		press(wall, 2);
		assertEquals("com.example.installed", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(ServerRule.await(() -> server.request("/stat1 ") != null));
		assertTrue(server.request("/stat1 ").endsWith("&status=4"));
	}

	@Test
	public void wallNeedsAContextAndAPublisherId() {
		// A null context starts nothing.
		FtWallSdk.showAppWall(null, FtWallSdk.REQUEST_OFFER_WALL);
		// The id is cleared and then set empty, and neither call starts an activity (checked
		// next).
		PublisherConfig.publisherId = null;
		FtWallSdk.setPublisherId("");
		FtWallSdk.showAppWall(activity, FtWallSdk.REQUEST_OFFER_WALL);
		assertNull(shadowOf(app).getNextStartedActivity());
		FtWallSdk.setPublisherId("wall-pub");
		// With an id set, the mutual-promotion type also starts the wall.
		FtWallSdk.showAppWall(activity, FtWallSdk.REQUEST_MUTUAL_PROMOTION_APP);
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void clickReportMadeOfflineIsSentWithTheNextWall() throws Exception {
		WallView wall = openWall(FtWallSdk.REQUEST_OFFER_WALL);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the press sends no report, even after a pause.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		press(wall, 0);
		Thread.sleep(300);
		assertNull(server.request("/stat2 "));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// this answer also holds two tasks of the server's own, each to be sent once
		server.write("appadwallreq.json", "{\"ftad\":{\"tasks\":{\"task\":[{\"tasktype\":\"4\",\"taskurl\":"
				+ "\"{server}walltask1\"},{\"tasktype\":\"4\",\"taskurl\":\"{server}walltask2\"}]},\"adcontents\":{\"adcontent\":[" + item("1", "2", "{server}a.apk", "com.example.installed")
				+ "," + item("2", "2", "{server}b.apk", "com.example.other") + "," + item("3", "1", "{server}page", "") + "]}}}");
		// Reopening the wall with the network back delivers the held stat2 report.
		openWall(FtWallSdk.REQUEST_OFFER_WALL);
		assertTrue(ServerRule.await(() -> server.request("/stat2 ") != null));
		// Once walltask2 has arrived, walltask1 must have been requested exactly once.
		assertTrue(ServerRule.await(() -> server.request("/walltask2") != null));
		int sent = 0;
		for (String request : server.requests()) {
			sent += request.startsWith("/walltask1") ? 1 : 0;
		}
		assertEquals(1, sent);
	}
}
