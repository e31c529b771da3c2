/*
 * Single-method callback that receives a refreshed value of type T.
 */
package com.mivonor.BendiToutiao.interf;

public interface RefreshListener<T> {

    void refresh(T t);
}
