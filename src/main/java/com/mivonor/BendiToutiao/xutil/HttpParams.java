/*
 * Collects URL-encoded query parameters and renders them onto a service path as a URL. putString
 * encodes each value and stores it by name. toString joins the entries with & in HashMap iteration
 * order, so the order of parameters is not fixed.
 */
package com.mivonor.BendiToutiao.xutil;

import com.mivonor.BendiToutiao.utils.Tools;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求
 */
public class HttpParams extends RequestParams{
	
	private Map<String,String> map;
	private String serviceId;
	
	public HttpParams(){
		map = new HashMap<>();
	}
	
	public HttpParams(String serviceId){
		this.serviceId = serviceId;
		map = new HashMap<>();
	}
	
	/**
	 * value must be non-null. The value is URL-encoded as UTF-8, e.g. "a b" is stored as "a%20b".
	 */
	public void putString(String name, String value) {
		String s;
		try {
			s = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		map.put(name, s);
	}
	
	@Override
	public String toString() {
		String value = "";
		for (Map.Entry<String, String> en : map.entrySet()) {
			value += en.getKey() + "=" + en.getValue() + "&";			
		}
		if(value.lastIndexOf("&")>=0)
		value = value.substring(0, value.lastIndexOf("&"));
		
		// Uses & when serviceId already contains ?, so "news?t=1" plus a=2 gives "news?t=1&a=2".
		// With no parameters, serviceId is returned alone.
		return Tools.StringHasContent(value)?(serviceId.contains("?")?serviceId + "&" + value:serviceId + "?" + value):serviceId;
	}
	
	public boolean isEmpty(){
		return map.isEmpty();
	}
}
