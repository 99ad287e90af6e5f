/*
 * Checked exception for engine failures that carries a numeric code beside its message.
 */
package com.zenbefen.cn.engine.exception;

/**
 * 引擎错误：错误码和说明
 */
public class XXException extends Exception {

    private int code;

    public XXException(int code, String message) {
        super(message);
        this.code = code;
    }

    public XXException(String message) {
        // Without an explicit code, the code is -1.
        this(-1, message);
    }

    public int getCode() {
        return code;
    }
}
