/*
 * Holds the code and msg of a bare server reply as a serializable bean; toString prints code and
 * then msg, with msg in single quotes, and shows a null msg as the word null.
 */
package com.mivonor.BendiToutiao.model;

import java.io.Serializable;

/**
 * The bare reply of the statistics upload: code 1 means the batch was taken.
 */
public class BaseResponseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "BaseResponseResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
