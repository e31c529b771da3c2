/*
 * Pairs a country name with a list of ProvinceModel entries, exposing both as public fields and
 * also through getters and setters. The no-argument constructor leaves both values null. The
 * two-argument constructor stores the given list reference as is, so later changes to that list
 * show through this object.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionListResult implements Serializable {

  private static final long serialVersionUID = 8777115626018150690L;

  public RegionListResult() {
  }

  public RegionListResult(String country, ArrayList<ProvinceModel> province) {
    this.country = country;
    this.province = province;
  }

  public String country;

  public ArrayList<ProvinceModel>  province;

  /**
   * Static accessor for the serialization id; it returns the constant without needing an instance.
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
