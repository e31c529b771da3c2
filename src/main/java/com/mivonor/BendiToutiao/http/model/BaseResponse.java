/*
 * Generic response envelope holding a status code, message and typed payload.
 */
package com.mivonor.BendiToutiao.http.model;

public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
