/*
 * Immutable result of one upload request: the HTTP status and body, or an exception, which
 * ResumableIO pairs with status -1.
 */
package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * 上传请求的回复：状态码和正文，或出错原因
 */
public class CallRet {

    private final int statusCode;
    private final String response;
    private final Exception exception;

    public CallRet(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    public boolean isOk() {
        // Needs a 2xx status and no exception: 204 passes, while 304 and -1 fail.
        return statusCode / 100 == 2 && exception == null;
    }

    @Override
    public String toString() {
        return exception != null ? exception.toString() : statusCode + " " + response;
    }
}
