/*
 * Receives start and finish events from a BackgroundTask; FtService uses the finish event to drop
 * and destroy the task.
 */
package com.brarelix.sdk.base.sys;

public interface TaskListener
{
	public void taskStarted(BackgroundTask task);

	public void taskFinished(BackgroundTask task);
}
