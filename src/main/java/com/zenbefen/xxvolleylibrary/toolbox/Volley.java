/*
 * Creates a Volley request queue for the context and wraps it in this library's RequestQueue.
 */
package com.zenbefen.xxvolleylibrary.toolbox;

import android.content.Context;

import com.zenbefen.xxvolleylibrary.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
