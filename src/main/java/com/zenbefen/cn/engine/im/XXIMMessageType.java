/*
 * Type tags, one for each XXIMMessageContent subclass's getType: text, notify, unknown, gift and
 * image.
 */
package com.zenbefen.cn.engine.im;

public enum XXIMMessageType {
    TEXT, NOTIFY, UNKNOW, GIFT, IMAGE
}
