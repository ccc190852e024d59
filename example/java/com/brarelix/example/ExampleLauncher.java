package com.brarelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.task.TaskStore;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays Android's part for the example host: it launches ExampleActivity, acts as the web engine
 * (fetching pages from the ad server, keeping their history, following their links), delivers the
 * activities, services and alarms the SDK starts, runs the main looper, and prints what each job
 * did. Run it with example/run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	private String server;

	private ExampleActivity activity;

	static void say(String job, Object... what) {
		StringBuilder line = new StringBuilder("[").append(job).append("] ");
		for (Object part : what) {
			line.append(part);
		}
		System.out.println(line);
	}

	@Test
	public void run() throws Exception {
		server = AppInfo.getServerUrl();
		if (server == null) {
			say("start", "no server: set -D", AppInfo.SERVER_URL_PROPERTY, " (example/run does)");
			return;
		}
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		activity = controller.get();
		say("J1", "SDK set up with channel example-channel and location 116.40, 39.90");

		sdkSetup();
		browser();
		webCommands();
		reportTasks();

		controller.pause().stop().destroy();
		say("J1", "activity destroyed, SDK released");
	}

	// ---- Android's part

	/** Runs what the main thread has queued, waiting for the SDK's threads to post more. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static WebView engineOf(FtWebView view) {
		return (WebView) view.getChildAt(0);
	}

	/** The engine loads the page the SDK asked for: it is fetched, joins the history and finishes. */
	static String loadPage(WebView web) throws Exception {
		ShadowWebView shadow = shadowOf(web);
		String url = shadow.getLastLoadedUrl();
		String page = fetch(url);
		shadow.pushEntryToHistory(url);
		shadow.getWebViewClient().onPageStarted(web, url, null);
		shadow.getWebViewClient().onPageFinished(web, url);
		int start = page.indexOf("<title>");
		return start < 0 ? url : page.substring(start + 7, page.indexOf("</title>"));
	}

	/** A link tapped on the page: the engine asks the SDK's client first. */
	static boolean follow(FtWebView view, String url) {
		WebView web = engineOf(view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	// ---- the jobs

	private void sdkSetup() throws Exception {
		FtWebView panel = activity.openWebPanel(server + "page.html");
		follow(panel, "ftget://getdeviceinfo=true&url=" + server + "device");
		settle(1500);
		say("J1", "the device params of a request went to the server (see /device in its log)");
		activity.root.removeView(panel);
	}

	private void browser() throws Exception {
		FtBrowser browser = activity.openBrowser(server + "page.html");
		FtWebView web = (FtWebView) browser.getChildAt(0);
		LinearLayout toolbar = (LinearLayout) browser.getChildAt(1);
		say("J12", "browser shows \"", loadPage(engineOf(web)), "\"");
		browser.loadUrl(server + "page2.html");
		say("J12", "link followed to \"", loadPage(engineOf(web)), "\"; back enabled: ",
				toolbar.getChildAt(0).isClickable());
		toolbar.getChildAt(0).performClick();
		say("J12", "back: ", web.getOriginalUrl(), ", forward enabled after the page: ",
				web.canGoForward());
		toolbar.getChildAt(1).performClick();
		say("J12", "forward: ", web.getOriginalUrl());
		toolbar.getChildAt(2).performClick();
		say("J12", "refresh: reloads ", shadowOf(engineOf(web)).getReloadInvocations());
		toolbar.getChildAt(3).performClick();
		Intent outside = shadowOf(activity).getNextStartedActivity();
		say("J12", "open outside: ", outside.getAction(), " ", outside.getDataString());
		toolbar.getChildAt(4).performClick();
		say("J12", "close: browser removed from the screen: ", browser.getParent() == null);
	}

	private void webCommands() throws Exception {
		FtWebView web = activity.openWebPanel(server + "page.html");
		web.setInitState(FtWebView.FtWebViewState.banner);
		follow(web, "set://settobrowser&setwidth=200&setheight=120");
		say("J8", "set:// -> state ", web.getState(), ", size ", web.getLayoutParams().width, "x",
				web.getLayoutParams().height);
		follow(web, "ftset://lock");
		say("J8", "ftset://lock -> locked ", web.isLock());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int windows = decor.getChildCount();
		follow(web, "ftnw://url=" + android.net.Uri.encode(server + "page2.html"));
		View window = decor.getChildAt(decor.getChildCount() - 1);
		say("J8", "ftnw:// -> new window on the screen: ", decor.getChildCount() == windows + 1, ", showing \"",
				loadPage(engineOf((FtWebView) window)), "\"");
		decor.removeView(window);
		follow(web, "ftget://getversion=true&getwidth=true&url=" + server + "echo");
		settle(1500);
		say("J8", "ftget:// -> posted to /echo, page now holds the answer: ",
				shadowOf(engineOf(web)).getLastLoadData() != null);
		follow(web, "ftdown://cpcreq=1");
		say("J8", "ftdown:// -> handed to the web view's download manager (none on a plain panel)");
		follow(web, server + "page2.html?getscreeninfo=true");
		say("J8", "get...=true -> loads ", shadowOf(engineOf(web)).getLastLoadedUrl());
		activity.root.removeView(web);
	}

	private void reportTasks() throws Exception {
		Task online = new Task("2", server + "report/online", "&status=1", 0);
		say("J9", "report sent online: ", TaskProcessor.processTask(activity, online, "example=1"));
		TaskStore.addTask(activity, new Task("2", server + "report/offline", "&status=2", 0), "exampletasks");
		say("J9", "report made offline: stored");
		ArrayList<Task> stored = TaskStore.takeTasks(activity, "exampletasks");
		for (Task task : stored) {
			say("J9", "stored report sent later: ", TaskProcessor.processTask(activity, task, "example=1"));
		}
		TaskStore.saveTasks(activity, stored, "exampletasks");
		say("J9", "left in the store: ", TaskStore.takeTasks(activity, "exampletasks"));
	}
}
