/*
 * Shows a downloaded response in a web view: posted to the view's thread, it turns the buffered
 * bytes into a string and loads them as UTF-8 HTML.
 */
package com.brarelix.sdk.base.keys;

import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;

import org.apache.http.util.ByteArrayBuffer;

final class ContentLoadTask implements Runnable
{
	private final FtWebView			webView;

	private final ByteArrayBuffer	buffer;

	ContentLoadTask(final UrlLoadThread thread, final FtWebView web, final ByteArrayBuffer buffer)
	{
		this.webView = web;
		this.buffer = buffer;
	}

	@Override
	public final void run()
	{
		this.webView.loadData(FtUtil.byteToString(this.buffer.toByteArray()), "text/html", "UTF-8");
	}
}
