/*
 * Pairs a country name with its list of provinces. Both can be set through setters or passed
 * together to the two-argument constructor, which keeps the given list reference.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.model.entity.result.ProvinceModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionListResult implements Serializable {

    private static final long serialVersionUID = 8777115626018150690L;

    private String country;
    private ArrayList<ProvinceModel> province;

    public RegionListResult() {
    }

    public RegionListResult(String country, ArrayList<ProvinceModel> province) {
        this.country = country;
        this.province = province;
    }

    /**
     * Static accessor for the stream version constant; it reads a class value and needs no
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public ArrayList<ProvinceModel> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<ProvinceModel> province) {
        this.province = province;
    }
}
