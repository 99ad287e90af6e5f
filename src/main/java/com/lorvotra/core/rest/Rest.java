/*
 * Static REST client built on a Volley-style request queue. Public GET, POST and DELETE methods
 * first call init to set up the shared cache and queue. They then join the relative path onto
 * API_HOST, add signed headers built at call time, and pass the request to sendRequest. The
 * listeners unwrap the Response, check error_code, and convert the result into the class that
 * GenricUtil resolves from the callback. Overloads that carry a cache key store the raw result
 * under that key. With loadCache set, the cached copy is delivered before the request is queued.
 * Set host, key and secret before sending any request.
 */
package com.lorvotra.core.rest;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.builder.UrlBuilder;
import cn.zenbefen.utils.cache.CacheUtil;
import cn.zenbefen.utils.encrypt.MD5;
import cn.zenbefen.utils.encrypt.SHA1;
import cn.zenbefen.utils.generic.GenricUtil;
import cn.zenbefen.utils.json.JsonUtil;

import com.zenbefen.xxvolleylibrary.DefaultRetryPolicy;
import com.zenbefen.xxvolleylibrary.Request;
import com.zenbefen.xxvolleylibrary.RequestQueue;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.Volley;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.SimpleJSONRequest;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.http.res.RequestCallBack;
import com.lorvotra.core.http.res.Response;
import com.lorvotra.core.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * REST接口
 *
 */
public class Rest {
    public static final String API_PAGE_NUMBER = "api.page";
    public static final String API_PAGE_SIZE = "api.size";

    /**
     * Timeout in milliseconds. sendRequest passes it to DefaultRetryPolicy along with zero
     * retries, so a request that times out fails at once instead of being resent.
     */
    private static final int SOCKET_TIMEOUT = 20000;
    private static final String DEFAULT_TAG = "rest-request";

    /**缓存**/
    public static CacheUtil mCacheUtil;

    /**
     * Created on the first init call. sendRequest adds to it without checking it, so every public
     * entry point calls init before reaching sendRequest.
     */
    private static RequestQueue requestQueue;

    /**
     * Base that appendUrl puts in front of every relative path. setAppKey appends the key and a
     * slash to whatever value this holds at that moment.
     */
    protected static String API_HOST = "http://api.example/api/";
    /**app key**/
    protected static String APP_KEY = "";
    /**
     * Used only inside the SHA-1 sources in getRequestHeaders; it is never put into a header by
     * itself.
     */
    protected static String APP_SECRET = "";

    protected static int API_PAGE_SIZE_DEFAULT = 20;

    /**
     * 设置app key
     *
     * @param appKey
     */
    public static void setAppKey(String appKey) {
        // The host is extended with the key here, so setApiHost must run first. Calling setApiHost
        // afterwards would overwrite the key segment. Example: host ".../api/" with key "k"
        // becomes ".../api/k/".
        APP_KEY = appKey;
        API_HOST += APP_KEY + "/";
    }

    /** 接口地址（在设置app key之前调用） */
    public static void setApiHost(String apiHost) {
        // Replaces the whole host, including any key segment that an earlier setAppKey added.
        API_HOST = apiHost;
    }

    /**
     * 密钥设置
     *
     * @param appSecret
     */
    public static void setAppSecret(String appSecret) {
        APP_SECRET = appSecret;
    }

