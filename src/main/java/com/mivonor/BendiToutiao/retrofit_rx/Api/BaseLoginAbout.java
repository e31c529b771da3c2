/*
 * Base for login-related API requests. The constructor hands the listener and activity to BaseApi
 * and points the base URL at the user-login host. setRequestParams stores the caller's map after
 * adding fixed grant_type, client_id and client_secret entries to it.
 */
package com.mivonor.BendiToutiao.retrofit_rx.Api;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

/**
 * 封装实例化参数
 */

public abstract class BaseLoginAbout extends BaseApi {

     /**
      * The caller's own map object, holding the three fixed entries once setRequestParams has run.
      */
     protected Map<String , String> requestParams;

     public BaseLoginAbout(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity){
         super(listener,rxAppCompatActivity);
         setBaseUrl(HttpValue.HOST_USERLOGIN_RELATING);
     }

     public Map<String, String> getRequestParams() {
         return requestParams;
     }

     public void setRequestParams(Map<String, String> map) {
         requestParams = setComenRequestParams(map);
     }

     /**
      * Mutates and returns the same map it receives, so a null map throws NullPointerException.
      * Any grant_type, client_id or client_secret the caller already put there is overwritten.
      */
     public Map<String,String> setComenRequestParams(Map<String, String> requestParams) {
         requestParams.put("grant_type","password");
         requestParams.put("client_id","YOUR_CLIENT_ID");
         requestParams.put("client_secret","YOUR_CLIENT_SECRET");

         return requestParams;
     }


}
