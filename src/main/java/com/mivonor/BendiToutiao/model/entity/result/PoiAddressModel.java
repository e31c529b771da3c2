/*
 * Represents one selectable location choice: a title, a description and a POI id, with value-based
 * equals and hashCode over all three. getPoiAddressList turns AMap search results into these
 * models. It can prepend two synthetic entries whose ids are the sentinel constants, so list
 * consumers can detect those entries by poiId rather than by position.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.amap.api.services.core.PoiItem;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.db.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiAddressModel implements Serializable {
    /**
     * 描述：不显示POI地址时的默认POI ID
     */
    public static final String POI_ID_NO_ADDRESS = "-1";

    /**
     * 描述：使用所在地区名称作为地址时的POI ID
     */
    private static final String POI_ID_REGION_NAME = "-2";

    private static final long serialVersionUID = -2083126159700125869L;
    private String address;
    private String addressDesc;
    private String poiId;

    public PoiAddressModel(String address, String addressDesc, String poiId) {
        this.address = address;
        this.addressDesc = addressDesc;
        this.poiId = poiId;
    }

    public PoiAddressModel() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * With isHaveDefault, the hide-location entry comes first and the region-name entry second,
     * followed by one model per PoiItem in input order. A null poiItemList throws
     * NullPointerException.
     */
    public static List<PoiAddressModel> getPoiAddressList(List<PoiItem> poiItemList, boolean isHaveDefault) {
        ArrayList<PoiAddressModel> poiAddressList = new ArrayList<>();
        if (isHaveDefault) {
            // The region name is read from DBManager on every call, so it reflects whatever that
            // store holds at that moment.
            PoiAddressModel defaultCityAddress = new PoiAddressModel(DBManager.getInstance(LocalNewsApplication.appContext).getRegionName(), "", POI_ID_REGION_NAME);
            PoiAddressModel defaultAddress = new PoiAddressModel("不显示位置", "", POI_ID_NO_ADDRESS);
            poiAddressList.add(defaultAddress);
            poiAddressList.add(defaultCityAddress);
        }
        for (PoiItem poiItem : poiItemList) {
            PoiAddressModel poiAddressModel = new PoiAddressModel();
            poiAddressModel.setPoiId(poiItem.getPoiId());
            poiAddressModel.setAddress(poiItem.getTitle());
            // Joins province, city, district and snippet with no separator; for example, parts P,
            // C, D and S give PCDS, and a null part appears as the text null.
            poiAddressModel.setAddressDesc(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName()
                    + poiItem.getSnippet());
            poiAddressList.add(poiAddressModel);
        }
        return poiAddressList;
    }

    /**
     * Equality needs the same runtime class and equal address, addressDesc and poiId, with two
     * nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PoiAddressModel that = (PoiAddressModel) o;

        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (addressDesc != null ? !addressDesc.equals(that.addressDesc) : that.addressDesc != null) return false;
        return poiId != null ? poiId.equals(that.poiId) : that.poiId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the 31 multiplier, so equal models
        // hash alike and work correctly in HashSet or as HashMap keys.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (addressDesc != null ? addressDesc.hashCode() : 0);
        result = 31 * result + (poiId != null ? poiId.hashCode() : 0);
        return result;
    }
}
