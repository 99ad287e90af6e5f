/*
 * Parses JSON array text into spot beans and category beans, one bean per array element, reading
 * each field through JsonUtil by its JSON key. The two parsers fail differently. getSpotList logs
 * the error and returns whatever it parsed before the failure, possibly nothing, while
 * getSpotSortList returns null on any failure, so callers must tell null apart from an empty list.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotTypeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 现场数据的解析
 */
public class SpotJsonUtil {

    /** The spots of a JSON array; empty when data is no array. */
    public static ArrayList<SpotBean> getSpotList(String data) {
        // The list is created before the try, so an error partway through returns the spots parsed
        // so far. If the third element is not an object, the first two are returned.
        ArrayList<SpotBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SpotBean bean = new SpotBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
                bean.setStart_time_show(JsonUtil.parseJsonBykey(obj, "start_time_show"));
                bean.setClickCount(JsonUtil.parseJsonBykey(obj, "clickCount"));
                bean.setLive_type(JsonUtil.parseJsonBykey(obj, "live_type"));
                bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
                // indexPic goes through getIndexPic rather than being read as a plain string.
                bean.setIndexPic(JsonUtil.getIndexPic(obj, "indexPic"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                bean.setStyle(JsonUtil.parseJsonBykey(obj, "style"));
                // time_status is the only field read as an int.
                bean.setTime_status(JsonUtil.parseIntJsonBykey(obj, "time_status"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The spot categories {id, fid, name} of a JSON array; null when data is no array. */
    public static ArrayList<SpotTypeBean> getSpotSortList(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // The list is built inside the try, so a failure discards any partial results.
            ArrayList<SpotTypeBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SpotTypeBean bean = new SpotTypeBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setFid(JsonUtil.parseJsonBykey(obj, "fid"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            // Failure gives null rather than an empty list.
            return null;
        }
    }
}
