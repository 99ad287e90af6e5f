/*
 * Ordered key/value builder for request parameters: add and put skip a null key or value, and a
 * repeated key overwrites the earlier value but keeps its original position.
 */
package com.lorvotra.core.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：GET时拼在URL后，其余请求作为JSON请求体
 */
public class HttpParameter {

    /**
     * LinkedHashMap keeps insertion order, so both the map and the JSON body follow the order in
     * which entries were added.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();

    public HttpParameter add(String key, Object value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public HttpParameter put(String key, Object value) {
        return add(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    /** 把map的每一项并进来 */
    public HttpParameter pullMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Map<String, Object> toMap() {
        // Returns the live map, so changes the caller makes also change this object.
        return mParams;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            try {
                // A value JSONObject rejects, such as NaN, is logged and skipped while the other
                // entries still go in.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
