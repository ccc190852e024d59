package com.brarelix.sdk.base.keys;

import android.text.TextUtils;

import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.net.FtHttp;

import org.apache.http.util.ByteArrayBuffer;

final class UrlLoadThread extends Thread
{
	private final FtWebView	webView;

	private final String	url;

	UrlLoadThread(final String url, final FtWebView web)
	{
		this.url = url;
		this.webView = web;
	}

	@Override
	public final void run()
	{
		String url = this.url.replace("ftget://", "");
		final int from = url.indexOf("&url=http://");
		if (from != -1)
		{
			final String getUrl = url.substring(0, from);
			final String postUrl = url.substring(from + 5);
			if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(postUrl))
			{
				url = WebUrlHandler.resolveUrlParams(this.webView, getUrl, postUrl);
				boolean needLoadData = false;
				// A request is made only when the resolved string is empty or differs from getUrl;
				// an unchanged result loads nothing.
				if (TextUtils.isEmpty(url))
				{
					needLoadData = true;
				}
				else if (getUrl.equals(url))
				{
					needLoadData = false;
				}
				else
				{
					needLoadData = true;
				}

				if (needLoadData)
				{
					final ByteArrayBuffer buffer = new ByteArrayBuffer(100);
					final int status = FtHttp.postString(this.webView.getContext(), buffer, postUrl, url);
					// Only 2xx and 3xx statuses reach the web view; other statuses drop the buffer
					// silently.
					if ((status >= 200) && (status < 400))
					{
						this.webView.post(new ContentLoadTask(this, this.webView, buffer));
					}
				}
			}
		}
	}
}
