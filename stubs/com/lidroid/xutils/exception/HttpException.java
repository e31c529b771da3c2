// Stand-in for the xUtils 2 HTTP module (never published to Maven Central): only the members this
// app calls.
// Why a request failed: the I/O error, or the HTTP status and message of an answer that was not 2xx.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(exceptionCode + " " + message);
    }
}
