// Stand-in for the Sina Weibo SDK's share result.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
