/*
 * Extends the xUtils HttpUtils with sendPost, which issues a POST to the URL produced by
 * HttpParams.toString, so the parameters travel in the query string.
 */
package com.mivonor.BendiToutiao.xutil;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils<T> extends com.lidroid.xutils.HttpUtils {

	public static HttpUtils httpUtils;
	
	public static HttpUtils getInstance(){
		return httpUtils==null?new HttpUtils():httpUtils;
	}
	
	public void sendPost(RequestCallBack<T> cb, HttpParams hp){
		send(HttpRequest.HttpMethod.POST,hp.toString(),cb);
	}

}
