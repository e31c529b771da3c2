package com.mivonor.BendiToutiao.rebuild.sqlite;

import com.alibaba.fastjson.JSON;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.sqlite.async.AsyncOperationListener;
import com.mivonor.BendiToutiao.rebuild.sqlite.gen.DaoManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;

/**
 * Key-value cache in SQLite. Writes are asynchronous; reads run on the calling thread.
 */
public class SQLiteManager {

    /**
     * Saves the model, replacing any value under the same key.
     */
    public static void insertOrReplaceAsync(NetCacheModel model, AsyncOperationListener listener) {
        if (model == null || model.getKey() == null) {
            return;
        }
        DaoManager.getNetCacheModelDaoAsync().insertOrReplace(model, listener);
    }

    /**
     * Loads the value under key as it was saved: a Boolean, String or number as such, an object
     * as a JSON object. Returns null when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> NetCacheModel<T> load(String key) {
        String data = loadData(key);
        if (data == null) {
            return null;
        }
        return new NetCacheModel<T>(key, (T) JSON.parse(data));
    }

    /**
     * Loads the value under key as an instance of clazz. Returns null when nothing is stored.
     */
    public static <T> T load(String key, Class<T> clazz) {
        String data = loadData(key);
        if (data == null) {
            return null;
        }
        return BdttJson.string2Class(data, clazz);
    }

    private static String loadData(String key) {
        NetCacheModel model = DaoManager.getNetCacheModelDao().load(key);
        if (model == null || model.getResultData() == null) {
            return null;
        }
        return (String) model.getResultData();
    }
}
