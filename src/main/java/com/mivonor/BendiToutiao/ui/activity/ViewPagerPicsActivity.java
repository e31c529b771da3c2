/*
 * Fills the inherited image list of ImagePagerActivity from the string passed in the "toast"
 * extra. readImages tries three formats in order: an object with "index" and "images", a JSON
 * array, and then a comma-separated list. The start index is set only by the object form, and
 * empty entries are skipped in every form.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网页正文里点图片（JS 的 showBigImage）打开的大图浏览，界面与 {@link ImagePagerActivity} 相同。
 * Intent 的 "toast" 是网页传来的字符串，可以是 {"index":1,"images":[...]}、图片地址的 JSON 数组，
 * 或者用逗号隔开的图片地址。调用方另外传的 "news_id"（所属文章）这里用不到。
 */
public class ViewPagerPicsActivity extends ImagePagerActivity {
    /**
     * The extra is named "toast" but holds the image data.
     */
    private static final String EXTRA_IMAGES = "toast";

    @Override
    protected void readImages(Intent intent) {
        String arrayStr = intent.getStringExtra(EXTRA_IMAGES);
        if (TextUtils.isEmpty(arrayStr)) {
            return;
        }
        String text = arrayStr.trim();
        try {
            if (text.startsWith("{")) {
                JSONObject object = new JSONObject(text);
                mStartPosition = object.optInt("index", 0);
                Object images = object.opt("images");
                // "images" may itself be a string that contains a JSON array, so it is parsed a
                // second time.
                if (images instanceof String) {
                    images = new JSONArray((String) images);
                }
                if (images instanceof JSONArray) {
                    addAll((JSONArray) images);
                }
                // After an object has been parsed, the method returns even if "images" was
                // missing, so the comma split below is not reached.
                return;
            }
            // Example: ["a","b"] adds a and b, and the start position keeps its inherited value.
            if (text.startsWith("[")) {
                addAll(new JSONArray(text));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "a.jpg, ,b.jpg " gives a.jpg and b.jpg, since each piece is trimmed and blank
        // pieces are dropped.
        for (String url : text.split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                mImageUrls.add(url.trim());
            }
        }
    }

    private void addAll(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // optString turns non-string entries into text, and empty results are skipped.
            String url = array.optString(i);
            if (!TextUtils.isEmpty(url)) {
                mImageUrls.add(url);
            }
        }
    }
}
