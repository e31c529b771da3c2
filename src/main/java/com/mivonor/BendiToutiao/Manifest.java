/*
 * Holds the app's custom permission names as string constants, in a nested class so code can refer
 * to them as Manifest.permission fields.
 */
package com.mivonor.BendiToutiao;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE = "com.mivonor.BendiToutiao.permission.MIPUSH_RECEIVE";

        public static final String RECEIVE_MSG = "com.mivonor.BendiToutiao.RECEIVE_MSG";

        public static final String WECHAT_RESP = "com.mivonor.BendiToutiao.permission.WECHAT_RESP";
    }
}
