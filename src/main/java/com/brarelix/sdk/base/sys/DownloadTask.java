/*
 * Downloads an APK while showing progress in a custom notification, installs it and follows the
 * install. start hands itself to ApkDownloadTask, whose callbacks throttle progress updates.
 * Completion reports status 8 and calls installApk. installApk registers a PackageAddedReceiver
 * and a three-minute StatusPollTask when a package name is known, or a ten-second StatusCheckTask
 * when it is not. The receiver's open callbacks report status 7, cancel the notification and call
 * notifyFinished, so the service destroys the task, unregistering the receiver and cancelling the
 * timer.
 */
package com.brarelix.sdk.base.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.CacheDirectory;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttpDownProgressListener;
import com.brarelix.sdk.tool.sys.FtPkg;

import java.io.File;
import java.util.Timer;

public abstract class DownloadTask extends BackgroundTask implements InstallListener, FtHttpDownProgressListener
{
	static final String			TAG			= DownloadTask.class.getSimpleName();

	protected Context context;

	/**
	 * Id of a notification supplied by the caller's bundle; it is cancelled when the package
	 * installs, and -1 skips the cancel.
	 */
	int							notifyId;

	/**
	 * Expected size from onTotalLengthGet, truncated to int; it is the maximum of the progress
	 * bar.
	 */
	private int					totalLength;

	private int					downloaded;

	private PackageAddedReceiver	receiver;

	private Timer				timer;

	private boolean				finished	= false;

	/**
	 * Last progress step shown, on a 0 to 50 scale, so the notification changes only in 2% steps.
	 */
	private int					lastPercent	= 0;

	/**
	 * Time of the last progress check, used to allow at most one notification update per second.
	 */
	private long				lastUpdateTime	= 0;

	/**
	 * File name inside the "apk" cache directory that installApk installs from.
	 */
	String apkName;

	private boolean checkInstall;

	/**
	 * Set when checkInstall finds the package already present before installing; it suppresses the
	 * status 7 and click reports.
	 */
	private boolean pkgInstalled;

	private String clickReport;

	private String publisherId;

	private String clickStat;

	String url;

	String title;

	Notification				notification;

	private String				pkgName;

	/**
	 * Id of this task's own progress notification from NotificationIds, separate from notifyId.
	 */
	int							notificationId;

	/**
	 * Reads the download settings from the bundle; a null bundle leaves them unset and
	 * checkInstall false.
	 */
	@Override
	public void init(final Context context, final Bundle data)
	{
		this.context = context;
		if (data != null)
		{
			this.clickStat = data.getString("downloadclickstat");
			this.clickReport = data.getString("downloadclickreport");
			this.publisherId = data.getString("downloadclickpublisherid");
			this.title = data.getString("downloadtitle");
			this.url = data.getString("downloadurl");
			this.pkgName = data.getString("downloadpkgname");
			this.notifyId = data.getInt("downloadnotiid");
			this.checkInstall = data.getBoolean("checkpkginstall", false);
		}
	}

