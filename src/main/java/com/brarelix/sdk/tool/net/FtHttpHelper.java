/*
 * Builds Apache HttpClient requests, executes them and converts the responses for FtHttp. A
 * request comes from get or post and goes through processHttpRequest. One of the parser methods
 * then reads the response, and abortRequest is called last. No client or connection is kept
 * between calls, because each execution creates its own DefaultHttpClient. Errors are logged
 * through FtLogHelper and reported as null or false instead of being thrown.
 */
package com.brarelix.sdk.tool.net;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FtHttpHelper {

	private final static String logTag = FtHttpHelper.class.getSimpleName();

	/**
	 * http请求取消
	 * 
	 * @param rb
	 */
	public final static boolean abortRequest(final HttpRequestBase rb) {
		// Returns false only for a null request, so callers can pass the result of a failed get or
		// post without checking it first.
		if (rb != null) {
			rb.abort();
			return true;
		}
		return false;
	}

	/**
	 * 将响应对象转换成字串
	 */
	public static String parserHttpResponseToString(
			final HttpResponse httpResponse) {
		// A null from the byte parser, caused by no response, no entity or a read error, is handed
		// to FtUtil.byteToString unchanged.
		return FtUtil.byteToString(parserHttpResponseToByte(httpResponse));
	}

	/**
	 * 将响应对象转换成字节数组
	 */
	public static byte[] parserHttpResponseToByte(
			final HttpResponse httpResponse) {
		if (httpResponse == null) {
			return null;
		}
		final HttpEntity entity = httpResponse.getEntity();
		if (entity == null) {
			return null;
		}
		byte[] content = null;
		try {
			// Reads the whole entity into memory, so the array is as large as the body.
			content = EntityUtils.toByteArray(entity);
		} catch (final Exception e) {
			content = null;
		}
		return content;
	}

	/**
	 * 将数据保存至文件
	 */
	public static boolean parserHttpResponseSaveToFile(
			final HttpResponse httpResponse, final File f,
			final FtHttpDownProgressListener progressListener) {
		// Each of these guards returns before onTotalLengthGet, so the listener gets no callback
		// at all for a null response or a missing file.
		if (httpResponse == null) {
			return false;
		}

		if (f == null) {
			return false;
		}

		if (!f.exists()) {
			return false;
		}

		final HttpEntity entity = httpResponse.getEntity();
		if (progressListener != null && entity != null) {
			// getContentLength is negative when the server does not state a length, for example
			// with chunked replies, and that value is passed on as it is.
			progressListener.onTotalLengthGet(entity.getContentLength());
		}

		FileOutputStream fos = null;
		try {
			// Opening the stream truncates the existing file, so a download that fails later
			// leaves the file empty or partly written.
			fos = new FileOutputStream(f);
		} catch (final FileNotFoundException e) {
			FtLogHelper.w(logTag, e);
			if (progressListener != null) {
				progressListener.onDownFailed();
			}
			return false;
		}

		if (entity != null) {
			InputStream is = null;
			try {
				is = entity.getContent();
				// The streaming result is returned directly, and the finally block closes both
				// streams. The failure callback below is reached only when an exception is thrown
				// here or when there is no entity.
				return FtStream.getDataFromInputStreamToFile(is, fos,
						progressListener);
			} catch (final Exception e) {
				FtLogHelper.w(logTag, e);
			} finally {
				FtStream.close(is);
				FtStream.close(fos);
			}
		}
		// Covers the no-entity case, in which the finally block above never ran.
		FtStream.close(fos);
		if (progressListener != null) {
			progressListener.onDownFailed();
		}
		return false;
	}

	/**
	 * 获取get请求
	 */
	public static HttpGet get(final String url) {
		// FtUtil.isStringBeHttpUrl gates both builders. A rejected URL gives null, which every
		// caller treats as failure.
		if (!FtUtil.isStringBeHttpUrl(url)) {
			return null;
		}
		return new HttpGet(url);
	}

	/**
	 * 获取post请求
	 */
	public static HttpPost post(final String url, final String params) {
		if (!FtUtil.isStringBeHttpUrl(url)) {
			return null;
		}
		// An empty body is refused, so a POST is never built without content.
		if (TextUtils.isEmpty(params)) {
			return null;
		}
		final HttpPost httpPost = new HttpPost(url);
		try {
			// The body is sent as UTF-8 text. The Content-Type header is added later, in
			// processHttpRequest.
			httpPost.setEntity(new StringEntity(params, HTTP.UTF_8));
		} catch (final UnsupportedCharsetException e) {
			FtLogHelper.w(logTag, e);
		}
		return httpPost;
	}

	/**
	 * 发送请求
	 */
	public static HttpResponse processHttpRequest(final Context context,
			final HttpRequestBase request) {
		if (request == null) {
			return null;
		}

		try {
			final HttpClient httpClient = new DefaultHttpClient();
			// On a WAP connection, the request goes through the proxy host supplied by FtNetInfo,
			// on port 80.
			if (FtNetInfo.isWap(context)) {
				final HttpHost proxy = new HttpHost(
						FtNetInfo.getWapProxy(context), 80);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			// 50000 ms is used for both the connect timeout and the socket read timeout.
			final int timeOut = 50000;
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					timeOut);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeOut);
			// addHeader appends to the request object, so running the same request through here
			// twice would repeat these headers. GET requests receive them too.
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			request.addHeader("Charset", HTTP.UTF_8);
			request.addHeader("Connection", "Keep-Alive");
			// Blocks until the response headers arrive. Any exception, including one raised for
			// running on the main thread, is logged and turns into null.
			return httpClient.execute(request);
		} catch (final Exception e) {
			FtLogHelper.w(logTag, e);
		}
		return null;
	}

}
