// Stand-in for the DingTalk share SDK: a request sent by DingTalk (carries nothing here).
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
}
