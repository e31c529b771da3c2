/*
 * Reports either a typed result or an error message, each with the caller's int tag.
 */
package com.mivonor.BendiToutiao.interf;

public interface HttpCallBack<T> {
    void onSuccess(T t, int tag);

    void onError(String msg, int tag);
}
