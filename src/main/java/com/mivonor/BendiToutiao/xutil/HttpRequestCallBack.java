/*
 * Turns a JSON string reply into an object of clazz with Gson and passes it to the subclass's
 * onSuccess(T). A reply that fails to parse, or that parses to null, goes to onFailure instead.
 */
package com.mivonor.BendiToutiao.xutil;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * HttpUtils回调：把返回的报文（ResponseInfo.result）用Gson解析成clazz，交给onSuccess(T)。
 * 报文解析失败按请求失败处理，走onFailure。
 */
public abstract class HttpRequestCallBack<T> extends RequestCallBack<String> {

	private Class<T> clazz;
	protected Context mContext;
	/**
	 * true时请求失败弹出提示
	 */
	private boolean showFailToast;

	/**
	 * context may be null, in which case no failure toast can be shown even when showFailToast is
	 * true.
	 */
	public HttpRequestCallBack(Class<T> clazz, Context context, boolean showFailToast) {
		this.clazz = clazz;
		this.mContext = context;
		this.showFailToast = showFailToast;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		T t;
		try {
			t = new Gson().fromJson(responseInfo.result, clazz);
		} catch (Exception e) {
			// The parse exception is wrapped in an HttpException, so subclasses see parse errors
			// through the same failure callback as network errors.
			onFailure(new HttpException(e), e.getMessage());
			return;
		}
		// Gson yields null rather than throwing for an empty reply body, so this catches a reply
		// with nothing in it.
		if (t == null) {
			onFailure(new HttpException(responseInfo.statusCode, "empty response"), "empty response");
			return;
		}
		onSuccess(t);
	}

	@Override
	public void onFailure(HttpException error, String message) {
		// A subclass that overrides onFailure loses this toast unless it calls super.
		if (showFailToast && mContext != null) {
			Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析成功的返回结果
	 */
	protected abstract void onSuccess(T t);
}
