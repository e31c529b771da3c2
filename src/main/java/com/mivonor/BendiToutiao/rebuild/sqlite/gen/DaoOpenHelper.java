package com.mivonor.BendiToutiao.rebuild.sqlite.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModelDao;

/**
 * Opens the cache database. The tables only hold data that can be fetched again, so an upgrade
 * drops and recreates them.
 */
public class DaoOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "bdtt_cache.db";

    public DaoOpenHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NetCacheModelDao.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoManager.i("DaoOpenHelper", "onUpgrade " + oldVersion + " -> " + newVersion);
        NetCacheModelDao.dropTable(db, true);
        onCreate(db);
    }
}
