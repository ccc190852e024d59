/*
 * Runs BackgroundTask subclasses named in start intents and keeps the running ones in a list. Each
 * start creates and initialises a task by reflection, then compares it with the running tasks. A
 * new task is registered as listener target and started. A duplicate makes the existing task retry
 * its install. Finished tasks are removed and destroyed, and stopping the service destroys all
 * that remain.
 */
package com.brarelix.sdk.base.sys;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.brarelix.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FtService extends Service implements TaskListener
{
	private static final String TAG = FtService.class.getSimpleName();

	public static final String taskKey = "taskclassname";

	public static final String dataKey = "data";

	/**
	 * Running tasks, created on first use; a task leaves the list only in taskFinished or when the
	 * service is destroyed.
	 */
	private ArrayList tasks;

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null)
		{
			final String className = intent.getStringExtra(taskKey);
			Logger.debug(TAG, "className:", className);
			final Bundle data = intent.getExtras();

			Class<?> clazz = null;
			try
			{
				clazz = Class.forName(className);
			}
			catch (final Exception e)
			{
				Logger.verbose(TAG, e);
			}

			if (clazz != null)
			{
				Object obj = null;
				try
				{
					obj = clazz.newInstance();
				}
				catch (final IllegalAccessException e)
				{
					Logger.verbose(TAG, e);
				}
				catch (final InstantiationException e)
				{
					Logger.verbose(TAG, e);
				}

				if ((obj != null) && (obj instanceof BackgroundTask))
				{
					final BackgroundTask task = (BackgroundTask) obj;
					// init must come first because isSameTask compares fields read from the
					// bundle.
					task.init(this.getApplicationContext(), data);

					boolean sameExist = false;
					BackgroundTask theTask = null;
					if (this.tasks == null)
					{
						this.tasks = new ArrayList(10);
					}
					if (this.tasks.size() > 0)
					{
						// The loop does not stop at a match, so theTask ends up as the last
						// matching task.
						for (final Object o : this.tasks)
						{
							final BackgroundTask t = (BackgroundTask) o;
							if (t != null)
							{
								if (t.isSameTask(task))
								{
									sameExist = true;
									theTask = t;
								}
							}
						}
					}

					if (!sameExist)
					{
						this.tasks.add(task);
						task.setTaskListener(this);
						task.start();
						Logger.debug(TAG, "add task");
					}
					else
					{
						// The new instance is dropped without destroy; only the running match
						// retries its install.
						if (theTask != null)
						{
							theTask.tryInstall();
						}
						Logger.debug(TAG, "task already running");
						Toast.makeText(getApplicationContext(), "task already running",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Returns the base Service start mode; the task list is not rebuilt if the process
		// restarts.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.tasks != null)
		{
			for (final Object o : this.tasks)
			{
				final BackgroundTask task = (BackgroundTask) o;
				task.destroy();
			}
			this.tasks.clear();
		}
	}

	@Override
	public void taskFinished(final BackgroundTask task)
	{
		Logger.debug(TAG, "taskFinished");
		// Only tasks still in the list are destroyed, so a second finish call for the same task
		// does nothing.
		if ((this.tasks != null) && this.tasks.contains(task))
		{
			this.tasks.remove(task);
			if (task != null)
			{
				task.destroy();
			}
		}
	}

	public void taskPaused(final BackgroundTask task)
	{
	}

	@Override
	public void taskStarted(final BackgroundTask task)
	{
	}

	public static final boolean sendIntentToFtService(final Context context, final Bundle bundle, final Class<?> task)
	{
		final Intent intent = getIntentToFtService(context, bundle, task);
		if (intent != null)
		{
			context.startService(intent);
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null context; the task class name rides with the extras and is reloaded
	 * by reflection in onStartCommand.
	 */
	public static final Intent getIntentToFtService(final Context context, final Bundle bundle, final Class<?> task)
	{
		if (context == null)
		{
			return null;
		}

		Logger.debug(TAG, task.getName());
		final Intent intent = new Intent();
		intent.setClassName(context, FtService.class.getName());
		intent.putExtras(bundle);
		intent.putExtra(FtService.taskKey, task.getName());
		return intent;
	}

	/**
	 * True only when the host package declares this service.
	 */
	public static final boolean isFtServiceReg(final Context context)
	{
		if (context == null)
		{
			return false;
		}

		final Intent intent = new Intent();
		intent.setClassName(context, FtService.class.getName());
		final List<ResolveInfo> packages = context.getPackageManager().queryIntentServices(intent, 0);
		if (packages.size() > 0)
		{
			return true;
		}

		return false;
	}
}
