/*
 * Bean for the invite-code reply. An unset status is the int default 0, which is not success, and
 * message may be null.
 */
package com.mivonor.BendiToutiao.rebuild.module.subordinate;

import java.io.Serializable;

/**
 * 录入邀请码(成为徒弟)的结果: status 为 1 表示成功, message 为给用户看的提示
 */
public class SubordinateModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
