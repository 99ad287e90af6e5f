// Stand-in for the Tencent QQ connect SDK's session token: no account ever signs in, so it has no open id.
package com.tencent.connect.auth;

public class QQToken {

    public String getOpenId() {
        return null;
    }
}
