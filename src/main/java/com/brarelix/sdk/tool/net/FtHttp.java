/*
 * Runs blocking HTTP GET and POST calls and turns each reply into bytes, a string, a status code
 * or a saved file. Every method follows the same sequence through FtHttpHelper. It builds the
 * request, which is null for a rejected URL or an empty POST body, executes it, reads the entity,
 * and then aborts the request to release the connection. Failures are never thrown: they come back
 * as null, status 0 or false.
 */
package com.brarelix.sdk.tool.net;

import android.content.Context;

import com.brarelix.sdk.tool.file.FtFile;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.ByteArrayBuffer;

public class FtHttp {

	/**
	 * 获取字节数据
	 */
	public static final byte[] getData(final Context context, final String url) {
		// Stays null when the URL is rejected, the request fails or the body cannot be read, so
		// callers cannot tell these cases apart.
		byte[] stream = null;
		final HttpGet httpGet = FtHttpHelper.get(url);
		if (httpGet != null) {
			final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
					context, httpGet);
			if (httpResponse != null) {
				stream = FtHttpHelper.parserHttpResponseToByte(httpResponse);
			}
		}
		// Runs only after the body has been read fully into memory, because abort closes the
		// underlying connection. It is also reached with a null request, which abortRequest
		// ignores.
		FtHttpHelper.abortRequest(httpGet);
		return stream;
	}

	/**
	 * 获取字节数据
	 */
	public final static int getData(final Context context,
			final ByteArrayBuffer bab, final String url) {
		final HttpGet httpGet = FtHttpHelper.get(url);
		// HTTP status codes have three digits, so 0 marks that no response arrived. Any code that
		// is received, such as 404, is returned even when the body is empty or unread.
		int status = 0;
		if (httpGet != null) {
			final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
					context, httpGet);
			if (httpResponse != null) {
				status = httpResponse.getStatusLine().getStatusCode();
				// The status is taken before the body is read, so passing a null buffer just means
				// the caller only wants the code.
				if (bab != null) {
					final byte[] b = FtHttpHelper
							.parserHttpResponseToByte(httpResponse);
					if (b != null) {
						// Appends rather than replaces, so bytes already in the buffer stay ahead
						// of the new body.
						bab.append(b, 0, b.length);
					}
				}
			}
		}
		FtHttpHelper.abortRequest(httpGet);
		return status;
	}

	/**
	 * 下载资源
	 */
	public static final boolean downloadDataToFile(final Context context,
			final String url, final String dirPath, final String fileName,
			final FtHttpDownProgressListener progressListener) {
		// FtFile.getNewFile builds the target. The overload below sends no request and returns
		// false when that file is null or does not exist.
		return downloadDataToFile(context, url,
				FtFile.getNewFile(dirPath, fileName), progressListener);
	}

	/**
	 * 下载资源
	 */
	public static final boolean downloadDataToFile(final Context context,
			final String url, final File f,
			final FtHttpDownProgressListener progressListener) {
		boolean isOk = false;
		// The target must already exist because nothing here creates it. The abort sits inside
		// this branch, so it runs only when a request could have been built.
		if (f != null && f.exists()) {
			final HttpGet httpGet = FtHttpHelper.get(url);
			if (httpGet != null) {
				final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
						context, httpGet);
				if (httpResponse != null) {
					// The helper streams the body to disk and fires the listener's length,
					// progress and failure callbacks along the way.
					isOk = FtHttpHelper.parserHttpResponseSaveToFile(
							httpResponse, f, progressListener);
				}
			}
			FtHttpHelper.abortRequest(httpGet);
		}
		return isOk;
	}

	/**
	 * 获取页面数据
	 */
	public final static String getString(final Context context, final String url) {
		String str = null;
		final HttpGet httpGet = FtHttpHelper.get(url);
		if (httpGet != null) {
			final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
					context, httpGet);
			if (httpResponse != null) {
				// The body is converted before the abort below, for the same reason as in getData.
				str = FtHttpHelper.parserHttpResponseToString(httpResponse);
			}
		}
		FtHttpHelper.abortRequest(httpGet);
		return str;
	}

	/**
	 * 发送string的POST请求
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	public final static String getPostString(final Context context,
			final String url, final String params) {
		String str = null;
		// post returns null for empty params, so such a call skips the network entirely and yields
		// null.
		final HttpPost httpPost = FtHttpHelper.post(url, params);
		if (httpPost != null) {
			final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
					context, httpPost);
			if (httpResponse != null) {
				str = FtHttpHelper.parserHttpResponseToString(httpResponse);
			}
		}
		FtHttpHelper.abortRequest(httpPost);
		return str;
	}

	/**
	 * 发送string的POST请求
	 * 
	 * @param context
	 *            上下文
	 * @param bab
	 *            字节流输出
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	public final static int postString(final Context context,
			final ByteArrayBuffer bab, final String url, final String params) {
		final HttpPost httpPost = FtHttpHelper.post(url, params);
		int status = 0;
		if (httpPost != null) {
			final HttpResponse httpResponse = FtHttpHelper.processHttpRequest(
					context, httpPost);
			if (httpResponse != null) {
				// Mirrors the int getData overload but sends a POST body. Here too, 0 means that
				// no response was obtained.
				status = httpResponse.getStatusLine().getStatusCode();
				if (bab != null) {
					final byte[] b = FtHttpHelper
							.parserHttpResponseToByte(httpResponse);
					if (b != null) {
						bab.append(b, 0, b.length);
					}
				}
			}
		}
		FtHttpHelper.abortRequest(httpPost);
		return status;
	}
}
