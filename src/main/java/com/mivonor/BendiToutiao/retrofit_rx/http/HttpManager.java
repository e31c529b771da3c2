/*
 * Keeps one lazily created OkHttpClient, with timeouts and CommInterceptor, shared by every
 * request. Each doHttpDeal call builds a Retrofit service for that request's base URL and chains
 * four steps: subscription on an io thread, unwrapping by ResultFunc, delivery through a
 * main-looper Handler, and, when the request has a screen, binding to that screen's destroy event.
 * It then subscribes a ProgressSubscriber that owns the loading dialog. The same Handler drives
 * both the main scheduler and the dialog posting in ProgressSubscriber.
 */
package com.mivonor.BendiToutiao.retrofit_rx.http;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.rebuild.widget.LoadingDialog;
import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseResultEntity;
import com.mivonor.BendiToutiao.retrofit_rx.exception.HttpTimeException;
import com.mivonor.BendiToutiao.retrofit_rx.interceptor.CommInterceptor;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sends the requests of the Retrofit layer. doHttpDeal builds the HttpService for the request's
 * host, runs the request on an io thread, takes data out of the answer's envelope (a code other
 * than 1 becomes an HttpTimeException carrying msg) and hands data or error to the request's
 * listener on the main thread. The request ends without a call to the listener once its screen is
 * destroyed.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Applied separately to connecting, reading and writing, 10 seconds each.
     */
    private static final long DEFAULT_SECONDS = 10L;
    private static final int CODE_SUCCESS = 1;

    /**
     * The field is volatile so that, under the double-checked locking in getInstance, no thread
     * can see a partly built instance.
     */
    private static volatile HttpManager INSTANCE;

    private final OkHttpClient mOkHttpClient;
    private final Handler mHandler;
    private final Scheduler mMainScheduler;

    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);
        // Adds the common fields (token, uid, udid, time, security ...) to every form body.
        builder.addInterceptor(new CommInterceptor());
        mOkHttpClient = builder.build();

        mHandler = new Handler(Looper.getMainLooper());
        // Each observeOn step posts its work to the main thread's message queue. It is posted even
        // when the current thread is already the main thread.
        mMainScheduler = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                mHandler.post(command);
            }
        });
    }

    public static HttpManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Sends the request. Call it on the main thread: the loading dialog (when the request shows
     * one) is put up at once.
     */
    public void doHttpDeal(BaseApi basePar) {
        // A new Retrofit is built on each call because the base URL can differ per request. All of
        // them share the single OkHttpClient, and with it the interceptor and the timeouts.
        Retrofit retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(basePar.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        HttpService httpService = retrofit.create(HttpService.class);

        // map sits before observeOn, so unwrapping, and any HttpTimeException it throws, happens
        // on the io thread. That exception reaches the subscriber as onError on the main thread.
        Observable<Object> observable = basePar.getObservable(httpService)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new ResultFunc())
                .observeOn(mMainScheduler);
        RxAppCompatActivity activity = basePar.getRxAppCompatActivity();
        if (activity != null) {
            // Without a screen, the request is not bound and runs until it ends by itself.
            observable = observable.compose(activity.<Object>bindUntilEvent(ActivityEvent.DESTROY));
        }
        // subscribe calls onStart on this thread before the request starts. On the main thread,
        // that is what puts the dialog up at once.
        observable.subscribe(new ProgressSubscriber(basePar, mHandler));
    }

    /**
     * Takes data out of the envelope, or fails with the server's msg.
     */
    private static class ResultFunc implements Func1<BaseResultEntity, Object> {
        @Override
        public Object call(BaseResultEntity result) {
            if (result == null) {
                // A missing envelope fails with NO_DATA.
                throw new HttpTimeException(HttpTimeException.NO_DATA);
            }
            if (result.getCode() != CODE_SUCCESS) {
                // An empty or missing msg falls back to an exception built from the code alone.
                if (TextUtils.isEmpty(result.getMsg())) {
                    throw new HttpTimeException(result.getCode());
                }
                throw new HttpTimeException(result.getMsg());
            }
            // A successful answer without data passes null on to onNext.
            return result.getData();
        }
    }

    /**
     * Shows the loading dialog while the request runs and passes the outcome to the listener.
     */
    private static class ProgressSubscriber extends Subscriber<Object> {
        private final BaseApi mApi;
        private final Handler mHandler;
        private LoadingDialog mDialog;

        ProgressSubscriber(BaseApi api, Handler handler) {
            mApi = api;
            mHandler = handler;
        }

        @Override
        public void onStart() {
            if (!mApi.isShowProgress()) {
                return;
            }
            // onStart runs on whatever thread subscribed. Off the main thread, the dialog work is
            // posted to the main thread instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showProgressDialog();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
            }
        }

        private void showProgressDialog() {
            RxAppCompatActivity activity = mApi.getRxAppCompatActivity();
            // These checks run again when the dialog is about to show, because a posted runnable
            // can run after the screen started finishing or after the request was unsubscribed.
            if (activity == null || activity.isFinishing() || isUnsubscribed()) {
                return;
            }
            // The dialog is created once per subscriber, and its cancel behaviour is fixed at
            // creation from isCancel().
            if (mDialog == null) {
                mDialog = new LoadingDialog(activity);
                mDialog.setDefaultView().setCanceledOnTouchOutside(false);
                mDialog.setDefaultView().setCancelable(mApi.isCancel());
                mDialog.setDefaultView().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unsubscribing stops delivery, so neither onNext nor onError reaches the
                        // listener after a cancel. The listener hears about the cancel only
                        // through onCancel.
                        unsubscribe();
                        HttpOnNextListener listener = mApi.getListener();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        private void dismissProgressDialog() {
            // Called from both onCompleted and onError. This covers a request that ended because
            // its screen was destroyed, which completes without calling the listener.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onCompleted() {
            dismissProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            Log.e(TAG, "request failed: " + e);
            HttpOnNextListener listener = mApi.getListener();
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(Object o) {
            HttpOnNextListener listener = mApi.getListener();
            if (listener != null) {
                listener.onNext(o);
            }
        }
    }
}
