/*
 * Robolectric unit tests of the push SDK's rules, run with no server. They check which fields
 * AdContent.isValid demands for each view and click type, and how a pushtime field in ad JSON
 * changes the static NotifyPrecheck.maxDailySend. They also check which intent
 * NotifyService.buildIntent builds for each click type, and which ads showAd and prepareAd refuse.
 * The listener records only show failures, by state name.
 */
package com.brarelix.sdk.notify.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.ui.BrowserViewFactory;
import com.brarelix.sdk.notify.ui.DownloadViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private final FtNotifyListener listener = new FtNotifyListener() {
		public void onNotifyReceiveSuccess() {
		}

		public void onNotifyReceiveFail(FtNotifyReceiveState state) {
		}

		public void onNotifyShowSuccess() {
		}

		public void onNotifyShowFail(FtNotifyShowState state) {
			calls.add(state.toString());
		}
	};

	/**
	 * org.json's parser accepts unquoted keys and single-quoted strings, which keeps the test JSON
	 * short.
	 */
	private static AdContent ad(String json) throws Exception {
		return AdContent.fromJson(new JSONObject(json));
	}

	/**
	 * Fields of a download click: the apk URL, the picture URL, three text params, and the package
	 * name in adclickparam4, which buildIntent passes on as downpkgname.
	 */
	private static final String DOWNLOAD = "adclicktype:'2',adclickurl1:'http://x/a.apk',adclickurl2:'http://x/b.png',"
			+ "adclickparam1:'t',adclickparam2:'s',adclickparam3:'c',adclickparam4:'com.x'";

	@Test
	public void adsNeedTheFieldsOfTheirViewAndClickTypes() throws Exception {
		assertTrue(AdContent.isValid(ad("{adviewtype:'2',adviewurl1:'http://x',adviewparam1:'a',adviewparam2:'b',"
				+ "adclicktype:'1',adclickurl1:'http://x'}")));
		// View type 2 needs both text params, so dropping adviewparam2 makes the ad invalid.
		assertFalse(AdContent.isValid(ad("{adviewtype:'2',adviewurl1:'http://x',adviewparam1:'a',"
				+ "adclicktype:'1',adclickurl1:'http://x'}")));
		assertTrue(AdContent.isValid(ad("{adviewtype:'3',adviewurl1:'http://x'," + DOWNLOAD + "}")));
		// An empty adclickparam3 counts as missing.
		assertFalse(AdContent.isValid(ad("{adviewtype:'3',adviewurl1:'http://x'," + DOWNLOAD.replace("'c'", "''") + "}")));
		// View type 10 needs adviewparam1 but not adviewparam2.
		assertTrue(AdContent.isValid(ad("{adviewtype:'10',adviewurl1:'http://x',adviewparam1:'a',"
				+ "adclicktype:'1',adclickurl1:'http://x'}")));
		assertFalse(AdContent.isValid(ad("{adviewtype:'10',adviewurl1:'http://x',adclicktype:'1',adclickurl1:'http://x'}")));
		// Click type 3 is invalid even with a URL present.
		assertFalse(AdContent.isValid(ad("{adviewtype:'3',adviewurl1:'http://x',adclicktype:'3',adclickurl1:'http://x'}")));
		// Parsing sets the static limit as a side effect, so a known value is set first. Trace: 2,
		// then pushtime 5 gives 5, 12 leaves it at 5, and the non-numeric 'x' gives 2.
		NotifyPrecheck.maxDailySend = 2;
		ad("{pushtime:'5'}");
		assertEquals(5, NotifyPrecheck.maxDailySend);
		ad("{pushtime:'12'}");
		assertEquals(5, NotifyPrecheck.maxDailySend);
		ad("{pushtime:'x'}");
		assertEquals(2, NotifyPrecheck.maxDailySend);
	}

	@Test
	public void clickIntentsOpenTheDownloadOrBrowserViewInFtActivity() throws Exception {
		Intent download = NotifyService.buildIntent(app, ad("{adviewparam1:'T'," + DOWNLOAD + "}"), 7);
		assertEquals(FtActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(DownloadViewFactory.class.getName(), download.getStringExtra(FtActivity.adapterKey));
		assertEquals("com.x", download.getStringExtra("downpkgname"));
		// The notification id handed to buildIntent travels as the notificationid extra.
		assertEquals(7, download.getIntExtra("notificationid", 0));
		Intent browser = NotifyService.buildIntent(app, ad("{adclicktype:'1',adclickurl1:'http://x/p'}"), 8);
		assertEquals(BrowserViewFactory.class.getName(), browser.getStringExtra(FtActivity.adapterKey));
		assertEquals("http://x/p", browser.getStringExtra("url"));
		// An unknown click type builds no intent.
		assertNull(NotifyService.buildIntent(app, ad("{adclicktype:'5'}"), 9));
	}

	@Test
	public void shortcutAdsGoToTheDesktopAndOtherTypesAreRefused() throws Exception {
		NotifyService service = new NotifyService();
		service.init(app, null);
		AdContent shortcut = ad("{adviewtype:'10',adviewparam1:'Shortcut',adclicktype:'1',adclickurl1:'http://x/p'}");
		// The bitmap is set directly, so showing the shortcut downloads nothing.
		shortcut.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// View type 10 becomes a launcher INSTALL_SHORTCUT broadcast named by adviewparam1.
		assertTrue(NotifyService.showAd(service, app, shortcut, listener));
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertEquals("Shortcut", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// View type 4 is refused with content_view_type_error.
		assertFalse(NotifyService.showAd(service, app, ad("{adviewtype:'4'}"), listener));
		assertEquals("[content_view_type_error]", calls.toString());

		// Registers com.x as installed, so prepareAd refuses the download ad for it with
		// app_had_install.
		shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {
			{
				packageName = "com.x";
			}
		});
		assertFalse(NotifyPrecheck.prepareAd(app, ad("{adviewtype:'3',adviewurl1:'http://x'," + DOWNLOAD + "}"), listener));
		// Port 1 on localhost does not answer, so the picture download fails with
		// bitmap_download_error.
		assertFalse(NotifyPrecheck.prepareAd(app, ad("{adviewtype:'3',adviewurl1:'http://127.0.0.1:1/a.png',"
				+ "adclicktype:'1',adclickurl1:'http://x'}"), listener));
		// calls accumulates across the whole test, so it holds all three failures in order.
		assertEquals("[content_view_type_error, app_had_install, bitmap_download_error]", calls.toString());
	}
}
