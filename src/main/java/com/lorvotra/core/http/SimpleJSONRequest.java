/*
 * Volley request that sends a JSON text body and parses the reply into a JSONObject, which is cast
 * to T. Headers are supplied through setHeaders before the request runs. getBody encodes the body,
 * parseNetworkResponse decodes the reply, and deliverResponse passes the parsed result on to the
 * listener.
 */
package com.lorvotra.core.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenbefen.xxvolleylibrary.Request;
import com.zenbefen.xxvolleylibrary.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON请求：请求体为JSON文本，回复解析为JSONObject
 */
public class SimpleJSONRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final String mRequestBody;
    private final Response.Listener<T> mListener;
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public SimpleJSONRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestBody = requestBody;
        mListener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        // Null is replaced with an empty map, so getHeaders never returns null.
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null or empty body yields null, so no request body is sent.
        if (mRequestBody == null || mRequestBody.length() == 0) {
            return null;
        }
        try {
            return mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in Content-Type and falls back to utf-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The reply's cache headers decide how Volley may cache this entry; because of the
            // unchecked cast, T has to be JSONObject.
            return com.android.volley.Response.success((T) new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decode failures become a ParseError, so they reach the error listener instead
            // of escaping as exceptions.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (JSONException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the parsed response is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
