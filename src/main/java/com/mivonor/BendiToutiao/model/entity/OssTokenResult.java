/*
 * Carries the credentials for one image-host upload: an access key id and secret, a security
 * token, a bucket name and an object directory, all strings stored as given.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * A short-lived upload key for the image host.
 */
public class OssTokenResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No field is transient, so Java serialization of this object writes all five values, the
     * secret and the token included.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    /**
     * Only stored here; nothing in this class joins it with a file name.
     */
    private String objectDir;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectDir() {
        return objectDir;
    }

    public void setObjectDir(String objectDir) {
        this.objectDir = objectDir;
    }
}
