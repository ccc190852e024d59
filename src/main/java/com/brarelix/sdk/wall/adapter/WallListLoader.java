package com.brarelix.sdk.wall.adapter;

import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.task.TaskStore;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.wall.data.AdResponse;
import com.brarelix.sdk.wall.data.WallRequest;

import java.util.ArrayList;

/**
 * Runs the network request off the UI thread. It posts 111 with the parsed list only if wallHandler
 * exists, which notifyShown ensures before starting this thread.
 */
final class WallListLoader extends Thread {

	private WallView wallView;

	WallListLoader(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void run() {

		// 0 means no mode was set; 11 is used as the default.
		if (wallView.pageMode == 0) {
			wallView.pageMode = 11;
		}

		WallRequest request = new WallRequest();
		String responseText = FtHttp.getPostString(wallView.getContext(),
				WallRequest.buildAdWallRequest(), request
						.buildAdParams(wallView.getContext()).append("&walltype=")
						.append(wallView.pageMode).toString());

		// update
		AdResponse wallData = AdResponse.parse(wallView.getContext(),
				responseText);

		// list loaded: the handler sets it on the list's own thread, then refreshes and loads the
		// icons
		if (wallView.wallHandler != null) {
			wallView.wallHandler.obtainMessage(111, wallData).sendToTarget();
		}

		// reports stored while offline go out now
		ArrayList<Task> tasks = TaskStore.takeTasks(wallView.getContext(), "wallsdktasklist");
		if (tasks != null) {
			String params = WallRequest.buildParams(wallView.getContext()).toString();
			for (Task task : tasks) {
				TaskProcessor.processTask(wallView.getContext(), task, params);
			}
			TaskStore.saveTasks(wallView.getContext(), tasks, "wallsdktasklist");
		}
	}
}
