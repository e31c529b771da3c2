package com.mivonor.BendiToutiao.rebuild.sqlite.model;

/**
 * One cached value under a key. The value is stored as JSON.
 */
public class NetCacheModel<T> {
    private String key;
    private T resultData;

    public NetCacheModel(String key, T resultData) {
        this.key = key;
        this.resultData = resultData;
    }

    public String getKey() {
        return key;
    }

    public T getResultData() {
        return resultData;
    }
}
