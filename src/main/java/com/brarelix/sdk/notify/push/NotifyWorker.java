/*
 * Runs one full push cycle on its own thread. The steps are the daily limit, the environment,
 * network and publisher checks, then the ad request, the parse, preparing the first ad and showing
 * it. On success it records the request time and dispatches a view-statistics task. Whatever the
 * outcome, it then processes and saves the stored task list, and signals the service that it is
 * finished.
 */
package com.brarelix.sdk.notify.push;

import android.text.TextUtils;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.AdResponse;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.NotifyRequest;
import com.brarelix.sdk.notify.throttle.RequestThrottle;
import com.brarelix.sdk.notify.task.TaskDispatcher;
import com.brarelix.sdk.notify.task.TaskListStore;

import java.util.ArrayList;

final class NotifyWorker extends Thread {
	private NotifyService service;

	NotifyWorker(NotifyService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		boolean success = false;

		// The listener is read once, so a listener set during this run is not used until the next
		// run.
		final FtNotifyListener listener = NotifyScheduler.getListener();

		// When the daily limit is reached, the listener is told and the remaining checks and the
		// network request are skipped.
		if (!NotifyPrecheck.isUnderDailyLimit(service.appContext)) {
			// 超出每日发送上限
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.today_max);
			}
		} else if (NotifyPrecheck.checkEnvironment(service.appContext, listener)) {
			if (NotifyPrecheck.checkNetworkAndPublisher(service.appContext, listener)) {
				// 发送请求
				String result = NotifyPrecheck.postRequest(service.appContext, listener,
						NotifyRequest.buildAdPushRequest(), service.adRequest.buildAdParams(service.appContext)
								.toString());
				// postRequest has already reported null or empty results, so nothing more is
				// reported here.
				if (!TextUtils.isEmpty(result)) {
					AdResponse response = AdResponse.parse(service.appContext, result);
					if (response != null && response.getAdContents() != null && response.getAdContents().size() > 0) {
						// Only the first ad in the response is used, and any others are ignored.
						AdContent ad = (AdContent) response.getAdContents().get(0);
						if (listener != null) {
							listener.onNotifyReceiveSuccess();
						}
						// 标记请求到广告
						RequestThrottle.markReceive(service.appContext);
						// 判断内容合法性
						if (NotifyPrecheck.prepareAd(service.appContext, ad, listener)) {
							// 展示广告
							if (NotifyService.showAd(this.service, service.appContext, ad, listener)) {
								success = true;
								if (listener != null) {
									listener.onNotifyShowSuccess();
								}
								// 标记最后一次请求时间
								RequestThrottle.markLastGetTime(service.appContext);
								// 新建展示统计任务
								Task task = new Task("2", ad.getViewStatUrl(), null, 0);
								// 触发任务
								TaskDispatcher.dispatch(service.appContext, task);
								Logger.debug(NotifyService.TAG, "receive push ad success");
							}
						}
					} else {
						if (listener != null) {
							listener.onNotifyReceiveFail(FtNotifyReceiveState.parser_error);
						}
					}
				}
			}
		}
		// success stays false on every early exit, including quiet ones such as an invalid ad.
		if (!success) {
			Logger.debug(NotifyService.TAG, "receive failed");
		}

		// 获取任务记录，逐个处理后保存
		ArrayList<Task> taskList = TaskListStore.loadTaskList(service.appContext);
		// This runs whether or not an ad was shown. Each stored task is processed in turn and the
		// whole list is saved back afterwards.
		if (taskList != null && taskList.size() > 0) {
			for (Task task : taskList) {
				TaskProcessor.processTask(service.appContext, task,
						NotifyRequest.buildParams(service.appContext).toString());
			}
			TaskListStore.saveTaskList(service.appContext, taskList);
		}

		// Always reached at the end of run, so the service is told the work is finished even when
		// every step above failed.
		service.notifyFinished();
	}
}
