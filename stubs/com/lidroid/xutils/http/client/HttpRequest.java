// Stand-in for the xUtils 2 HTTP module (never published to Maven Central): only the members this
// app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
