package com.mivonor.BendiToutiao.interf;

import java.util.List;

public interface ICommentCallback {

    <T> void onSucess(int positon,List<T> mlist);

    <T> void onSucess(int position,T mObject);

    /**
     * Success overload for results that carry only a position.
     */
    void onSucess(int position);

    void onError(String errorStr);

}
