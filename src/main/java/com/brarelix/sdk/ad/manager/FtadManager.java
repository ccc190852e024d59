package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.view.FtadNeeder;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Requests ads from the server for its ad views (the needers), every downloadInterval seconds or,
 * with an interval of 0 or less, once per start. Each request runs on its own AdRequestThread,
 * which hands every ad to the first needer that can take it, or stores insert and start-screen ads.
 */
public class FtadManager {

	final Context context;

	private final ArrayList<FtadNeeder> needers = new ArrayList<FtadNeeder>();

	private int downloadInterval = 30;

	private String publisherId;

	private Timer timer;

	public FtadManager(Context context) {
		this.context = context;
	}

	/**
	 * The needer is served by this manager from now on, and its reports and clicks use its
	 * publisher id.
	 */
	public void addFtadNeeder(FtadNeeder needer) {
		synchronized (needers) {
			if (needer == null || needers.contains(needer)) {
				return;
			}
		}
		needer.setAdManager(this);
		synchronized (needers) {
			needers.add(needer);
		}
	}

	public void removeFtadNeeder(FtadNeeder needer) {
		synchronized (needers) {
			needers.remove(needer);
		}
	}

	public int getFtadNeederNum() {
		synchronized (needers) {
			return needers.size();
		}
	}

	final ArrayList<FtadNeeder> getNeeders() {
		synchronized (needers) {
			return new ArrayList<FtadNeeder>(needers);
		}
	}

	/**
	 * Seconds between requests; 0 or less makes one request per start. A running manager restarts
	 * with the new interval.
	 */
	public void setDownloadInterval(int seconds) {
		downloadInterval = seconds;
		if (timer != null) {
			stop();
			start();
		}
	}

	public void setPublisherId(String id) {
		publisherId = id;
	}

	/**
	 * The manager's own id, else the one set through FtadSdk.
	 */
	public String getPublisherId() {
		return TextUtils.isEmpty(publisherId) ? FtadConfig.publisherId : publisherId;
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}
		timer = new Timer();
		if (downloadInterval > 0) {
			timer.schedule(new ManagerTask(this), 0, downloadInterval * 1000L);
		} else {
			timer.schedule(new ManagerTask(this), 0);
		}
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized boolean isStop() {
		return timer == null;
	}
}
