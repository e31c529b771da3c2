// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The answer to a token request; here it never carries a token.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
