/*
 * Wraps a fastjson JSONObject and exposes only string, int and boolean lookups by key, so callers
 * need not depend on fastjson types.
 */
package com.mivonor.BendiToutiao.rebuild.json;

import com.alibaba.fastjson.JSONObject;

public class BdttObject {

    private final JSONObject mJsonObject;

    public BdttObject(JSONObject jsonbject) {
        mJsonObject = jsonbject;
    }

    public String getString(String key) {
        return mJsonObject.getString(key);
    }

    public int getIntValue(String key) {
        return mJsonObject.getIntValue(key);
    }

    public boolean getBooleanValue(String key) {
        return mJsonObject.getBooleanValue(key);
    }

}
