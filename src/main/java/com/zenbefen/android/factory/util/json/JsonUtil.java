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
    public static boolean isJson(String text) {
        try {
            new org.json.JSONTokener(text).nextValue();
            return text.trim().startsWith("{") || text.trim().startsWith("[");
        } catch (Exception e) {
            return false;
        }
    }

    /** The column tags {id, name, linkUrl} of a JSON array; null when data is no array. */
    public static ArrayList<com.zenbefen.android.factory.bean.TagBean> getTagBeanList(String data) {
        try {
            org.json.JSONArray array = new org.json.JSONArray(data);
            ArrayList<com.zenbefen.android.factory.bean.TagBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                com.zenbefen.android.factory.bean.TagBean bean = new com.zenbefen.android.factory.bean.TagBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setLinkUrl(parseJsonBykey(obj, "linkUrl"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The menu modules {name, icon, module_id, outlink, is_space} of an array or of {"module": [..]};
     * an icon may be a URL or a picture object. Null when data is neither.
     */
    public static java.util.List<com.zenbefen.android.factory.bean.ModuleBean> parseModule(String data) {
        try {
            Object value = new org.json.JSONTokener(data).nextValue();
            org.json.JSONArray array = value instanceof JSONObject ? ((JSONObject) value).getJSONArray("module") : (org.json.JSONArray) value;
            java.util.List<com.zenbefen.android.factory.bean.ModuleBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                com.zenbefen.android.factory.bean.ModuleBean bean = new com.zenbefen.android.factory.bean.ModuleBean();
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setIcon(getIndexPic(obj, "icon"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setOutlink(parseJsonBykey(obj, "outlink"));
                bean.setIs_space(parseJsonBykey(obj, "is_space"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** The URL of a picture field: the text itself, or host + dir + filepath + filename of an object. */
    public static String getIndexPic(JSONObject obj, String key) {
        JSONObject pic = obj == null ? null : obj.optJSONObject(key);
        if (pic == null) {
            return parseJsonBykey(obj, key);
        }
        return parseJsonBykey(pic, "host") + parseJsonBykey(pic, "dir") + parseJsonBykey(pic, "filepath") + parseJsonBykey(pic, "filename");
    }
}
