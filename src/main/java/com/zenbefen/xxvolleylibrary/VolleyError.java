/*
 * A checked exception made from a message or from an underlying Volley error, whose text, cause
 * and network response it keeps; a null cause leaves the message and the response null.
 */
package com.zenbefen.xxvolleylibrary;

/**
 * 请求失败：包着底层Volley给出的错误
 */
public class VolleyError extends Exception {

    public final com.android.volley.NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause == null ? null : cause.toString(), cause);
        networkResponse = cause == null ? null : cause.networkResponse;
    }
}
