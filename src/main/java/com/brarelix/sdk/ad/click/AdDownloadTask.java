/*
 * Extends the base download task so that setting a URL or publisher id also registers an optimizer
 * entry. Each entry is keyed by the ao id and end time that init reads from the params. Tasks it
 * sends go through TaskStarter. Because those two fields feed every optimizer call, init has to
 * run before setUrl or setPublisherId, or both values are passed as null.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.ad.manager.OptimizerManager;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.base.sys.BackgroundTask;
import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.task.Task;

public class AdDownloadTask extends DownloadTask {

	private String aoId;
	private String endTime;

	@Override
	public final void init(Context context, Bundle params) {
		super.init(context, params);
		if (params != null) {
			// Null params leave both fields null.
			aoId = params.getString("aoidkey");
			endTime = params.getString("endtimekey");
		}
	}

	@Override
	public final void setUrl(String url) {
		super.setUrl(url);
		OptimizerManager.addOptimizer(context, aoId, url, endTime);
	}

	@Override
	public final void setPublisherId(String publisherId) {
		super.setPublisherId(publisherId);
		OptimizerManager.addOptimizer(context, aoId, publisherId, endTime);
	}

	@Override
	protected final void sendTask(Task task) {
		TaskStarter.startTask(context, task);
	}

	@Override
	public final boolean isSameTask(BackgroundTask otherTask) {
		// Only another AdDownloadTask can match; the base comparison then decides between the two.
		if (otherTask == null || (!(otherTask instanceof AdDownloadTask)))
			return false;
		return super.isSameTask(otherTask);
	}
}
