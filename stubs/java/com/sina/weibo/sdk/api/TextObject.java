// Stand-in for the Sina Weibo SDK's text content.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
