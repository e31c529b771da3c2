/*
 * Process-wide singleton that wires the SQLite layer together. Its constructor builds a two-thread
 * executor, a DaoOpenHelper at version 1, and a DaoSession over that helper's writable database.
 * The static getNetCacheModelDao and getNetCacheModelDaoAsync calls go through getInstance to that
 * session. The class also supplies static logging helpers that write under one fixed tag.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.gen;

import android.content.Context;
import android.util.Log;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.rebuild.sqlite.async.AsyncOperation;
import com.mivonor.BendiToutiao.rebuild.sqlite.common.AbstractDao;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DaoManager {
    private static final int DAO_VERSION = 1;
    private DaoOpenHelper mDaoOpenHelper;
    private DaoSession mDaoSession;
    private ExecutorService mExecutorService;

    /**
     * getWritableDatabase runs here, so the first getInstance call opens the database on whichever
     * thread makes that call.
     */
    private DaoManager(Context context) {
        mExecutorService = Executors.newFixedThreadPool(2);
        mDaoOpenHelper = new DaoOpenHelper(context, DAO_VERSION);
        mDaoSession = new DaoSession(mDaoOpenHelper.getWritableDatabase());
    }

    /**
     * Rebuilds the helper from the application context, and then the session, when a field is
     * null. This mirrors the constructor's steps.
     */
    private DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoOpenHelper == null) {
                mDaoOpenHelper = new DaoOpenHelper(LocalNewsApplication.getContext(), DAO_VERSION);
            }

            mDaoSession = new DaoSession(mDaoOpenHelper.getWritableDatabase());
        }

        return mDaoSession;
    }

    /**
     * Lazy fallback for the executor. The constructor's fixed pool allows at most two submitted
     * tasks to run at the same time.
     */
    public ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(2);
        }

        return mExecutorService;
    }

    public static DaoManager getInstance() {
        return DaoManagerHolder.getInstance();
    }

    public static AbstractDao<String, NetCacheModel> getNetCacheModelDao(){
        return getInstance().getDaoSession().getNetCacheModelDao();
    }

    public static AsyncOperation<String, NetCacheModel> getNetCacheModelDaoAsync(){
        return getInstance().getDaoSession().getNetCacheModelDaoAsync();
    }

    /**
     * The synchronized getInstance makes concurrent first callers share one DaoManager built from
     * LocalNewsApplication.getContext().
     */
    private static class DaoManagerHolder {
        private static DaoManager sInstance;

        private static synchronized DaoManager getInstance() {
            if (sInstance == null) {
                sInstance = new DaoManager(LocalNewsApplication.getContext());
            }

            return sInstance;
        }
    }

    /**
     * Joins tag and message as "tag: msg" under the shared log tag, so all SQLite logs can be
     * filtered together.
     */
    public static void i(String tag, String msg) {
        Log.i("xxx-sqlite", tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e("xxx-sqlite", tag + ": " + msg);
    }

    /**
     * Passes the Throwable to Log.e so its stack trace is logged with the message.
     */
    public static void e(String msg, Throwable tr) {
        Log.e("xxx-sqlite", msg, tr);
    }
}
