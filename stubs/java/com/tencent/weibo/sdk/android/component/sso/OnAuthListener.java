// Stand-in for the Tencent Weibo SDK's sign-in callback.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {

    void onWeiboVersionMisMatch();

    void onWeiBoNotInstalled();

    void onAuthFail(int result, String err);

    void onAuthPassed(String name, WeiboToken token);
}
