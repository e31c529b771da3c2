// Stand-in for the AMap search SDK (not served by Maven Central): the small list of places its POI
// search and the location stand-in's address lookup search here, in place of AMap's map data.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Places {

    /**
     * id, name, street, latitude, longitude, province, city, district, district code, city code.
     */
    private static final String[][] PLACES = {
            {"B0001", "西湖风景区", "龙井路1号", "30.2431", "120.1507", "浙江省", "杭州市", "西湖区", "330106", "0571"},
            {"B0002", "断桥残雪", "北山街", "30.2586", "120.1517", "浙江省", "杭州市", "西湖区", "330106", "0571"},
            {"B0003", "滨江区政府", "江汉路1515号", "30.2084", "120.2108", "浙江省", "杭州市", "滨江区", "330108", "0571"},
            {"B0004", "星光大道", "江南大道228号", "30.2067", "120.2125", "浙江省", "杭州市", "滨江区", "330108", "0571"},
            {"B0005", "运河广场", "湖墅南路", "30.2905", "120.1399", "浙江省", "杭州市", "拱墅区", "330105", "0571"},
            {"B0006", "天一广场", "中山东路188号", "29.8716", "121.5557", "浙江省", "宁波市", "海曙区", "330203", "0574"},
            {"B0007", "新街口", "中山路1号", "32.0418", "118.7841", "江苏省", "南京市", "秦淮区", "320104", "025"},
    };

    private Places() {
    }

    static List<String[]> all() {
        return new ArrayList<>(Arrays.asList(PLACES));
    }

    /**
     * The place nearest to the point: its province, city, district, district code and city code.
     */
    public static String[] nearest(double latitude, double longitude) {
        String[] nearest = null;
        for (String[] place : PLACES) {
            if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        return new String[]{nearest[5], nearest[6], nearest[7], nearest[8], nearest[9]};
    }

    /**
     * Metres between the place and the point (equirectangular, good enough within a city).
     */
    static double distance(String[] place, double latitude, double longitude) {
        double lat1 = Math.toRadians(Double.parseDouble(place[3]));
        double lat2 = Math.toRadians(latitude);
        double dLon = Math.toRadians(longitude - Double.parseDouble(place[4]));
        double x = dLon * Math.cos((lat1 + lat2) / 2);
        double y = lat2 - lat1;
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    static PoiItem item(String[] place) {
        return new PoiItem(place[0], new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4])),
                place[1], place[2], place[5], place[6], place[7]);
    }

    /**
     * The places within radius metres of the point, nearest first.
     */
    public static List<PoiItem> near(LatLonPoint center, int radius) {
        List<String[]> found = new ArrayList<>();
        for (String[] place : PLACES) {
            if (distance(place, center.latitude(), center.longitude()) <= radius) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(a, center.latitude(), center.longitude()),
                distance(b, center.latitude(), center.longitude())));
        List<PoiItem> items = new ArrayList<>();
        for (String[] place : found) {
            items.add(item(place));
        }
        return items;
    }

    /**
     * The places whose name or street holds the word, in the city (a name or city code) when one is given.
     */
    public static List<PoiItem> named(String word, String city) {
        List<PoiItem> items = new ArrayList<>();
        for (String[] place : PLACES) {
            boolean inCity = city == null || city.isEmpty() || city.equals(place[6]) || city.equals(place[9]);
            if (inCity && word != null && !word.isEmpty() && (place[1].contains(word) || place[2].contains(word))) {
                items.add(item(place));
            }
        }
        return items;
    }
}
