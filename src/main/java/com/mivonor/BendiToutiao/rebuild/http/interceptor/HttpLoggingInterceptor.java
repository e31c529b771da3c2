package com.mivonor.BendiToutiao.rebuild.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response through android.util.Log under the given tag. Nothing is
 * logged until a print level other than NONE is set. Bodies are logged only when they are text.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Longest body that is logged; longer text bodies are cut.
     */
    private static final long MAX_BODY_LOG = 64 * 1024L;

    public enum Level {
        NONE,       // 不打印
        BODY        // 打印请求行、响应行和文本内容
    }

    private final String mTag;
    private volatile Level mPrintLevel = Level.NONE;
    private int mPriority = Log.DEBUG;

    public HttpLoggingInterceptor(String tag) {
        mTag = tag;
    }

    public void setPrintLevel(Level level) {
        mPrintLevel = level == null ? Level.NONE : level;
    }

    /**
     * Chooses the log priority from a java.util.logging level: SEVERE logs as error, WARNING as
     * warn, INFO as info and anything lower as debug.
     */
    public void setColorLevel(java.util.logging.Level level) {
        if (level == null) {
            return;
        }
        int value = level.intValue();
        if (value >= java.util.logging.Level.SEVERE.intValue()) {
            mPriority = Log.ERROR;
        } else if (value >= java.util.logging.Level.WARNING.intValue()) {
            mPriority = Log.WARN;
        } else if (value >= java.util.logging.Level.INFO.intValue()) {
            mPriority = Log.INFO;
        } else {
            mPriority = Log.DEBUG;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mPrintLevel == Level.NONE) {
            return chain.proceed(request);
        }

        log("--> " + request.method() + " " + request.url());
        RequestBody requestBody = request.body();
        if (requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            log(buffer.readString(charsetOf(requestBody.contentType())));
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            // peekBody leaves the body unread for the caller.
            ResponseBody peeked = response.peekBody(MAX_BODY_LOG);
            log(peeked.string());
        }
        return response;
    }

    private void log(String message) {
        Log.println(mPriority, mTag, message);
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType mediaType) {
        Charset charset = mediaType == null ? null : mediaType.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
