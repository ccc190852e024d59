/*
 * Callbacks that report a download's total length, progress, failure and completion back to the
 * caller.
 */
package com.brarelix.sdk.tool.net;

public interface FtHttpDownProgressListener {

	/**
	 * 当总长度被获取时调用
	 */
	public void onTotalLengthGet(long length);

	/**
	 * 当前下载进度
	 */
	public void onDownProgressChanged(int progress);

	/**
	 * 下载失败
	 */
	public void onDownFailed();

	/**
	 * 下载完成
	 */
	public void onDownFinished();

}
