/*
 * A TimerTask that starts a new AdRequestThread for the same FtadManager on every run, so each
 * timer tick makes its ad request on its own thread.
 */
package com.brarelix.sdk.ad.manager;

import java.util.TimerTask;

/**
 * 请求管理器定时任务
 *
 * 说明：定时任务创建新的AdRequestThread线程执行每次的广告请求
 *
 */
final class ManagerTask extends TimerTask {
	
	// 上层广告管理器
	private FtadManager manager;

	
	// 构造方法
	ManagerTask(FtadManager manager) {
		this.manager = manager;
	}

	
	/**
	 * 定时任务实现方法
	 * 
	 */
	@Override
	public void run() {
		
		// 创建新线程请求广告
		AdRequestThread requestThread = new AdRequestThread(manager);
		requestThread.start();
		
	}


}
