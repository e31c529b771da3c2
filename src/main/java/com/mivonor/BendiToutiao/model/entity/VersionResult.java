/*
 * Carries the result of a version check: two independent flags, a message for a forced update, the
 * content text and an address string, all set and read without checks.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * The newest app version. forcedUpdate asks for an update that cannot be put off.
 */
public class VersionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both flags default to false and nothing ties them together, so forcedUpdate can be true
     * while update is false; callers decide how to read that pair.
     */
    private boolean update;
    private boolean forcedUpdate;
    private String forcedUpdateMsg;
    private String content;
    private String address;

    public boolean getUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public String getForcedUpdateMsg() {
        return forcedUpdateMsg;
    }

    public void setForcedUpdateMsg(String forcedUpdateMsg) {
        this.forcedUpdateMsg = forcedUpdateMsg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
