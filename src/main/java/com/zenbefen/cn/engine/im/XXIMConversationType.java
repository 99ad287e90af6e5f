package com.zenbefen.cn.engine.im;

public enum XXIMConversationType {
    PRIVATE, GROUP, SYSTEM
}
