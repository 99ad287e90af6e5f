/*
 * Single callback through which XXLiveIMEngine passes on each message of its current chat room.
 */
package com.zenbefen.cn.engine.im;

public interface XXIMListener {

    void onNewMessage(XXIMMessage message);
}
