/*
 * Turns VOD JSON replies into beans: column and programme replies become lists of VodBean, and a
 * column reply becomes one VodDetailInfoBean. Every entry point first passes the text through
 * array(), which accepts either a JSON array or a single value wrapped as a one-element array, and
 * returns null when the text does not parse. In that case the lists come back empty. Pictures come
 * from picture(), which prefers indexpic and falls back to icon.icon_1. getVodDetailList hands
 * each element to getVodBean, which is also public for callers that already hold one object.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * 点播数据的解析：栏目列表、栏目介绍、节目列表和单个节目。图片和播放地址是网址，
 * 或 {host, dir, filepath, filename} 拼成的地址
 */
public class VodJsonParse {

    /** The columns of a sub_column reply: id, name (as title), brief, picture (indexpic, else the icon). */
    public static ArrayList<VodBean> getVodList(String data) {
        ArrayList<VodBean> list = new ArrayList<>();
        JSONArray array = array(data);
        // The null check sits in the loop condition, so unparseable input gives an empty list
        // rather than an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            VodBean bean = new VodBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
            bean.setIndexpic(picture(obj));
            // The icon mirrors the chosen picture, so both fields hold the same image.
            bean.setIcon(bean.getIndexpic());
            list.add(bean);
        }
        return list;
    }

    /** The programmes of a vod reply. */
    public static ArrayList<VodBean> getVodDetailList(String data) {
        ArrayList<VodBean> list = new ArrayList<>();
        JSONArray array = array(data);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(getVodBean(array.optJSONObject(i)));
        }
        return list;
    }

    /** The column of a column reply (an object, or an array of one). */
    public static VodDetailInfoBean getVodDetailInfo(String data) {
        // obj is null when the text fails to parse or its first element is not an object; the bean
        // is built either way.
        JSONObject obj = object(data);
        VodDetailInfoBean bean = new VodDetailInfoBean();
        bean.setGrade(JsonUtil.parseJsonBykey(obj, "grade"));
        bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setIndexpic(picture(obj));
        return bean;
    }

    /** One programme: its video's address, duration and whether it is audio. */
    public static VodBean getVodBean(JSONObject obj) {
        VodBean bean = new VodBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setIndexpic(picture(obj));
        bean.setIcon(bean.getIndexpic());
        JSONObject video = obj == null ? null : obj.optJSONObject("video");
        // the video's dir comes without its "/", which the app's own VOD parse adds too
        bean.setVideo(video == null ? JsonUtil.parseJsonBykey(obj, "video") : JsonUtil.parseJsonBykey(video, "host")
                + JsonUtil.parseJsonBykey(video, "dir") + "/" + JsonUtil.parseJsonBykey(video, "filepath") + JsonUtil.parseJsonBykey(video, "filename"));
        // Duration follows the same choice: the nested video's duration when it exists, otherwise
        // the top-level field.
        bean.setDuration(video != null ? JsonUtil.parseJsonBykey(video, "duration") : JsonUtil.parseJsonBykey(obj, "duration"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        return bean;
    }

    private static String picture(JSONObject obj) {
        // indexpic wins; only an empty result falls back to icon.icon_1, read under the key
        // default.
        String pic = JsonUtil.getIndexPic(obj, "indexpic");
        JSONObject icon = obj == null ? null : obj.optJSONObject("icon");
        if (pic.isEmpty() && icon != null && icon.optJSONObject("icon_1") != null) {
            pic = JsonUtil.getIndexPic(icon.optJSONObject("icon_1"), "default");
        }
        return pic;
    }

    private static JSONArray array(String data) {
        try {
            // nextValue reads only the first JSON value. A top-level object, string or number is
            // wrapped, so "{"id":1}" becomes [{"id":1}] and callers can always iterate.
            Object value = new JSONTokener(data).nextValue();
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
        } catch (Exception e) {
            // Any parse failure yields null, which the list parsers treat as no entries.
            return null;
        }
    }

    private static JSONObject object(String data) {
        JSONArray array = array(data);
        // Only the first element is kept, and a first element that is not an object gives null.
        return array == null ? null : array.optJSONObject(0);
    }
}
