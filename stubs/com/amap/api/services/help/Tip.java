// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// An input tip; the tip request here never finds one.
package com.amap.api.services.help;

public class Tip {
}
