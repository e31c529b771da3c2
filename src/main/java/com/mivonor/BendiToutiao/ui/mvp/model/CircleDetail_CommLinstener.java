package com.mivonor.BendiToutiao.ui.mvp.model;

import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;

/**
 * Callback of the circle detail request: Success gets the post, failed gets the error code as the
 * detail view shows it ("10003" when the post was deleted, "1" for any other failure).
 */
public interface CircleDetail_CommLinstener {

    void failed(String errorCode);

    void Success(CircleDetailResult result);
}
