/*
 * Immutable pair of a numeric code and a message. The message-only constructor sets the code to
 * -1.
 */
package com.lorvotra.core.sdk.exception;

/**
 * 报给宿主应用的错误：错误码和说明
 */
public class XXErrorCode {

    private final int value;
    private final String message;

    public XXErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public XXErrorCode(String message) {
        this(-1, message);
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
