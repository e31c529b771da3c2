/*
 * Both methods go through one lazily built OkHttpClient with 15-second connect and read timeouts.
 * A non-2xx status, a missing body or an exception gives null; the status is logged, while
 * exceptions are only printed. The Context parameter is not read.
 */
package com.common.android.share.net;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 分享库用的同步 GET 请求：下载分享图片、读取授权接口的应答。
 * 会阻塞当前线程，只能在子线程里调用；失败时返回 null。
 */
public class HttpNetworkUtils {

	private static final String TAG = "HttpNetworkUtils";
	private static final int TIMEOUT_SECONDS = 15;

	private static OkHttpClient sClient;

	/**
	 * synchronized keeps concurrent first calls from building two clients; every later call shares
	 * one client.
	 */
	private static synchronized OkHttpClient getClient() {
		if (sClient == null) {
			sClient = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.build();
		}
		return sClient;
	}

	/**
	 * 取 url 的内容（如图片）为字节数组
	 */
	public static byte[] getHttpData(Context context, String url) {
		Response response = null;
		try {
			// execute() blocks the current thread until the response headers arrive or a timeout
			// or error ends the call.
			response = getClient().newCall(new Request.Builder().url(url).get().build()).execute();
			ResponseBody body = response.body();
			if (response.isSuccessful() && body != null) {
				// The whole body is read into memory.
				return body.bytes();
			}
			Log.w(TAG, "getHttpData " + url + " -> " + response.code());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the connection on success, on a failure status and after
			// an exception.
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * 取 url 的应答文本
	 */
	public static String getHttpResponse(Context context, String url) {
		Response response = null;
		try {
			response = getClient().newCall(new Request.Builder().url(url).get().build()).execute();
			ResponseBody body = response.body();
			if (response.isSuccessful() && body != null) {
				// string() decodes the body using the charset from the response headers, or UTF-8
				// when none is given.
				return body.string();
			}
			Log.w(TAG, "getHttpResponse " + url + " -> " + response.code());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}
}
