// Stand-in for the xUtils 2 HTTP module (never published to Maven Central): only the members this
// app calls.
// The answer to a request: the HTTP status and the body as text.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
