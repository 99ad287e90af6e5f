/*
 * Each constant carries the IM service's numeric status code, which setValue scans for.
 */
package com.zenbefen.cn.engine.im;

/**
 * 消息的发送状态；setValue按IM服务的编号换算（10发送中、20失败、30已发送、40已收到）
 */
public enum XXIMSentStatus {
    SENDING(10), FAILED(20), SENT(30), RECEIVED(40);

    private final int value;

    XXIMSentStatus(int value) {
        this.value = value;
    }

    public static XXIMSentStatus setValue(int value) {
        for (XXIMSentStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // Unknown codes fall back to SENT instead of null, so setValue(25) returns SENT.
        return SENT;
    }
}
