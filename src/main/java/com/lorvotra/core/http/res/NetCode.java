/*
 * Single error type for callbacks: code holds a server or HTTP status, or one of the two negative
 * constants for local network or parse failures. The Throwable constructor always reports
 * CODE_PARSE.
 */
package com.lorvotra.core.http.res;

import com.zenbefen.xxvolleylibrary.VolleyError;

import java.io.UnsupportedEncodingException;

/**
 * 请求错误：服务器的错误码和说明，或网络、解析错误
 */
public class NetCode {

    /** 网络不通、超时 */
    public static final int CODE_NETWORK = -1;
    /** 回复解析失败 */
    public static final int CODE_PARSE = -2;

    public int code;
    public String msg;

    public NetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public NetCode(Throwable e) {
        // String.valueOf turns a null message into the text "null"; only a null Throwable gives an
        // empty message.
        this(CODE_PARSE, e == null ? "" : String.valueOf(e.getMessage()));
    }

    /** HTTP错误时code为状态码，msg为回复正文 */
    public NetCode(VolleyError error) {
        // A response means the server did answer, so a 500 reply gives code 500 with its body text
        // as msg; without one the failure counts as network-level.
        if (error != null && error.networkResponse != null) {
            code = error.networkResponse.statusCode;
            try {
                msg = error.networkResponse.data == null ? "" : new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                msg = "";
            }
        } else {
            code = CODE_NETWORK;
            msg = error == null ? "" : String.valueOf(error.getMessage());
        }
    }

    @Override
    public String toString() {
        return "NetCode{code=" + code + ", msg=" + msg + "}";
    }
}
