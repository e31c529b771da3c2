// Stand-in for the LinkedME deep-link SDK (a vendor jar not served by Maven Central): only the
// members this app calls. No deep-link session is ever opened here, so there are no session
// parameters to clear.
package com.microquation.linkedme.android;

public class LinkedME {

    private static LinkedME sInstance;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance() {
        if (sInstance == null) {
            sInstance = new LinkedME();
        }
        return sInstance;
    }

    public void clearSessionParams() {
    }
}
