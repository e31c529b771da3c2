/*
 * Callback with one success method that passes back a single string result.
 */
package com.mivonor.BendiToutiao.interf;

public interface IRequestCallback {
    void onSucess(String mean);
}
