/*
 * Passes the timeout, retry count and backoff multiplier unchanged to Volley's DefaultRetryPolicy.
 */
package com.zenbefen.xxvolleylibrary;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
