/*
 * Plain bean of string fields plus a list of CountNumModle items; under Gson's default naming each
 * field name becomes its JSON key, so renaming a field changes the output.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.List;

/**
 * The envelope of a statistics batch, written out with Gson.
 */
public class CountAllModel {
    /**
     * No field has a default value; each stays null until its setter is called.
     */
    private String channel;
    private String uuid;
    private String udid;
    private String jgid;
    private String uid;
    private String deviceName;
    private String source;
    private String sysVersion;
    private String security;
    /**
     * Holds the batch entries themselves; if it is left null, Gson by default omits the field when
     * writing.
     */
    private List<CountNumModle> params;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public List<CountNumModle> getParams() {
        return params;
    }

    /**
     * Stores the caller's list itself, so items added to that list afterwards are part of what is
     * written.
     */
    public void setParams(List<CountNumModle> params) {
        this.params = params;
    }
}
