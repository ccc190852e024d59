/*
 * A test double for FtadStatusListener that appends one short word per callback to a public list,
 * so a test can compare the whole sequence as a string such as [received, shown]. Failure
 * callbacks add their state after the word, and the ad id is dropped.
 */
package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

import java.util.ArrayList;
import java.util.List;

/** Records the ad status callbacks it gets, one word each. */
public class RecordingListener implements FtadStatusListener {

	public final List<String> calls = new ArrayList<String>();

	public void onReceiveAdSuccess(String id) {
		calls.add("received");
	}

	public void onReceiveAdFailad(String id, FtadReceiveState state) {
		calls.add("failed " + state);
	}

	public void onClick(String id) {
		calls.add("click");
	}

	public void onShowAdSuccess(String id) {
		calls.add("shown");
	}

	public void onShowAdFailed(String id, FtadShowState state) {
		calls.add("show failed " + state);
	}

	public void onAdClosed(String id) {
		calls.add("closed");
	}

	public void onAdFullScreenShow(String id) {
		calls.add("fullscreen shown");
	}

	public void onAdFullScreenClose(String id) {
		calls.add("fullscreen closed");
	}
}
