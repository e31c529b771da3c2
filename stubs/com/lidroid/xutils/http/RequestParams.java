// Stand-in for the xUtils 2 HTTP module (never published to Maven Central): only the members this
// app calls.
// The form fields of a request (sent as application/x-www-form-urlencoded, UTF-8).
package com.lidroid.xutils.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final FormBody.Builder bodyBuilder = new FormBody.Builder();

    public void addBodyParameter(String name, String value) {
        bodyBuilder.add(name, value == null ? "" : value);
    }

    public RequestBody getEntity() {
        return bodyBuilder.build();
    }
}
