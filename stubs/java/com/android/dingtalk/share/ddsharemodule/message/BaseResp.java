// Stand-in for the DingTalk share SDK: the result of a share.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public int mErrCode;
}