    /**
     * Lazy setup shared by all public request methods. It uses the external cache directory when
     * the storage state is MEDIA_MOUNTED, otherwise the internal one. Neither object is recreated
     * once it is set.
     */
    private static void init() {
        if (mCacheUtil == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mCacheUtil = new CacheUtil(XXApplication.getApp().getExternalCacheDir());
            } else {
                mCacheUtil = new CacheUtil(XXApplication.getApp().getCacheDir());
            }
        }
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(XXApplication.getApp());
    }

    /**
     * 拼接URL
     *
     * @param rest
     * @return
     */
    private static String appendUrl(String rest) {
        // Relative paths from callers are joined onto API_HOST here. Cache keys are built from the
        // relative path before this join, so they do not depend on the host.
        UrlBuilder builder = new UrlBuilder(API_HOST);
        builder.add(rest);
        return builder.toString();
    }

    /**
     * 拼接参数
     * @param url
     * @param params
     * @return
     */
    private static String getRequestUrl(String url, HttpParameter params) {
        // Null params leave the url unchanged. Each value is URL-encoded as UTF-8, while keys are
        // appended as they are. The separator is "?" until the text already contains one, then
        // "&". Example: "list?x=1" with {q: "a b"} becomes "list?x=1&q=a+b".
        if (params != null) {
            StringBuilder sb = new StringBuilder(url);

            for (String key : params.toMap().keySet()) {
                try {
                    String value = URLEncoder.encode(params.get(key).toString(), "UTF-8");
                    if (sb.toString().indexOf("?") == -1) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    sb.append(key).append("=").append(value);
                } catch (UnsupportedEncodingException e) {
                    // If a value cannot be encoded, its key is left out entirely and the remaining
                    // keys are still appended.
                    e.printStackTrace();
                }
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Source text for the cache key of parameter requests: the relative url plus its query string.
     * Callers then hash it with MD5.
     */
    public static String getCacheUrl(String url, HttpParameter params) {
        return getRequestUrl(url, params);
    }

    /**
     * Source text for the cache key of JSONArray posts: the url, an underscore, then the array's
     * text. For example, "items" with [1,2] gives "items_[1,2]", and a null array gives
     * "items_null".
     */
    public static String getCacheUrl(String url, JSONArray json) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("_");
        sb.append(json);
        return sb.toString();
    }

    /**
     * 获取请求头信息
     *
     * @return
     */
    public static Map<String, String> getRequestHeaders() {

        // Seconds since the epoch as a decimal. US locale without grouping keeps the string the
        // same on every device locale. Up to three fraction digits are kept, so 12345678 ms
        // becomes "12345.678".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        String time = nf.format(System.currentTimeMillis() / 1000.0);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-API-TIMESTAMP", time);
        headers.put("X-API-KEY", APP_KEY);
        headers.put("X-API-VERSION", AppConfigConstants.version);
        // App signature: SHA-1 of key, secret and this same timestamp, joined by "&". The
        // timestamp header and the signature must therefore come from one time value.
        String signSource = APP_KEY + "&" + APP_SECRET + "&" + time;
        SHA1 sha1 = new SHA1();
        String signResult = sha1.getDigestOfString(signSource.getBytes());
        headers.put("X-API-SIGNATURE", signResult);

        // The AUTHORIZATION header is added only for a logged-in user whose id, salt and secret
        // are all non-empty. Otherwise only the app-level headers are sent.
        if (UserManager.get().isLogin() && UserManager.get().getUserBean() != null) {
            UserBean user = UserManager.get().getUserBean();
            String id = user.getId();
            String salt = user.getSalt();
            String password = user.getSecret();
            if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(id)) {
                // Salt and secret are trimmed before hashing, and the id before joining. The
                // header value is "signature " followed by the Base64 of "id:digest", without line
                // wraps.
                String authorizationSource = APP_KEY + "&" + APP_SECRET + "&" + salt.trim() + "&" + password.trim() + "&" + time;
                String authorization = id.trim() + ":" + new SHA1().getDigestOfString(authorizationSource.getBytes());
                String baseOfAuthorization = new String(Base64.encode(authorization.getBytes(), Base64.NO_WRAP));//Base64编码
                String signature = "signature " + baseOfAuthorization;
                headers.put("AUTHORIZATION", signature);
            }
        }
        return headers;
    }

    /**
     * Overload with no cache key: responses are converted and delivered but never stored.
     */
    private static <T> RequestCallBack.OnRequestListener<JSONObject> getRequestCallBack(ObjectRCB<T> orcb) {
        return getRequestCallBack(null, orcb);
    }

    /**
     * Adapts an ObjectRCB to the raw JSONObject listener that sendRequest expects. Each reply is
     * unwrapped into error_code, error_message and the result text.
     */
    private static <T> RequestCallBack.OnRequestListener<JSONObject> getRequestCallBack(final String cacheKey, final ObjectRCB<T> orcb) {
        return new RequestCallBack.OnRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (orcb != null) {
                    Response res = new Response(response);
                    // Only error_code 0 counts as success. Any other code goes to orcb.onError
                    // with the server's message, and nothing is cached.
                    if (res.error_code == 0) {
                        try {
                            // The raw result text is cached before conversion, so a result that
                            // later fails to parse is still stored and will be read back by
                            // readCache.
                            if (!TextUtils.isEmpty(cacheKey))
                                mCacheUtil.putStringCache(cacheKey, res.result);
                            // The target class comes from GenricUtil applied to the callback's
                            // class at index 0. The name comparisons below choose JSONObject,
                            // JSONArray, the raw String, or Gson conversion.
                            Class<?> cs = GenricUtil.getSuperClassGenricType(orcb.getClass(), 0);
                            Object o;
                            if (TextUtils.equals(cs.getName(), JSONObject.class.getName())) {
                                // Empty result text gives an empty JSONObject instead of a parse
                                // error.
                                o = TextUtils.isEmpty(res.result) ? new JSONObject() : new JSONObject(res.result);
                            } else if (TextUtils.equals(cs.getName(), JSONArray.class.getName())) {
                                o = new JSONArray(res.result);
                            } else if (TextUtils.equals(cs.getName(), String.class.getName())) {
                                o = res.result;
                            } else {
                                o = JsonUtil.getGson().fromJson(res.result, cs);
                            }
                            orcb.onSuccess((T) o);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Conversion failures go through this listener's own onError, which
                            // forwards to orcb. Callers therefore see parse errors the same way as
                            // network errors.
                            onError(new NetCode(e));
                        }
                    } else {
                        orcb.onError(new NetCode(res.error_code, res.error_message));
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }
        };
    }

    /**
     * Array counterpart with no cache key, used by the JSONObject POST overload.
     */
    private static <T> RequestCallBack.OnRequestListener<JSONObject> getRequestCallBack(ArrayRCB<T> arcb) {
        return getRequestCallBack(null, arcb);
    }

    /**
     * Array version: the result text is parsed as a JSON array, and success always delivers an
     * ArrayList.
     */
    private static <T> RequestCallBack.OnRequestListener<JSONObject> getRequestCallBack(final String cacheKey, final ArrayRCB<T> arcb) {
        return new RequestCallBack.OnRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (arcb != null) {
                    Response res = new Response(response);
                    if (res.error_code == 0) {
                        try {
                            final Class<?> cs = GenricUtil.getSuperClassGenricType(arcb.getClass(), 0);
                            ArrayList<T> list = new ArrayList<T>();
                            if (!TextUtils.isEmpty(cacheKey))
                                mCacheUtil.putStringCache(cacheKey, res.result);
                            // When the element class is JSONObject, the array items are copied as
                            // org.json values without Gson. Each item is cast unchecked to T.
                            if (TextUtils.equals(cs.getName(), JSONObject.class.getName())) {
                                JSONArray json = new JSONArray(res.result);
                                for (int i = 0; i < json.length(); i++) {
                                    list.add((T) json.get(i));
                                }
                            } else {
                                // Hand-built ParameterizedType describing an ArrayList of the
                                // resolved class. It lets Gson create elements of that class
                                // instead of generic maps.
                                Type type = new ParameterizedType() {
                                    @Override
                                    public Type getRawType() {
                                        return ArrayList.class;
                                    }

                                    @Override
                                    public Type getOwnerType() {
                                        return null;
                                    }

                                    @Override
                                    public Type[] getActualTypeArguments() {
                                        return new Type[]{cs};
                                    }
                                };
                                list = (ArrayList<T>) JsonUtil.getGson().fromJson(res.result, type);
                            }
                            arcb.onSuccess(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The callback's onError is called directly here; the outcome matches
                            // the object listener's route through its own onError.
                            arcb.onError(new NetCode(e));
                        }
                    } else {
                        arcb.onError(new NetCode(res.error_code, res.error_message));
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (arcb != null) {
                    arcb.onError(code);
                }
            }
        };
    }

    /**
     * Delivers a cached copy synchronously: setCache stores it on the callback and onCache
     * notifies. Both run before the network request is queued. A missing or empty entry does
     * nothing. Parse failures are only logged, so the network call still goes ahead.
     */
    private static <T> void readCache(String cacheKey, ObjectRCB<T> orcb) {
        if (orcb != null) {
            String data = mCacheUtil.getStringCache(cacheKey);
            if (!TextUtils.isEmpty(data)) {
                try {
                    Class<?> cs = GenricUtil.getSuperClassGenricType(orcb.getClass(), 0);
                    Object o;
                    if (TextUtils.equals(cs.getName(), JSONObject.class.getName())) {
                        o = new JSONObject(data);
                    } else if (TextUtils.equals(cs.getName(), JSONArray.class.getName())) {
                        o = new JSONArray(data);
                    } else if (TextUtils.equals(cs.getName(), String.class.getName())) {
                        o = data;
                    } else {
                        o = JsonUtil.getGson().fromJson(data, cs);
                    }
                    orcb.setCache((T) o);
                    orcb.onCache((T) o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the ArrayList exactly as the array listener does, so cached data and fresh data reach
     * the callback in the same shape.
     */
    private static <T> void readCache(String cacheKey, ArrayRCB<T> arcb) {
        if (arcb != null) {
            String data = mCacheUtil.getStringCache(cacheKey);
            if (!TextUtils.isEmpty(data)) {
                try {
                    final Class<?> cs = GenricUtil.getSuperClassGenricType(arcb.getClass(), 0);
                    ArrayList<T> list = new ArrayList<T>();
                    if (TextUtils.equals(cs.getName(), JSONObject.class.getName())) {
                        JSONArray json = new JSONArray(data);
                        for (int i = 0; i < json.length(); i++) {
                            list.add((T) json.get(i));
                        }
                    } else {
                        Type type = new ParameterizedType() {
                            @Override
                            public Type getRawType() {
                                return ArrayList.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }

                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{cs};
                            }
                        };
                        list = (ArrayList<T>) JsonUtil.getGson().fromJson(data, type);
                    }
                    arcb.setCache(list);
                    arcb.onCache(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static <T> void GET(String url, ObjectRCB<T> orcb) {
        GET(url, null, orcb);
    }

    public static <T> void GET(String url, HttpParameter params, ObjectRCB<T> orcb) {
        GET(url, params, false, orcb);
    }

    public static <T> void GET(String url, HttpParameter params, boolean loadCache, ObjectRCB<T> orcb) {
        init();
        // The key is MD5 of the relative url plus encoded params, the same key the listener writes
        // after a success. With loadCache false the cache is still refreshed on success.
        String cacheKey = MD5.md5(getCacheUrl(url, params));
        if (loadCache)
            readCache(cacheKey, orcb);

        // Headers are built per call, so each request carries a fresh timestamp and signature.
        HttpGET(appendUrl(url), getRequestHeaders(), params, getRequestCallBack(cacheKey, orcb));
    }

    public static <T> void GET(String url, ArrayRCB<T> arcb) {
        GET(url, null, arcb);
    }

    public static <T> void GET(String url, HttpParameter params, ArrayRCB<T> arcb) {
        GET(url, params, false, arcb);
    }

    public static <T> void GET(String url, boolean loadCache, ArrayRCB<T> arcb) {
        GET(url, null, loadCache, arcb);
    }

    public static <T> void GET(String url, HttpParameter params, boolean loadCache, ArrayRCB<T> arcb) {
        init();

        // Same key scheme as the object overload, so an object request and an array request with
        // the same url and params share one cache entry.
        String cacheKey = MD5.md5(getCacheUrl(url, params));
        if (loadCache)
            readCache(cacheKey, arcb);
        HttpGET(appendUrl(url), getRequestHeaders(), params, getRequestCallBack(cacheKey, arcb));
    }

    public static <T> void POST(String url, ObjectRCB<T> orcb) {
        POST(url, (HttpParameter) null, orcb);
    }

    /**
     * Parameters are sent as a JSON body (converted in sendRequest), not as a query string. No
     * cache key is passed, so results are never cached.
     */
    public static <T> void POST(String url, HttpParameter params, ObjectRCB<T> orcb) {
        init();
        HttpPOST(appendUrl(url), getRequestHeaders(), params, getRequestCallBack(orcb));
    }

    /**
     * The object's text is sent as the body; no cache key, so nothing is stored.
     */
    public static <T> void POST(String url, JSONObject json, ObjectRCB<T> orcb) {
        init();
        HttpPOST(appendUrl(url), getRequestHeaders(), json, getRequestCallBack(orcb));
    }

    public static <T> void POST(String url, JSONObject json, ArrayRCB<T> arcb) {
        init();
        HttpPOST(appendUrl(url), getRequestHeaders(), json, getRequestCallBack(arcb));
    }

    public static <T> void POST(String url, JSONArray json, ObjectRCB<T> orcb) {
        POST(url, json, false, orcb);
    }


    public static <T> void POST(String url, JSONArray json, ArrayRCB<T> arcb) {
        POST(url, json, false, arcb);
    }

    public static <T> void POST(String url, JSONArray json, boolean loadCache, ObjectRCB<T> orcb) {
        init();
        // Keyed on the url plus the array text, so identical arrays posted to the same path share
        // a cache entry.
        String cacheKey = MD5.md5(getCacheUrl(url, json));
        if (loadCache)
            readCache(cacheKey, orcb);
        HttpPOST(appendUrl(url), getRequestHeaders(), json, getRequestCallBack(cacheKey, orcb));
    }

    public static <T> void POST(String url, JSONArray json, boolean loadCache, ArrayRCB<T> arcb) {
        init();
        String cacheKey = MD5.md5(getCacheUrl(url, json));
        if (loadCache)
            readCache(cacheKey, arcb);
        HttpPOST(appendUrl(url), getRequestHeaders(), json, getRequestCallBack(cacheKey, arcb));
    }

    public static <T> void DELETE(String url, ObjectRCB<T> orcb) {
        DELETE(url, null, orcb);
    }

    public static <T> void DELETE(String url, HttpParameter params, ObjectRCB<T> orcb) {
        init();
        // DELETE params also become a JSON body, because sendRequest puts them into the URL only
        // for GET.
        HttpDelete(appendUrl(url), getRequestHeaders(), params, getRequestCallBack(orcb));
    }


    /**
     * 发起GET请求
     *
     * @param url
     * @param params
     * @param requestCallback
     */
    private static <T> void HttpGET(String url, Map<String, String> headerMap, HttpParameter params, RequestCallBack.OnRequestListener<T> requestCallback) {
        HttpGET(url, headerMap, params, DEFAULT_TAG, requestCallback);
    }

    /**
     * 发起GET请求
     *
     * @param url
     * @param params
     * @param tag             标记请求tag
     * @param requestCallback
     */
    private static <T> void HttpGET(String url, Map<String, String> headerMap, HttpParameter params, String tag, RequestCallBack.OnRequestListener<T> requestCallback) {
        // 0: GET
        sendRequest(url, headerMap, params, Request.Method.GET, tag, requestCallback);
    }

    public static <T> void HttpPOSTType2(String url, HttpParameter params, ObjectRCB<T> orcb) {
        init();
        // Unlike the other entry points, the url is used as given without API_HOST, so it must be
        // a full address. The parameters still go as a JSON body with signed headers.
        HttpPOST(url, getRequestHeaders(), params, Rest.DEFAULT_TAG, getRequestCallBack(orcb));
    }

    /**
     * 发起POST请求
     *
     * @param url
     * @param params
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, HttpParameter params, RequestCallBack.OnRequestListener<T> requestCallback) {
        HttpPOST(url, headerMap, params, DEFAULT_TAG, requestCallback);
    }

    /**
     * 发起POST请求
     *
     * @param url
     * @param params
     * @param tag             标记请求tag
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, HttpParameter params, String tag, RequestCallBack.OnRequestListener<T> requestCallback) {
        // 1: POST
        sendRequest(url, headerMap, params, Request.Method.POST, tag, requestCallback);
    }

    /**
     * 发起POST JSONObject请求
     *
     * @param url
     * @param json
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, JSONObject json, RequestCallBack.OnRequestListener<T> requestCallback) {
        HttpPOST(url, headerMap, json, DEFAULT_TAG, requestCallback);
    }

    /**
     * 发起POST JSONObject请求
     *
     * @param url
     * @param json
     * @param tag             标记请求tag
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, JSONObject json, String tag, RequestCallBack.OnRequestListener<T> requestCallback) {
        sendRequest(url, headerMap, json, Request.Method.POST, tag, requestCallback);
    }

    /**
     * 发起POST JSONArray请求
     *
     * @param url
     * @param json
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, JSONArray json, RequestCallBack.OnRequestListener<T> requestCallback) {
        HttpPOST(url, headerMap, json, DEFAULT_TAG, requestCallback);
    }

    /**
     * 发起POST JSONArray请求
     *
     * @param url
     * @param json
     * @param tag             标记请求tag
     * @param requestCallback
     */
    private static <T> void HttpPOST(String url, Map<String, String> headerMap, JSONArray json, String tag, RequestCallBack.OnRequestListener<T> requestCallback) {
        // JSON bodies reach sendRequest as objects and are turned into text there by toString.
        sendRequest(url, headerMap, json, Request.Method.POST, tag, requestCallback);
    }

    private static <T> void HttpDelete(String url, Map<String, String> headerMap, HttpParameter params, RequestCallBack.OnRequestListener<T> requestCallback) {
        // 3: DELETE
        sendRequest(url, headerMap, params, Request.Method.DELETE, Rest.DEFAULT_TAG, requestCallback);
    }

    /**
     * The one place where requests are built. HttpParameter goes into the query for GET and
     * becomes JSON object text for other methods. Strings are sent as they are, and JSONObject or
     * JSONArray go through toString. Null params send an empty body. Exceptions while building or
     * queueing are reported through onError rather than thrown.
     */
    private static <T> void sendRequest(String url, Map<String, String> headerMap, Object params, int method, String tag, final RequestCallBack.OnRequestListener<T> requestCallback) {
        try {
            String requestBody = "";
            if (params != null) {
                if (params instanceof HttpParameter) {
                    // GET 请求参数拼接到 URL，其余作为请求体
                    if (method == Request.Method.GET) {
                        url = getRequestUrl(url, (HttpParameter) params);
                    } else {
                        requestBody = ((HttpParameter) params).toJSONObject().toString();
                    }
                } else if (params instanceof String) {
                    requestBody = String.valueOf(params);
                } else {
                    requestBody = params.toString();
                }
            }
            SimpleJSONRequest<T> request = new SimpleJSONRequest<T>(method, url, requestBody,
                    new com.zenbefen.xxvolleylibrary.Response.Listener<T>() {
                        @Override
                        public void onResponse(T response) {
                            if (requestCallback != null) {
                                requestCallback.onResponse(response);
                            }
                        }
                    },
                    new com.zenbefen.xxvolleylibrary.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (requestCallback != null) {
                                requestCallback.onError(new NetCode(error));
                            }
                        }
                    });
            // Timeout of SOCKET_TIMEOUT, zero retries, and a multiplier of 1.0, so the timeout
            // never grows.
            request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0F));
            // The header map from getRequestHeaders is attached unchanged, including AUTHORIZATION
            // when it was added.
            request.setHeaders(headerMap);
            // The queue delivers the reply later through the two listeners above. Each forwards to
            // requestCallback only when it is non-null.
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (requestCallback != null) {
                requestCallback.onError(new NetCode(e));
            }
        }
    }
}
