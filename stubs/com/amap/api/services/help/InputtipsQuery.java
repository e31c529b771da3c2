// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// The tip query; taken and ignored.
package com.amap.api.services.help;

public class InputtipsQuery {

    public InputtipsQuery(String keyword, String city) {
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
