/*
 * Static helpers for the region list behind location switching, plus a few location-related server
 * calls. doRequest sends the local list version and, when the server answers with a different
 * version, saveDownLoadModel writes the result as JSON to a cache file; genDownLoadModel later
 * reads that same cache file, falling back to the bundled asset when it cannot be opened. The
 * province/city/area tree is then searched either by spell keys, through a prebuilt map, or by
 * substring on Chinese names. The letter-map overloads flatten their map into a one-province tree
 * so both searches share one implementation.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationRegionIdModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel;
import com.mivonor.BendiToutiao.rebuild.utils.PushUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换地址管理器
 */

public class LocationSwitchManager {
    /**
     * Read only when the cache file in the app data directory cannot be opened.
     */
    public static final String AssertFileName = "regionList_550.txt";

    /**
     * Logs at info level under one fixed tag, prefixing the message with the calling method's
     * name.
     */
    public static void v(String method, String msg) {
        Log.i("xxx-LocationSwitch", method + ": " + msg);
    }

    /**
     * 从服务器获取区域列表
     */
    public static void doRequest(final Context context, final int regionVersion, final JsonCallback<LocationSwitchModel.DownLoadModel> callback) {
        final String httpUrl = HttpValue.HOST_RQCODE + "Lts/regionList";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        // The server compares this version with its own and returns its current list version in
        // the reply.
        reqMap.put("region_list_version", String.valueOf(regionVersion));
        OkHttpManager.post(httpUrl, reqMap, httpUrl, new JsonCallback<LocationSwitchModel.DownLoadModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                v("doRequest", "code = " + code + ",errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onResponse(LocationSwitchModel.DownLoadModel result) {
                // 如果本地版本和服务器版本不一致，重新存储文件
                v("doRequest", "onResponse result regionVersion = " + result.getRegion_list_version() + ", request regionVersion = " + regionVersion);
                // The cache is rewritten only when the versions differ: a request with 3 and a
                // reply with 5 is saved, while a reply with 3 is not. In both cases the result
                // still reaches the callback.
                if (regionVersion != result.getRegion_list_version()) {
                    saveDownLoadModel(context, result);
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * 上传该设备对应到UMeng的pushId
     */
    public static void uploadRegionIdForUmeng() {
        final String httpUrl = HttpValue.HOST_RQCODE + "push/reportDeviceToken";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("device_token", DBManager.getInstance().getHwId());
        reqMap.put("umeng_device_token", PushUtils.getPushUdid());
        // Both callbacks are empty, so the outcome of this report is neither logged nor passed on.
        OkHttpManager.post(httpUrl, reqMap, httpUrl, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object result) {

            }
        });
    }

    /**
     * 上传定位的信息到服务器
     */
    public static void doRequestOfLocation(String provinceName, String cityName, String districtName, String adCode, final JsonCallback<LocationRegionIdModel> jsonCallback) {
        final String httpUrl = HttpValue.HOST_RQCODE + "lts/getRegionId";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("province", provinceName);
        reqMap.put("city", cityName);
        reqMap.put("district", districtName);
        // The four location parts go in as separate form fields, and the reply carries the
        // matching region id.
        reqMap.put("code", adCode);
        OkHttpManager.post(httpUrl, reqMap, httpUrl, new JsonCallback<LocationRegionIdModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                v("doRequestOfLocation", "code = " + code + ",errorMsg = " + errorMsg);
                if (jsonCallback != null) {
                    jsonCallback.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onResponse(LocationRegionIdModel result) {
                v("doRequest", "onResponse result = " + result);
                if (jsonCallback != null) {
                    jsonCallback.onResponse(result);
                }
            }
        });
    }

    /**
     * 保存即将上传的位置信息
     */
    public static void doSaveReportOfLocationInfo(String provinceName, String cityName, String districtName) {
        // For example, inputs A, B and C give the string {pro:A,cicy:B,region:C}; a null argument
        // is formatted as the text null.
        String reportInfo = String.format("{pro:%s,cicy:%s,region:%s}", provinceName, cityName, districtName);
        DBManager.getInstance().setReportLocationInfo(reportInfo);
    }

    // 保存文件到应用数据目录中
    private static void saveDownLoadModel(Context context, LocationSwitchModel.DownLoadModel downLoadModel) {
        // A null model, a null list or an empty list writes nothing, so any earlier cache file
        // stays as it was.
        if (downLoadModel == null || downLoadModel.getRegion_list() == null || downLoadModel.getRegion_list().size() == 0) {
            return;
        }
        final String fileName = "location_switch_cache_550.txt";
        String fileDir = StorageUtils.getPathDataData(context);
        if (!TextUtils.isEmpty(fileDir)) {
            // The file name is appended directly, with no separator added between it and the
            // directory string.
            fileDir = fileDir + fileName;
            final String json = BdttJson.object2String(downLoadModel);
            FileOutputStream outputStream = null;
            try {
                File file = new File(fileDir);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream without append mode truncates, so the whole file is replaced by
                // the new JSON.
                outputStream = new FileOutputStream(file);
                outputStream.write(json.getBytes("utf-8"));
            } catch (FileNotFoundException e) {
                v("saveDownLoadModel", "FileNotFoundException " + Log.getStackTraceString(e));
            } catch (IOException e) {
                v("saveDownLoadModel", "IOException " + Log.getStackTraceString(e));
            } finally {
                // The stream is closed in finally even when the write fails; a failure while
                // closing is only logged.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        v("saveDownLoadModel", "IOException " + Log.getStackTraceString(e));
                    }
                }
            }
        }

    }

