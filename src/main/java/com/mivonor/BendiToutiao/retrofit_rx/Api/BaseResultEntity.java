package com.mivonor.BendiToutiao.retrofit_rx.Api;

/**
 * The envelope of every answer of the server: {"code":..,"msg":..,"data":..}. code 1 means
 * success, and data then holds what the request asked for; any other code is a failure whose
 * reason is in msg.
 */
public class BaseResultEntity<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
