// Stand-in for the Sina Weibo SDK's single-content message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
