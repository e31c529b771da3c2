package com.mivonor.BendiToutiao.retrofit_rx.Api;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * One request of the Retrofit layer: the screen that sends it, the listener that gets its data,
 * the host it goes to and how it is shown. Subclasses hold their parameters and pick the
 * HttpService method in getObservable; HttpManager.doHttpDeal sends it.
 */
public abstract class BaseApi {

    private HttpOnNextListener listener;

    private RxAppCompatActivity rxAppCompatActivity;

    /**
     * The host, taken from HttpValue when the request object is made; a subclass or the caller may
     * point it elsewhere.
     */
    private String baseUrl = HttpValue.HOST_BIG;

    /**
     * Whether a loading dialog is shown on the screen while the request runs.
     */
    private boolean showProgress = true;

    /**
     * Whether the user may cancel the loading dialog, and with it the request.
     */
    private boolean cancel = false;

    /**
     * Only stored: this layer keeps no cache of answers, so the flag changes nothing.
     */
    private boolean cache = false;

    public BaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        this.listener = listener;
        this.rxAppCompatActivity = rxAppCompatActivity;
    }

    /**
     * The request itself, made from the service HttpManager built for getBaseUrl().
     */
    public abstract Observable getObservable(HttpService httpService);

    public HttpOnNextListener getListener() {
        return listener;
    }

    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
