// Stand-in for the InMobi ad SDK, 6.x/7.0 API (not served by Maven Central in that form): only the members this app calls.
// The reason a load failed; here it is always "no fill".
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    InMobiAdRequestStatus() {
    }
}