    /**
     * 读取缓存或assets中的区域信息，进行json解析
     */
    public static LocationSwitchModel.DownLoadModel genDownLoadModel(Context context) {
        final String fileName = "location_switch_cache_550.txt";
        InputStream inputStream = null;
        long startTime = System.currentTimeMillis();
        String fileDir = StorageUtils.getPathDataData(context);
        // With an empty directory string the path stays empty, so the open below fails and the
        // asset is used instead.
        if (!TextUtils.isEmpty(fileDir)) {
            fileDir = fileDir + fileName;
        }
        // 首先尝试从缓存文件读取，如果文件不存在再从assets读取
        try {
            // Trying the cache first means a list saved by saveDownLoadModel takes precedence over
            // the bundled asset.
            inputStream = new FileInputStream(fileDir);
        } catch (FileNotFoundException e) {
            v("genDownLoadModel", "FileNotFoundException " + Log.getStackTraceString(e));
            try {
                // If the asset cannot be opened either, inputStream stays null and the method
                // returns null.
                inputStream = context.getAssets().open(AssertFileName);
            } catch (IOException e1) {
                v("genDownLoadModel", "FileNotFoundException " + Log.getStackTraceString(e1));
            }
        }
        LocationSwitchModel.DownLoadModel locationSwitchModel = null;
        if (inputStream != null) {
            locationSwitchModel = BdttJson.string2Class(inputStream, LocationSwitchModel.DownLoadModel.class);
            // diffTime is the time in milliseconds spent opening and parsing, used for logging
            // only.
            v("genDownLoadModel", "locationSwitchModel = " + locationSwitchModel + ", diffTime = " + (System.currentTimeMillis() - startTime));
        }
        return locationSwitchModel;
    }

    /**
     * 对英文的都进行初始化map，进行整理
     */
    public static Map<String, List<LocationSwitchModel.SearchItemModel>> download2EnglishSearchModel(List<LocationSwitchModel.ProvinceItemModel> regionList) {
        if (regionList == null) {
            // A null list gives a null map rather than an empty one, so callers must check for
            // null.
            return null;
        }
        Map<String, List<LocationSwitchModel.SearchItemModel>> searchItemModelMap = new HashMap<>();
        for (LocationSwitchModel.ProvinceItemModel provinceItemModel : regionList) {
            List<LocationSwitchModel.CityItemModel> cityItemModels = provinceItemModel.getCity();
            for (LocationSwitchModel.CityItemModel cityItemModel : cityItemModels) {
                List<LocationSwitchModel.AreaItemModel> areaItemModels = cityItemModel.getArea();
                for (LocationSwitchModel.AreaItemModel areaItemModel : areaItemModels) {
                    String spell = areaItemModel.getSpell();
                    if (!TextUtils.isEmpty(spell)) {
                        // Each comma-separated spell becomes its own key: a spell of x,yz files
                        // the area under both x and yz.
                        String[] spellStr = spell.split(",");
                        for (String itemSpell : spellStr) {
                            List<LocationSwitchModel.SearchItemModel> searchItemModels = searchItemModelMap.get(itemSpell);
                            // Get-or-create: a new list is made for a key's first area, and later
                            // areas under the same key are appended to it.
                            if (searchItemModels == null) {
                                searchItemModels = new ArrayList<>();
                            }
                            // Each entry holds the area's id and name plus its city's name;
                            // province data is not carried over.
                            LocationSwitchModel.SearchItemModel searchItemModel = new LocationSwitchModel.SearchItemModel(areaItemModel.getRegion_id(), areaItemModel.getName(), cityItemModel.getName());
                            searchItemModels.add(searchItemModel);
                            searchItemModelMap.put(itemSpell, searchItemModels);
                        }
                    }
                }
            }
        }
        return searchItemModelMap;
    }

