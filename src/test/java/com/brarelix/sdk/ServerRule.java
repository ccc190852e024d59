package com.brarelix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.brarelix.sdk.base.appinfo.AppInfo;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import stub.AdServer;

/**
 * The stub ad server on a data folder of the test's own, set as the SDK's server.
 */
public class ServerRule extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();

	private AdServer server;

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = AdServer.start(0, folder.getRoot().toPath());
		System.setProperty(AppInfo.SERVER_URL_PROPERTY, server.baseUrl());
	}

	@Override
	protected void after() {
		System.clearProperty(AppInfo.SERVER_URL_PROPERTY);
		server.stop();
		folder.delete();
	}

	public String url() {
		return server.baseUrl();
	}

	public List<String> requests() {
		return server.requests();
	}

	public void write(String name, byte[] data) throws Exception {
		Path file = folder.getRoot().toPath().resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
	}

	public void write(String name, String text) throws Exception {
		write(name, text.getBytes("UTF-8"));
	}

	/** A solid PNG image of the given size. */
	public void image(String name, int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(name, out.toByteArray());
	}

	/** An ad answer holding the given ads, each a JSON object. */
	public void ads(String name, String... ads) throws Exception {
		StringBuilder list = new StringBuilder();
		for (String ad : ads) {
			list.append(list.length() == 0 ? "" : ",").append(ad);
		}
		write(name, "{\"ftad\":{\"sessionid\":\"s1\",\"ftaduserid\":\"u1\",\"adcontents\":{\"adcontent\":["
				+ list + "]}}}");
	}

	/** The first request whose line starts with the prefix, or null. */
	public String request(String prefix) {
		for (String line : server.requests()) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper while the SDK's threads work, until the condition holds (or 10 s pass).
	 */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
