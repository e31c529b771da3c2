package com.mivonor.BendiToutiao.interf;

import java.util.List;

public interface ICommentCallback {

    <T> void onSucess(int count,List<T> mlist);

    <T> void onSucess(int count,T mObject);

    /**
     * Success overload for results that carry only a count (NewAttentionFragment.requestAddAttention
     * passes the new attention state, 1 or 0, instead).
     */
    void onSucess(int count);

    void onError(String errorStr);

}
