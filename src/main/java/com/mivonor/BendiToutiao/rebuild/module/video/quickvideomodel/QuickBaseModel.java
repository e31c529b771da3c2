/*
 * Generic envelope whose data field holds the payload; callers keep the type by parsing with a
 * fastjson TypeReference, as the details activity does.
 */
package com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel;

import java.io.Serializable;

/**
 * 极速版视频接口返回的外层：data 是具体内容
 */
public class QuickBaseModel<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
