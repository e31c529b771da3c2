/*
 * Result callback for HTTP requests. Only onNext must be implemented; the error, cancel and
 * cached-string callbacks do nothing by default.
 */
package com.mivonor.BendiToutiao.retrofit_rx.listener;

/**
 * 自定义的网络框架（回调接口）
 */

public abstract class HttpOnNextListener<T> {

    /**
     * 成功后回调方法
     */
    public abstract void onNext(T t);

    /**
     * 失败或者错误方法
     * 可以根据不同错误进行不同的错误提示
     */
    public void onError(Throwable e) {}



    public void onCancel() {
    }
    public void onCacheNext(String  string) {
    }
}
