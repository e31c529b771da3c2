package com.mivonor.BendiToutiao.rebuild.module.location.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Models of the city switch: the region list of Lts/regionList (also cached in a file), its items, the
 * search results and the province / city / area tree.
 */
public class LocationSwitchModel {

    /**
     * Result of Lts/regionList. region_list maps each first letter to the areas under it, in the server's
     * letter order (a LinkedHashMap keeps that order when parsed); it is left out when the app already
     * holds region_list_version. hot_city are the areas offered first.
     */
    public static class DownLoadModel implements Serializable {

        private static final long serialVersionUID = 5190437218836420763L;

        private int region_list_version;
        private LinkedHashMap<String, List<DownLoadItemModel>> region_list;
        private List<HotCityItemModel> hot_city;

        public int getRegion_list_version() {
            return region_list_version;
        }

        public void setRegion_list_version(int region_list_version) {
            this.region_list_version = region_list_version;
        }

        public LinkedHashMap<String, List<DownLoadItemModel>> getRegion_list() {
            return region_list;
        }

        public void setRegion_list(LinkedHashMap<String, List<DownLoadItemModel>> region_list) {
            this.region_list = region_list;
        }

        public List<HotCityItemModel> getHot_city() {
            return hot_city;
        }

        public void setHot_city(List<HotCityItemModel> hot_city) {
            this.hot_city = hot_city;
        }
    }

    /**
     * An area of the letter list; parent_name is its city, spell its spellings (comma separated) when
     * the list carries them.
     */
    public static class DownLoadItemModel implements Serializable {

        private static final long serialVersionUID = -2548612604167702295L;

        private String region_id;
        private String name;
        private String parent_name;
        private String spell;

        public String getSpell() {
            return spell;
        }

        public void setSpell(String spell) {
            this.spell = spell;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent_name() {
            return parent_name;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }
    }

    /**
     * A hot city area; parent_name is its city.
     */
    public static class HotCityItemModel implements Serializable {

        private static final long serialVersionUID = 8793307165428109466L;

        private String region_id;
        private String name;
        private String parent_name;

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent_name() {
            return parent_name;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }
    }

    /**
     * The area id the server gives for a located place.
     */
    public static class RegionIdModel implements Serializable {

        private static final long serialVersionUID = -4420169711286635930L;

        private String region_id;

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }
    }

    /**
     * A search hit or the located area: area id, area name and its city (parent_name).
     */
    public static class SearchItemModel implements Serializable {

        private static final long serialVersionUID = 3371564098512374410L;

        private String region_id;
        private String name;
        private String parent_name;

        public SearchItemModel(String region_id, String name, String parent_name) {
            this.region_id = region_id;
            this.name = name;
            this.parent_name = parent_name;
        }

        public String getRegion_id() {
            return region_id;
        }

        public String getName() {
            return name;
        }

        public String getParent_name() {
            return parent_name;
        }
    }

    /**
     * A province of the region tree, with its cities.
     */
    public static class ProvinceItemModel implements Serializable {

        private static final long serialVersionUID = -6870233016659216521L;

        private String region_id;
        private List<CityItemModel> city;

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public List<CityItemModel> getCity() {
            return city;
        }

        public void setCity(List<CityItemModel> city) {
            this.city = city;
        }
    }

    /**
     * A city of the region tree, with its areas.
     */
    public static class CityItemModel implements Serializable {

        private static final long serialVersionUID = 1862301785416904457L;

        private String name;
        private List<AreaItemModel> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AreaItemModel> getArea() {
            return area;
        }

        public void setArea(List<AreaItemModel> area) {
            this.area = area;
        }
    }

    /**
     * An area of the region tree; spell holds its spellings, comma separated.
     */
    public static class AreaItemModel implements Serializable {

        private static final long serialVersionUID = -911806262541893720L;

        private String region_id;
        private String name;
        private String spell;

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSpell() {
            return spell;
        }

        public void setSpell(String spell) {
            this.spell = spell;
        }
    }
}
