package com.brarelix.sdk.ad.view;

import java.util.TimerTask;

/**
 * Ends a start-screen ad's time on screen: the view dismisses itself, on its own thread.
 */
final class TimerHideTask extends TimerTask {

	private final TimerImageAdView owner;

	TimerHideTask(TimerImageAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dismiss();
	}
}
