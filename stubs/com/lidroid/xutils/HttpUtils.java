// Stand-in for the xUtils 2 HTTP module (never published to Maven Central): only the members this
// app calls.
// Sends requests with OkHttp and calls back on the main thread: onSuccess with the body text for a
// 2xx answer, else onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing in this stub, unlike xUtils 2, whose send returns an HttpHandler through
     * which the caller can cancel the request; here a request, once enqueued, always runs to
     * onSuccess or onFailure.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        RequestBody body = params == null ? new FormBody.Builder().build() : params.getEntity();
        Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), body).build();
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e), e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException(code, response.message()), text);
                    return;
                }
                final ResponseInfo<T> info = new ResponseInfo<>((T) text, code);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(info);
                        }
                    }
                });
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
