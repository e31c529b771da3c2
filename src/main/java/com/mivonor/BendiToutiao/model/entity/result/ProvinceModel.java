/*
 * Serializable record of one region's name and its cities, read and written through plain getters
 * and setters.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String region_name;
    private List<CityModel> city;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public List<CityModel> getCity() {
        return city;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getCity.
     */
    public void setCity(List<CityModel> city) {
        this.city = city;
    }
}
