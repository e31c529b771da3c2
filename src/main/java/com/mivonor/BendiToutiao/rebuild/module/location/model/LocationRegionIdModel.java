/*
 * Serializable holder for one region id string, read and written only through its getter and
 * setter.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.model;

import java.io.Serializable;

/**
 * 类的功能描述:地区id
 */
public class LocationRegionIdModel implements Serializable{
    private static final long serialVersionUID = -6934925407777179957L;
    /**
     * Stored as given, with no checks, and null until set.
     */
    private String region_id;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
}
