/*
 * Turns AMap POI search hits into address choices and holds one choice as title, detail text and
 * POI id. Two reserved ids mark entries that do not come from search: -1 hides the location, and
 * -2 marks the region name read from DBManager. equals and hashCode compare all three fields, so
 * lists and sets treat identical choices as one.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.amap.api.services.core.PoiItem;
import com.mivonor.BendiToutiao.db.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiAddressModel implements Serializable{
    private static final long serialVersionUID = -2083126159700125869L;

    public static final String POI_ID_NO_ADDRESS = "-1"; // 不展示地址
    /**
     * Private, so outside code cannot compare against it; only getPoiAddressList uses it, to tag
     * the region-name entry.
     */
    private static final String POI_ID_REGION_NAME = "-2"; /* 区域名，没有pioId */

    private String address; // 地址标题
    private String addressDesc; // 地址详情
    private String poiId;

    public PoiAddressModel() {

    }

    public PoiAddressModel(String address, String addressDesc, String poiId) {
        this.address = address;
        this.addressDesc = addressDesc;
        this.poiId = poiId;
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
     * The getClass check means an instance of a subclass never equals a plain PoiAddressModel even
     * with the same fields. Each field compare is null-safe: two nulls match, and null against a
     * value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PoiAddressModel that = (PoiAddressModel) o;

        if (address != null ? !address.equals(that.address) : that.address != null)
            return false;
        if (addressDesc != null ? !addressDesc.equals(that.addressDesc) : that.addressDesc != null)
            return false;
        return poiId != null ? poiId.equals(that.poiId) : that.poiId == null;
    }

    /**
     * Folds the three field hashes with multiplier 31, using 0 for null. Example: address and
     * addressDesc null and poiId "-1" give 0, then 0, then "-1".hashCode() = 45*31+49 = 1444.
     */
    @Override
    public int hashCode() {
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (addressDesc != null ? addressDesc.hashCode() : 0);
        result = 31 * result + (poiId != null ? poiId.hashCode() : 0);
        return result;
    }

    /**
     * Converts the search hits in their given order. A null poiItemList throws
     * NullPointerException at the loop, while an empty one still returns the two default entries
     * when isHaveDefault is true.
     */
    public static List<PoiAddressModel> getPoiAddressList(List<PoiItem> poiItemList, boolean isHaveDefault){
        ArrayList<PoiAddressModel> list = new ArrayList<>();
        if (isHaveDefault) {
            // The region entry is built first but added second, so the list always starts with the
            // hide-location choice and then the region name, ahead of all search hits.
            PoiAddressModel model = new PoiAddressModel(DBManager.getInstance().getRegionName(), "", POI_ID_REGION_NAME);
            list.add(new PoiAddressModel("不显示位置", "", POI_ID_NO_ADDRESS));
            list.add(model);
        }

        for (PoiItem item : poiItemList) {
            PoiAddressModel model = new PoiAddressModel();
            model.setPoiId(item.getPoiId());
            model.setAddress(item.getTitle());
            // The detail line joins province, city, district and snippet with no separators, so
            // the text reads as one continuous address.
            model.setAddressDesc(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
            list.add(model);
        }
        return list;
    }
}
