/*
 * Sends the module's HTTP requests through the app's shared Volley queue. request adds the
 * member's token to the URL, while xxrequest and xxpost send the API key and the live token as
 * headers instead; all three hand off to send. send builds one StringRequest that decodes replies
 * as UTF-8, posts form fields from params, turns off caching and retries, and reports failures to
 * the caller as plain text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块的网络请求：request 取新闻平台的接口，xxrequest / xxpost 取直播后台的接口（带上直播用户的令牌），
 * 都走应用共用的 Volley 队列，结果在主线程回调
 */
public class DataRequestUtil {
    /**
     * Shared instance; it is rebuilt when a caller passes a different application context.
     */
    private static DataRequestUtil instance;
    private final Context mContext;

    private DataRequestUtil(Context context) {
        // Holds only the application context, so an Activity passed in is not kept alive.
        mContext = context.getApplicationContext();
    }

    public static DataRequestUtil getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new DataRequestUtil(context);
        }
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err) {
        send(Request.Method.GET, withUser(url), ok, err, null, false);
    }

    /** The news platform's requests carry the logged-in member's token, as the app's own requests do. */
    private static String withUser(String url) {
        // The URL is returned unchanged when it is null, when there is no token, or when it
        // already carries access_token. Otherwise "list?id=5" with token t becomes
        // "list?id=5&access_token=t", the token appended as it is.
        if (url == null || Util.isEmpty(Variable.SETTING_USER_TOKEN) || url.contains("access_token=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
    }

    public void xxrequest(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err) {
        // Unlike request, the URL is left as it is; the token travels in the headers.
        send(Request.Method.GET, url, ok, err, null, true);
    }

    /**
     * The param values are turned into strings in getParams.
     */
    public void xxpost(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err, HashMap<String, Object> params) {
        send(Request.Method.POST, url, ok, err, params, true);
    }

    private void send(int method, String url, final HGLNet.SuccessResponseListener ok, final HGLNet.ErrorResponseListener err,
                      final HashMap<String, Object> params, final boolean xx) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ok != null) ok.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error listener, the failure is dropped.
                if (err == null) return;
                String body = null;
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        // The server's reply body is preferred over Volley's message; a null
                        // message becomes the text "null".
                        body = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // The backend's refusal {"ErrorCode", "ErrorText"} reaches the caller as its text.
                String text = body != null ? body : String.valueOf(error.getMessage());
                try {
                    // Text that is not a JSON object, or an object without ErrorText, passes
                    // through unchanged. {"ErrorCode":401,"ErrorText":"expired"} is reported as
                    // "expired".
                    text = new org.json.JSONObject(text).optString("ErrorText", text);
                } catch (org.json.JSONException e) {
                }
                err.errorResponse(text);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Builds the form body for POST: null values are sent as "", and any other value
                // goes through String.valueOf.
                Map<String, String> form = new HashMap<>();
                if (params != null) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        form.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    }
                }
                return form;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Only the live-backend calls carry these headers; news platform requests get
                // none.
                if (xx) {
                    headers.put("X-API-KEY", Variable.API_KEY);
                    // A null live token is sent as an empty header rather than being left out.
                    headers.put("X-XX-TOKEN", Variable.MOD_XX_IM_TOKEN == null ? "" : Variable.MOD_XX_IM_TOKEN);
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                try {
                    // Replies are decoded as UTF-8 whatever charset the headers declare; the
                    // parent's decoding is used only if UTF-8 is unsupported.
                    return Response.success(new String(response.data, "UTF-8"),
                            com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        // Replies are never served from Volley's cache.
        request.setShouldCache(false);
        // 20-second timeout, no retries, and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(request);
    }
    /** The reply listener under its older name. */
    public interface SuccessResponseListener extends HGLNet.SuccessResponseListener {
    }

    /** The error listener under its older name. */
    public interface ErrorResponseListener extends HGLNet.ErrorResponseListener {
    }
}
