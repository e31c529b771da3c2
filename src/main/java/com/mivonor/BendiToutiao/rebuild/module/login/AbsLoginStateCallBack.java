/*
 * Login and logout hooks that do nothing unless a subclass overrides them.
 */
package com.mivonor.BendiToutiao.rebuild.module.login;

public abstract class AbsLoginStateCallBack {

    /**
     * 登录
     */
    public void onOperateLogin() {
    }

    /**
     * 退出登录
     */
    public void onOperateLogOut() {
    }

}
