/*
 * Base for work hosted by FtService. A task is built from a Bundle, compared with running tasks to
 * reject duplicates, and then started. It reports completion through its listener, and the service
 * then destroys it.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

public abstract class BackgroundTask
{
	protected TaskListener	listener;

	public abstract void init(Context context, Bundle data);

	public abstract boolean isSameTask(BackgroundTask t);

	public abstract boolean tryInstall();

	public abstract void start();

	public abstract void destroy();

	/**
	 * Does nothing until setTaskListener has been called, so a task that is never registered
	 * finishes unnoticed.
	 */
	public final void notifyFinished()
	{
		if (this.listener != null)
		{
			this.listener.taskFinished(this);
		}
	}

	public final void setTaskListener(final TaskListener listener)
	{
		this.listener = listener;
	}
}
