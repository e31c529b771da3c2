/*
 * Splits a URL string at its first question mark into the page part and a flat key-to-value map of
 * the query, without any decoding.
 */
package com.mivonor.BendiToutiao.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 拆分链接：问号前的页面地址与问号后的参数
 */
public class UrlUtils {

    /**
     * "http://a/b?x=1" -> "http://a/b"；没有问号时返回去掉首尾空白的整串
     */
    public static String UrlPage(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        int index = trimmed.indexOf('?');
        return index >= 0 ? trimmed.substring(0, index) : trimmed;
    }

    /**
     * 问号后的参数表："a=1&b=2" -> {a=1, b=2}。没有 "=" 的段取值 ""，值不做解码；
     * 同名参数后出现的覆盖先出现的。
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        String trimmed = url.trim();
        int index = trimmed.indexOf('?');
        // No question mark, or one at the very end, gives an empty map.
        if (index < 0 || index == trimmed.length() - 1) {
            return map;
        }
        String query = trimmed.substring(index + 1);
        int hash = query.indexOf('#');
        // Text after '#' is a fragment, not a parameter, so it is cut off.
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits the pair: "k=v=w" gives k -> "v=w". A pair that starts
            // with '=' has no key and is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