	/**
	 * Two tasks match when stat, report, publisher, title and URL strings are equal or both null,
	 * and checkInstall agrees; package name and notifyId are ignored.
	 */
	@Override
	public boolean isSameTask(final BackgroundTask t)
	{
		if ((t != null) && (t instanceof DownloadTask))
		{
			final DownloadTask dt = (DownloadTask) t;
			if (DownloadTask.equalsNullable(this.clickStat, dt.clickStat)
					&& DownloadTask.equalsNullable(this.clickReport, dt.clickReport)
					&& DownloadTask.equalsNullable(this.publisherId, dt.publisherId) &&
					DownloadTask.equalsNullable(this.title, dt.title)
					&& DownloadTask.equalsNullable(this.url, dt.url)
					&& (this.checkInstall == dt.checkInstall))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Null counts as equal only to null: ("a","a") and (null,null) give true, while ("a",null)
	 * gives false.
	 */
	private static boolean equalsNullable(final String a, final String b)
	{
		boolean equals = false;
		if (a != null)
		{
			if (b != null)
			{
				if (a.equals(b))
				{
					equals = true;
				}
			}
		}
		else if (b == null)
		{
			equals = true;
		}
		return equals;
	}

	/**
	 * Used by the service when a duplicate request arrives; it re-runs the install step for the
	 * existing download and reports true in every case.
	 */
	@Override
	public final boolean tryInstall()
	{
		installApk();
		return true;
	}

	@Override
	public final void start()
	{
		Logger.debug(TAG, "start");
		if (this.listener != null)
		{
			this.listener.taskStarted(this);
		}
		final ApkDownloadTask adt = new ApkDownloadTask(this);
		adt.start();
	}

	/**
	 * The receiver exists only after installApk has run, and either timer is stopped so a pending
	 * status task does not fire after the task ends.
	 */
	@Override
	public final void destroy()
	{
		if ((this.context != null) && (this.receiver != null))
		{
			this.context.unregisterReceiver(this.receiver);
		}
		if (this.timer != null)
		{
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
		Logger.debug(TAG, "destroy");
	}

	final void cancelNotification()
	{
		final Object obj = this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if ((obj != null) && (obj instanceof NotificationManager))
		{
			final NotificationManager mgr = (NotificationManager) obj;
			mgr.cancel(this.notificationId);
		}
	}

	/**
	 * Needs the progress view id and a notification already built by showDownloadNotification;
	 * without them nothing is shown.
	 */
	private void updateProgressNotification()
	{
		final Object obj = this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int progressId = FtUtil.getResourcesId(this.context, "id", "ft_panel_down_progress");
		if ((progressId != 0) && (obj != null) && (obj instanceof NotificationManager))
		{
			final NotificationManager mgr = (NotificationManager) obj;
			if ((this.notification != null) && (this.notification.contentView != null))
			{
				// Clears defaults so each progress refresh is silent even when the first
				// notification played a sound.
				this.notification.defaults = 0;
				if (this.downloaded <= this.totalLength)
				{
					this.notification.contentView.setProgressBar(progressId, this.totalLength,
							this.downloaded, false);
				}
				else
				{
					this.notification.contentView.setProgressBar(progressId, this.totalLength,
							this.downloaded, true);
				}
				mgr.notify(this.notificationId, this.notification);
			}
		}
	}

	void cancelNotificationById(final int id)
	{
		if (id > 0)
		{
			final Object obj = this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			if ((obj != null) && (obj instanceof NotificationManager))
			{
				final NotificationManager mgr = (NotificationManager) obj;
				mgr.cancel(id);
			}
		}
	}

	/**
	 * Only the package this task is waiting for ends the task; the caller's notification is
	 * cancelled in either case.
	 */
	@Override
	public void onOpenFailed(final String installedPkg)
	{
		Logger.debug(TAG, "openFailed");
		if (!TextUtils.isEmpty(installedPkg) && installedPkg.equals(this.pkgName))
		{
			if (this.notifyId != -1)
			{
				cancelNotificationById(this.notifyId);
			}
			this.notifyFinished();
		}
		if (this.notifyId != -1)
		{
			cancelNotificationById(this.notifyId);
		}
	}

	@Override
	public void onOpenSuccess(final String installedPkg)
	{
		Logger.debug(TAG, "openSuccess");
		if (!TextUtils.isEmpty(installedPkg) && installedPkg.equals(this.pkgName))
		{
			// Reports only installs of a package that was not already present; the click report
			// also needs a publisher id and an http URL.
			if (!this.pkgInstalled)
			{
				this.reportStat(7);
				if (!TextUtils.isEmpty(this.publisherId) && FtUtil.isStringBeHttpUrl(this.clickReport))
				{
					this.sendTask(new Task("2", this.clickReport, AdRequest.buildPublisherParam(this.publisherId), 0));
				}
			}
			if (this.notifyId != -1)
			{
				cancelNotificationById(this.notifyId);
			}
			this.notifyFinished();
		}
		if (this.notifyId != -1)
		{
			cancelNotificationById(this.notifyId);
		}
	}

	@Override
	public void onDownFailed()
	{
		Logger.debug(TAG, "onDownFailed");
		this.cancelNotification();
		this.notifyFinished();
	}

	@Override
	public void onDownFinished()
	{
		Logger.debug(TAG, "onDownFinished");
		this.cancelNotification();
		this.reportStat(8);
		this.installApk();
	}

	/**
	 * Installs from the cache path; the package name comes from the bundle or, failing that, from
	 * the archive itself.
	 */
	private void installApk()
	{
		final String downPath = CacheDirectory.getCachePath("apk");
		final String apkPath = FtUtil.string(downPath, File.separator, this.apkName);
		if (TextUtils.isEmpty(this.pkgName))
		{
			final PackageInfo archiveInfo = this.context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
			if (archiveInfo != null)
			{
				this.pkgName = archiveInfo.packageName;
			}
		}
		if (!TextUtils.isEmpty(this.pkgName))
		{
			if (this.checkInstall)
			{
				try
				{
					this.context.getPackageManager().getPackageInfo(this.pkgName, 0);
					this.pkgInstalled = true;
				}
				catch (final NameNotFoundException e)
				{
					this.pkgInstalled = false;
				}
			}
			// The receiver and the three-minute (180000 ms) poll are set up once, so a repeat
			// tryInstall only relaunches the installer.
			if (this.receiver == null)
			{
				this.receiver = new PackageAddedReceiver();
				this.receiver.addPackage(this.pkgName);
				this.receiver.setListener(this);
				this.context.registerReceiver(this.receiver, PackageAddedReceiver.createFilter());
				this.timer = new Timer();
				this.timer.schedule(new StatusPollTask(this), 3 * 60 * 1000);
			}
			FtPkg.installPkg(this.context, apkPath);
		}
		else
		{
			// With no package name the install is not attempted; a StatusCheckTask runs after 10
			// seconds instead.
			this.timer = new Timer();
			this.timer.schedule(new StatusCheckTask(this), 10 * 1000);
		}
	}

	@Override
	public void onDownProgressChanged(final int progress)
	{
		Logger.debug(TAG, "onDownProgressChanged:", progress);
		this.downloaded = progress;
		// Throttled to once per second, then scaled to 50 steps: 300 of 1000 bytes gives
		// 300*50/1000 = 15, and the notification updates only when the step changes.
		if ((System.currentTimeMillis() - this.lastUpdateTime) > 1000)
		{
			this.lastUpdateTime = System.currentTimeMillis();
			if (downloaded <= totalLength)
			{
				final int percent = downloaded * 50 / totalLength;
				if (percent != lastPercent)
				{
					lastPercent = percent;
					this.updateProgressNotification();
				}
			}
			else
			{
				final int percent = downloaded * 50 / totalLength;
				if (percent != lastPercent)
				{
					lastPercent = percent;
					this.updateProgressNotification();
				}
			}
		}
	}

	@Override
	public void onTotalLengthGet(final long totalLength)
	{
		Logger.debug(TAG, "onTotalLengthGet:", totalLength);
		this.totalLength = (int) totalLength;
		this.updateProgressNotification();
	}

	/**
	 * Builds "publisher-param&status-param", or just the status part when no publisher id is set,
	 * and sends it to the clickStat URL.
	 */
	private void reportStat(final int status)
	{
		String param = "";
		if (!TextUtils.isEmpty(this.publisherId))
		{
			param += AdRequest.buildPublisherParam(this.publisherId) + "&";
		}
		this.sendTask(new Task("2", this.clickStat, param + DensityUtil.statusParam(status), 0));
	}

	protected abstract void sendTask(Task task);

	public void setUrl(final String url)
	{
		this.url = url;
	}

	public void setPublisherId(final String publisherId)
	{
		this.publisherId = publisherId;
	}

	/**
	 * For an http URL it prefixes the last path segment with "ftad" and lower-cases it:
	 * ".../dl/App.APK" gives "ftadapp.apk". A name that does not end in "apk" gives null.
	 */
	static String getApkName(final String url)
	{
		Logger.debug(TAG, "getApkName");
		if (FtUtil.isStringBeHttpUrl(url))
		{
			final String[] parts = url.split("/");
			if ((parts == null) || (parts.length == 0))
			{
				return null;
			}
			// local file name is "ftad" + last path segment, lower-cased
			final String name = ("ftad" + parts[parts.length - 1]).toLowerCase();
			if ((name.indexOf('.') != -1) && name.endsWith("apk"))
			{
				return name;
			}
		}
		return null;
	}

	/**
	 * Builds the download notification only if all four layout and view ids resolve. Each call
	 * takes a fresh id, and tapping the notification starts FtService.
	 */
	void showDownloadNotification()
	{
		final Object obj = this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int layoutId = FtUtil.getResourcesId(this.context, "layout", "ftnotification");
		final int iconId = FtUtil.getResourcesId(this.context, "id", "ft_panel_icon");
		final int picId = FtUtil.getResourcesId(this.context, "id", "ft_panel_pic");
		final int titleId = FtUtil.getResourcesId(this.context, "id", "ft_panel_down_title");
		if ((layoutId != 0) && (iconId != 0) && (picId != 0) && (titleId != 0) && (obj != null)
				&& (obj instanceof NotificationManager))
		{
			final NotificationManager mgr = (NotificationManager) obj;
			this.notificationId = NotificationIds.nextNotificationId(this.context);
			this.notification = new Notification(android.R.drawable.stat_sys_download, this.title,
					System.currentTimeMillis());
			if (AppInfo.isSoundEnabled())
			{
				this.notification.defaults = Notification.DEFAULT_SOUND;
			}
			this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			this.notification.contentIntent = PendingIntent.getService(this.context, this.notificationId,
					new Intent(this.context, FtService.class), PendingIntent.FLAG_CANCEL_CURRENT);
			final RemoteViews views = new RemoteViews(AppInfo.getPackageName(this.context), layoutId);
			views.setViewVisibility(iconId, View.GONE);
			views.setViewVisibility(picId, View.GONE);
			views.setTextViewText(titleId, FtUtil.string("正在下载：", this.title));
			this.notification.contentView = views;
			mgr.notify(this.notificationId, this.notification);
		}
	}
}
