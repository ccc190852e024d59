/*
 * Tests stored report tasks. TaskStore adds, takes and saves task lists by name, and
 * TaskProcessor.processTask sends a task with extra parameters. processTask returns true when the
 * task is finished and false to keep it, counting each failure. In the first test both tasks fail
 * while no server listens, are saved back, and then succeed on the same port. After that, saving
 * the finished tasks leaves the store empty. The other tests cover dropping tasks after five
 * failures or without an http URL, and a task type that saves the reply as a phone number.
 */
package com.brarelix.sdk.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.cache.ConfigPrefs;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TaskProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Binds port 0 to get a free port and then closes it, so nothing listens there until AdServer
	 * is started on it later.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	@Test
	public void reportsStoredWhileTheServerIsUnreachableAreSentLaterOnce() throws Exception {
		int port = freePort();
		String base = "http://127.0.0.1:" + port + "/";
		// The last constructor argument is the starting failure count, as the failCount checks
		// below show.
		TaskStore.addTask(context, new Task("2", base + "view", "&status=1", 0), "testtasks");
		TaskStore.addTask(context, new Task("3", base + "notify", null, 0), "testtasks");

		ArrayList<Task> tasks = TaskStore.takeTasks(context, "testtasks");
		assertEquals(2, tasks.size());
		for (Task task : tasks) {
			// With no server on the port, every send fails and processTask returns false.
			assertFalse(TaskProcessor.processTask(context, task, "tid=1"));
		}
		// Saving and taking again returns both tasks in their original order, the first now with
		// failCount 1.
		TaskStore.saveTasks(context, tasks, "testtasks");
		tasks = TaskStore.takeTasks(context, "testtasks");
		assertEquals(2, tasks.size());
		assertEquals(1, tasks.get(0).failCount);
		assertEquals(base + "notify", tasks.get(1).url);

		AdServer server = AdServer.start(port, folder.getRoot().toPath());
		try {
			for (Task task : tasks) {
				// The extra "tid=1" goes first in the query, followed by the task's own
				// "&status=1", as the recorded request shows.
				assertTrue(TaskProcessor.processTask(context, task, "tid=1"));
			}
			TaskStore.saveTasks(context, tasks, "testtasks");
			// Finished tasks are not kept, and takeTasks returns null rather than an empty list.
			assertNull(TaskStore.takeTasks(context, "testtasks"));
			assertEquals("/view tid=1&status=1", server.requests().get(0));
			// A task with null parameters sends just its path.
			assertEquals("/notify", server.requests().get(1));
			assertEquals(2, server.requests().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tasksAreDroppedAfterFiveFailuresOrWithoutAnHttpUrl() {
		// A task already at five failures counts as finished and is marked done.
		Task tired = new Task("2", "http://127.0.0.1:1/view", "", 5);
		assertTrue(TaskProcessor.processTask(context, tired, ""));
		assertTrue(tired.done);
		// An https URL is also treated as finished, with a return of true.
		Task secure = new Task("2", "https://127.0.0.1/view", "", 0);
		assertTrue(TaskProcessor.processTask(context, secure, ""));
		Task failing = new Task("9", "http://127.0.0.1:1/get", "", 4);
		// A failure at four raises the count to five but keeps the task, which is not done.
		assertFalse(TaskProcessor.processTask(context, failing, ""));
		assertEquals(5, failing.failCount);
		assertFalse(failing.done);
	}

	@Test
	public void phoneNumberTaskSavesTheAnswerOnlyOnceEnabled() throws Exception {
		Files.write(folder.getRoot().toPath().resolve("phone"), "13800000000".getBytes("UTF-8"));
		AdServer server = AdServer.start(0, folder.getRoot().toPath());
		try {
			Task task = new Task("1", server.baseUrl() + "phone", null, 0);
			// The reply is stored under "phonenumber" only after AppInfo.enable() has been called.
			AppInfo.enable();
			assertTrue(TaskProcessor.processTask(context, task, ""));
			assertEquals("13800000000", ConfigPrefs.getString(context, "phonenumber", null));
			assertEquals("/phone", server.requests().get(0));
		} finally {
			server.stop();
		}
	}
}
