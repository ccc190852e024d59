/*
 * Robolectric tests that drive the push-notification SDK end to end against the ServerRule test
 * server. A start call schedules an alarm, and fireAlarm() hands that alarm's saved intent to
 * FtService, which fetches an ad, posts the notification and reports to the listener installed in
 * setUp(). The tests then inflate the notification's RemoteViews, tap it through open() to get the
 * FtJumpView that FtActivity adds, and check the stat requests the server logged. The last test
 * covers refused repeat starts, the daily receive limit and test mode. Listener events collect in
 * calls in arrival order, so comparing its string form also checks their order.
 */
package com.brarelix.sdk.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.ServerRule;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.push.NotifyPrecheck;
import com.brarelix.sdk.notify.throttle.RequestThrottle;
import com.brarelix.sdk.notify.ui.NotifyTaskService;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FtNotifySdkTest {

	/**
	 * Serves the images, ad JSON and stat URLs the SDK fetches and logs each request as its path,
	 * a space, then its query (see the startsWith check on /appadpushreq). The trailing space in
	 * lookups such as "/pushview " therefore ties them to that exact path.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server.image("icon.png", 40, 40);
		server.image("big.png", 200, 80);
		// These SDK settings are static and outlive a test, so each one is set again here,
		// including test mode, which the last test turns on.
		FtNotifySdk.setPublisherId("push-pub");
		FtNotifySdk.setTestMode(false);
		FtNotifySdk.setPushIconId(app, android.R.drawable.stat_notify_chat);
		FtNotifySdk.setPushSound(true);
		FtNotifySdk.setFtNotifyListener(new FtNotifyListener() {
			public void onNotifyReceiveSuccess() {
				calls.add("received");
			}

			public void onNotifyReceiveFail(FtNotifyReceiveState state) {
				calls.add("receive failed " + state);
			}

			public void onNotifyShowSuccess() {
				calls.add("shown");
			}

			public void onNotifyShowFail(FtNotifyShowState state) {
				calls.add("show failed " + state);
			}
		});
	}

	/** Android fires the alarm the SDK set: FtService gets its intent. */
	private void fireAlarm() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Requires an earlier start call, since that is what schedules the alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm's PendingIntent is read through its shadow to get the intent it would deliver.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// create() only runs onCreate, so the start command is delivered by hand on the next line.
		FtService service = Robolectric.buildService(FtService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification's layout as the status bar would show it. */
	private View shown(Notification notification) {
		// Inflates the RemoteViews into a throwaway parent so that visibility and text can be read
		// from real views.
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	private int visibility(View layout, String id) {
		// Ids are looked up by name in the app's package at run time, not through a compiled R
		// class.
		return layout.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).getVisibility();
	}

	/** The user taps the notification: Android starts what it holds, and FtActivity shows it. */
	private FtJumpView open(Notification notification) throws Exception {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		Activity host = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		ServerRule.await(() -> true);
		ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
		// Takes the decor view's last child, which is where the jump view is expected to be.
		return (FtJumpView) decor.getChildAt(decor.getChildCount() - 1);
	}

	@Test
	public void iconAdIsShownAndItsClickOpensTheBrowserView() throws Exception {
		// View type 2 with click type 1 is the icon layout whose click opens a page. {server}
		// becomes the server's base URL, as the later comparison with server.url() + "page" shows.
		server.ads("appadpushreq.json", "{\"aoid\":\"1\",\"adviewtype\":\"2\",\"adviewurl1\":\"{server}icon.png\","
				+ "\"adviewparam1\":\"Push title\",\"adviewparam2\":\"Push text\",\"adviewstaturl1\":\"{server}pushview\","
				+ "\"adclicktype\":\"1\",\"adclickurl1\":\"{server}page\",\"adclickstaturl1\":\"{server}pushclick\"}");
		// auto_clear leaves FLAG_NO_CLEAR unset, as checked below. The picture test passes null
		// and gets the flag set.
		FtNotifySdk.setFtNotifyNotificationClearType(FtNotifyClearType.auto_clear);
		FtNotifySdk.startShowNotify(app, false, 1000);
		fireAlarm();
		// The notification is posted off the test thread, so the test polls for it.
		assertTrue(ServerRule.await(() -> shadowOf(notifications()).getAllNotifications().size() == 1));
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Push title", notification.tickerText.toString());
		assertEquals(android.R.drawable.stat_notify_chat, notification.icon);
		assertEquals(0, notification.flags & Notification.FLAG_NO_CLEAR);
		// Exactly DEFAULT_SOUND, from setPushSound(true) in setUp, with no other default bits.
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
		View layout = shown(notification);
		// Type 2 shows only the icon panel. The picture and download panels are hidden.
		assertEquals(View.VISIBLE, visibility(layout, "ft_panel_icon"));
		assertEquals(View.GONE, visibility(layout, "ft_panel_pic"));
		assertEquals(View.GONE, visibility(layout, "ft_panel_down"));
		TextView title = (TextView) layout.findViewById(
				app.getResources().getIdentifier("ft_panel_icon_title", "id", app.getPackageName()));
		assertEquals("Push title", title.getText().toString());
		assertTrue(ServerRule.await(() -> server.request("/pushview ") != null));
		// The receive report comes before the show report.
		assertEquals("[received, shown]", calls.toString());
		String request = server.request("/appadpushreq ");
		// The query starts with the fixed protocol version, the publisher id from setUp and the
		// SDK version.
		assertTrue(request, request.startsWith("/appadpushreq version=1.0&publisherid=push-pub&sdkversion=1.2.1&os="));

		FtJumpView browser = open(notification);
		// The WebView sits three levels down, under the jump view's first child.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) browser.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(server.url() + "page", shadowOf(web).getLastLoadedUrl());
		// Opening an auto_clear notification removes it from the status bar.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		// The page finishes twice, yet only one click report may be sent (checked below).
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "page");
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "page");
		assertTrue(ServerRule.await(() -> server.request("/pushclick ") != null));
		// Leaves time for a second, unwanted report to arrive before the requests are counted.
		Thread.sleep(200);
		assertEquals(1, server.requests().stream().filter(line -> line.startsWith("/pushclick ")).count());
		assertTrue(server.request("/pushclick ").endsWith("&status=1"));
	}

	@Test
	public void pictureAdsDownloadViewInstallsTheApp() throws Exception {
		server.write("app.apk", "apk bytes");
		// View type 3 is the picture layout and click type 2 a download. adclickparam4 carries the
		// package name and adclickurl2 the picture shown in the offer view.
		server.ads("appadpushreq.json", "{\"aoid\":\"2\",\"adviewtype\":\"3\",\"adviewurl1\":\"{server}big.png\","
				+ "\"adviewparam1\":\"Get the app\",\"adclicktype\":\"2\",\"adclickurl1\":\"{server}app.apk\","
				+ "\"adclickurl2\":\"{server}icon.png\",\"adclickparam1\":\"Game\",\"adclickparam2\":\"2M\","
				+ "\"adclickparam3\":\"About the app\",\"adclickparam4\":\"com.example.pushapp\","
				+ "\"adclickstaturl1\":\"{server}pushstat\"}");
		// A null clear type yields FLAG_NO_CLEAR, so the user cannot swipe this notification away.
		FtNotifySdk.setFtNotifyNotificationClearType(null);
		FtNotifySdk.startShowNotify(app, true, 1000);
		fireAlarm();
		assertTrue(ServerRule.await(() -> shadowOf(notifications()).getAllNotifications().size() == 1));
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(Notification.FLAG_NO_CLEAR, notification.flags & Notification.FLAG_NO_CLEAR);
		View layout = shown(notification);
		assertEquals(View.VISIBLE, visibility(layout, "ft_panel_pic"));
		assertEquals(View.GONE, visibility(layout, "ft_panel_icon"));

		FtJumpView offer = open(notification);
		// the picture below the description is the one of adclickurl2
		ImageView picture = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) offer.getChildAt(0)).getChildAt(1))
				.getChildAt(0)).getChildAt(1);
		// The picture loads asynchronously. A positive intrinsic width shows that a real bitmap
		// arrived.
		assertTrue(ServerRule.await(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0));
		assertTrue(ServerRule.await(() -> server.request("/pushstat ") != null));
		// Opening the offer reports status 1 to the click stat URL, as the browser case does.
		assertTrue(server.request("/pushstat ").endsWith("&status=1"));
		// The install button is the first child of the offer view's third section.
		Button install = (Button) ((ViewGroup) ((ViewGroup) offer.getChildAt(0)).getChildAt(2)).getChildAt(0);
		install.performClick();
		// The click starts FtService with a task extra naming NotifyTaskService, and the test runs
		// it by hand as fireAlarm does.
		Intent task = shadowOf(app).getNextStartedService();
		assertEquals(NotifyTaskService.class.getName(), task.getStringExtra(FtService.taskKey));
		FtService service = Robolectric.buildService(FtService.class, task).create().get();
		service.onStartCommand(task, 0, 1);
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		// The install activity gets a file whose path ends in ftadapp.apk, not the server's name
		// app.apk.
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("ftadapp.apk"));
		// Two further stat reports, with statuses 2 and 8, follow as the download proceeds.
		assertTrue(ServerRule.await(() -> server.requests().toString().contains("&status=2")));
		assertTrue(ServerRule.await(() -> server.requests().toString().contains("&status=8")));
	}

	@Test
	public void startsAreThrottledAndReceivedAdsCountedPerDayButNotInTestMode() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		FtNotifySdk.startShowNotify(app, false);
		// A start without the third argument still schedules exactly one alarm.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// A second start right away is refused as too_fast_request and adds no alarm.
		FtNotifySdk.startShowNotify(app, false);
		assertEquals("[receive failed too_fast_request]", calls.toString());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// The daily limit is a static field. Two marked receipts make today's count reach it.
		NotifyPrecheck.maxDailySend = 2;
		RequestThrottle.markReceive(app);
		RequestThrottle.markReceive(app);
		fireAlarm();
		assertTrue(ServerRule.await(() -> calls.size() == 2));
		assertEquals("receive failed today_max", calls.get(1));
		// today_max is reported before any ad request, so the server has logged nothing at all.
		assertTrue(server.requests().isEmpty());

		// With test mode on, this start and alarm reach the server even though the limit of two is
		// still used up.
		FtNotifySdk.setTestMode(true);
		FtNotifySdk.startShowNotify(app, false);
		// The answer holds only a type 4 task and no ad content.
		server.write("appadpushreq.json", "{\"ftad\":{\"tasks\":{\"task\":[{\"tasktype\":\"4\",\"taskurl\":\"{server}pushtask\"}]}}}");
		fireAlarm();
		assertTrue(ServerRule.await(() -> server.request("/appadpushreq ") != null));
		// the server's own task is carried out after the request
		assertTrue(ServerRule.await(() -> server.request("/pushtask") != null));
		// a repeating start made again replaces the alarm of the earlier start
		FtNotifySdk.startShowNotify(app, true);
		FtNotifySdk.startShowNotify(app, true);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		FtNotifySdk.setTestMode(false);
	}
}
