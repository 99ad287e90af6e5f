package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON 解析
 */
public class JsonUtil {

    /** The bean in json, by its property names; null when json is no such object. */
    public static <T> T getJsonBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The beans of a JSON array; null when json is no array. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        try {
            return new ArrayList<T>(JSON.parseArray(json, clazz));
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of key as text: "" when absent or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    public static int parseIntJsonBykey(JSONObject obj, String key) {
        if (obj == null) {
            return 0;
        }
        return obj.optInt(key, 0);
    }
}
