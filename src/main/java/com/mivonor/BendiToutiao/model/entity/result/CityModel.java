/*
 * Middle level of the region tree: a city name and its list of AreaModel, both Serializable so a
 * whole list can go through Java serialization.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String region_name;
    private List<AreaModel> area;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public List<AreaModel> getArea() {
        return area;
    }

    public void setArea(List<AreaModel> area) {
        this.area = area;
    }
}
