/*
 * Appends a query string to a URL, keeping any "#" fragment at the end.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

public class UrlUtils {

    /**
     * 添加http get param
     * @param url
     * @param addParams
     * @return
     */
    public static String addParams(String url, String addParams) {
        if (url == null
                || url.length() == 0
                || addParams == null
                || addParams.length() == 0) {
            return url;
        }

        String anchor = null;
        // Splits at the first "#", so "a.html?x=1#top" with "y=2" becomes "a.html?x=1&y=2#top".
        if (url.contains("#")) {
            int anchorIndex = url.indexOf("#");
            anchor = url.substring(anchorIndex);
            url = url.substring(0, anchorIndex);
        }

        if (url.contains("?")) {
            url = url + "&" + addParams;
        } else {
            url = url + "?" + addParams;
        }
        if (anchor != null) {
            url = url + anchor;
        }
        return url;
    }

}
