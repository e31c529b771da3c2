/*
 * Response holder without a payload that can be turned into the bean-package BaseResponse.
 */
package com.mivonor.BendiToutiao.model.bean;

public class SimpleBean {
    public Integer status;
    public int code;
    public String msg;

    /**
     * Copies only code and msg, so the returned object's status and data are left null.
     */
    public BaseResponse toBaseResponse() {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.code = this.code;
        baseResponse.msg = this.msg;

        return baseResponse;
    }
}
