/*
 * Holds the DAOs for one SQLiteDatabase. It creates a single NetCacheModelDao at construction and
 * hands it out either directly as an AbstractDao or wrapped for asynchronous use.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.gen;

import android.database.sqlite.SQLiteDatabase;

import com.mivonor.BendiToutiao.rebuild.sqlite.async.AsyncOperation;
import com.mivonor.BendiToutiao.rebuild.sqlite.common.AbstractDao;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModelDao;

public class DaoSession {
    private NetCacheModelDao mNetCacheDao;

    public DaoSession(SQLiteDatabase database) {
       mNetCacheDao = new NetCacheModelDao(database);
    }

    /**
     * Returns the same DAO instance on every call.
     */
    public AbstractDao<String, NetCacheModel> getNetCacheModelDao(){
        return mNetCacheDao;
    }

    /**
     * Each call builds a new AsyncOperation, and every one of them wraps the same shared
     * NetCacheModelDao.
     */
    public AsyncOperation<String, NetCacheModel> getNetCacheModelDaoAsync() {
        return new AsyncOperation<String, NetCacheModel>(mNetCacheDao);
    }
}
