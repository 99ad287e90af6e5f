/*
 * Base for Volley requests whose error listener wraps each Volley error in this library's
 * VolleyError before passing it on; with a null listener, errors are dropped.
 */
package com.zenbefen.xxvolleylibrary;

/**
 * 请求：交给Volley发送，失败时转成本库的VolleyError
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, final Response.ErrorListener listener) {
        super(method, url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(new VolleyError(error));
                }
            }
        });
    }
}
