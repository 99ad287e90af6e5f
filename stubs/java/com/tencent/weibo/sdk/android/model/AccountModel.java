// Stand-in for the Tencent Weibo SDK's account.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

    public AccountModel(String accessToken) {
    }
}
