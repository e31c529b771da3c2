/*
 * Serializable response envelope with a nullable status, an int code, a message and a typed
 * payload.
 */
package com.mivonor.BendiToutiao.model.bean;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public
    Integer status;
    public int code;
    public String msg;

    public T data;
}
