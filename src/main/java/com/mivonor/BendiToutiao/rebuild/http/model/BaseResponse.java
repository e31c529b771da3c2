/*
 * Generic result holder: status code, message and a payload of type T.
 */
package com.mivonor.BendiToutiao.rebuild.http.model;

public class BaseResponse<T> {

    public int code;

    public String msg;

    public T data;

}
