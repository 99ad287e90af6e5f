/*
 * Thin wrapper over a Volley queue: add and cancelAll go straight to it, and getVolleyQueue
 * exposes it for anything not wrapped here.
 */
package com.zenbefen.xxvolleylibrary;

/**
 * 请求队列：由Volley的队列发送
 */
public class RequestQueue {

    private final com.android.volley.RequestQueue mQueue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        mQueue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        // Returns the same request so a caller can keep a handle or chain calls.
        mQueue.add(request);
        return request;
    }

    public void cancelAll(Object tag) {
        mQueue.cancelAll(tag);
    }

    public com.android.volley.RequestQueue getVolleyQueue() {
        return mQueue;
    }
}