    /**
     * 对中文的进行搜索,regionList 是整理过的列表信息
     */
    public static List<LocationSwitchModel.SearchItemModel> searchForChinese(String input, List<LocationSwitchModel.ProvinceItemModel> regionList) {
        if (regionList == null) {
            return null;
        }
        // Results follow tree order, and the list is empty rather than null when nothing matches.
        List<LocationSwitchModel.SearchItemModel> searchItemModelList = new ArrayList<>();
        for (LocationSwitchModel.ProvinceItemModel provinceItemModel : regionList) {
            List<LocationSwitchModel.CityItemModel> cityItemModels = provinceItemModel.getCity();
            for (LocationSwitchModel.CityItemModel cityItemModel : cityItemModels) {
                List<LocationSwitchModel.AreaItemModel> areaItemModels = cityItemModel.getArea();
                for (LocationSwitchModel.AreaItemModel areaItemModel : areaItemModels) {
                    // An area matches when the input occurs in its own name or in its city's name,
                    // so typing a full city name returns every area of that city.
                    boolean isContain = isContain(input, areaItemModel.getName(), cityItemModel.getName());
                    if (isContain) {
                        LocationSwitchModel.SearchItemModel searchItemModel = new LocationSwitchModel.SearchItemModel(areaItemModel.getRegion_id(), areaItemModel.getName(), cityItemModel.getName());
                        searchItemModelList.add(searchItemModel);
                    }
                }
            }
        }
        return searchItemModelList;
    }

    /**
     * The letter map of the region list (as LocationSwitchActivity shows it), searched like the tree.
     */
    public static Map<String, List<LocationSwitchModel.SearchItemModel>> download2EnglishSearchModel(Map<String, List<LocationSwitchModel.DownLoadItemModel>> regionList) {
        // Both letter-map overloads flatten first, so the spell map and the search run over the
        // same tree the tree methods walk.
        return download2EnglishSearchModel(letterMap2ProvinceList(regionList));
    }

    /**
     * Same substring search as the tree version, run on the flattened letter map; a null map
     * returns null.
     */
    public static List<LocationSwitchModel.SearchItemModel> searchForChinese(String input, Map<String, List<LocationSwitchModel.DownLoadItemModel>> regionList) {
        return searchForChinese(input, letterMap2ProvinceList(regionList));
    }

    /**
     * Turns the areas of the letter map into one province whose cities are the areas' parent names,
     * in list order.
     */
    private static List<LocationSwitchModel.ProvinceItemModel> letterMap2ProvinceList(Map<String, List<LocationSwitchModel.DownLoadItemModel>> regionList) {
        if (regionList == null) {
            return null;
        }
        // Areas with the same parent name from different letter lists merge into one city, and a
        // null parent name is kept as its own city with a null name.
        Map<String, LocationSwitchModel.CityItemModel> cityMap = new LinkedHashMap<>();
        for (List<LocationSwitchModel.DownLoadItemModel> items : regionList.values()) {
            // A letter key whose list is null adds nothing.
            if (items == null) {
                continue;
            }
            for (LocationSwitchModel.DownLoadItemModel item : items) {
                LocationSwitchModel.CityItemModel city = cityMap.get(item.getParent_name());
                if (city == null) {
                    city = new LocationSwitchModel.CityItemModel();
                    city.setName(item.getParent_name());
                    city.setArea(new ArrayList<LocationSwitchModel.AreaItemModel>());
                    cityMap.put(item.getParent_name(), city);
                }
                // Only region id, name and spell are copied, which are the fields the two search
                // methods read.
                LocationSwitchModel.AreaItemModel area = new LocationSwitchModel.AreaItemModel();
                area.setRegion_id(item.getRegion_id());
                area.setName(item.getName());
                area.setSpell(item.getSpell());
                city.getArea().add(area);
            }
        }
        // One province with no name or id is enough, because the search methods read only each
        // province's city list.
        LocationSwitchModel.ProvinceItemModel province = new LocationSwitchModel.ProvinceItemModel();
        province.setCity(new ArrayList<>(cityMap.values()));
        List<LocationSwitchModel.ProvinceItemModel> provinceList = new ArrayList<>();
        provinceList.add(province);
        return provinceList;
    }

    /**
     * 是否包含需要的信息
     */
    private static boolean isContain(String content, String name, String parentName) {
        // A null or empty name never matches, so an area with no city name can still match on its
        // own name. An empty input matches any non-empty name.
        return (!TextUtils.isEmpty(name) && name.contains(content)) || (!TextUtils.isEmpty(parentName) && parentName.contains(content));
    }

    /**
     * 是否在集合中已经存存在这个对象
     */
    private static boolean isDoubleContain(List<LocationSwitchModel.SearchItemModel> searchItemModelList, LocationSwitchModel.ProvinceItemModel provinceItemModel) {
        // Returns false when the province has no region id or the list is empty; otherwise a
        // linear scan compares region ids with equals.
        if (provinceItemModel.getRegion_id() != null && searchItemModelList.size() > 0) {
            for (LocationSwitchModel.SearchItemModel searchItemModel : searchItemModelList) {
                if (provinceItemModel.getRegion_id().equals(searchItemModel.getRegion_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendBroadCast(Context context) {
        // 通知地点已更新
        Intent intent = new Intent();
        // The intent has no component or extras, so only receivers registered for this action
        // string get it.
        intent.setAction("broadcast_action_update_place");
        context.sendBroadcast(intent);
    }
}
