/*
 * Keeps the ids of opened news in memory, loaded from DBManager once when the lazy singleton is
 * first requested, or an empty list if none is stored. executeNewsClick only appends to this list,
 * duplicates included. The change reaches DBManager only when commit is called.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.manager;

import com.mivonor.BendiToutiao.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsCacheManager {
    private static HomeNewsCacheManager instance;

    private List<String> mReadIndexList;

    private HomeNewsCacheManager() {
        mReadIndexList = DBManager.getInstance().getReadIndex();
        if (mReadIndexList == null) {
            mReadIndexList = new ArrayList<>();
        }
    }

    public static HomeNewsCacheManager getInstance() {
        if (instance == null) {
            instance = new HomeNewsCacheManager();
        }
        return instance;
    }

    public void executeNewsClick(String newsId) {
        mReadIndexList.add(newsId);
    }


    public boolean executeHaveNewsId(String newsId) {
        return mReadIndexList.contains(newsId);
    }

    public void commit() {
        DBManager.getInstance().setReadIndex(mReadIndexList);
    }

}
