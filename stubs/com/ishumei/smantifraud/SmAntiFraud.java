// Stand-in for the Shumei anti-fraud SDK (a vendor jar not served by Maven Central): only the
// members this app calls. No device fingerprint is made or sent here: getDeviceId returns "".
package com.ishumei.smantifraud;

public class SmAntiFraud {

    public static String getDeviceId() {
        return "";
    }
}
