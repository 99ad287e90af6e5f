/*
 * Converts paid video-on-demand JSON responses into a TollVodVipBean and TollVodBean lists.
 * getTollVodVipBean reads member_info for the avatar, name and vip flag, then hands the content
 * array to the member parser or the purchase parser depending on isVip. getOrderList flattens the
 * items of every order into one list. Image URLs are joined from host, dir, filepath and filename.
 * Every method catches its exceptions and returns what it built so far, so callers get a result
 * that may be partial but is never null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.TollVodBean;
import com.zenbefen.android.factory.bean.TollVodVipBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TollVodUtil {

    /**
     * 获取VIP会员信息
     *
     * @param isVip 是否解析为会员列表，否则解析为购买列表
     */
    public static TollVodVipBean getTollVodVipBean(String data, boolean isVip) {
        // If member_info is missing, object is null and the next call throws NullPointerException.
        // The catch then returns the bean with no fields set, including its list.
        TollVodVipBean vipBean = new TollVodVipBean();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject object = jsonObject.optJSONObject("member_info");
            JSONObject avatarObj = object.optJSONObject("avatar");
            vipBean.setAvatar(JsonUtil.parseJsonBykey(avatarObj, "host") + JsonUtil.parseJsonBykey(avatarObj, "dir") + JsonUtil.parseJsonBykey(avatarObj, "filepath") + JsonUtil.parseJsonBykey(avatarObj, "filename"));
            vipBean.setMember_name(JsonUtil.parseJsonBykey(object, "member_name"));
            vipBean.setVip(JsonUtil.parseJsonBykey(object, "vip"));
            JSONArray array = jsonObject.optJSONArray("content");
            ArrayList<TollVodBean> tollVodBeanList;
            if (isVip) {
                tollVodBeanList = getVipTollVodBeanList(array);
            } else {
                tollVodBeanList = getBuyTollVodBeanList(array);
            }
            vipBean.setTollVodBeanList(tollVodBeanList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipBean;
    }

    /**
     * 获取收费点播列表（会员）
     */
    public static ArrayList<TollVodBean> getVipTollVodBeanList(JSONArray array) {
        ArrayList<TollVodBean> vodBeanList = new ArrayList<>();
        if (array != null) {
            try {
                // The whole loop shares one try block, so an exception at item i ends parsing and
                // the list keeps only items 0 to i-1.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        TollVodBean vodBean = new TollVodBean();
                        JSONObject jsonObject = array.optJSONObject(i);
                        vodBean.setId(JsonUtil.parseJsonBykey(jsonObject, "id"));
                        vodBean.setTitle(JsonUtil.parseJsonBykey(jsonObject, "title"));
                        vodBean.setCreate_time(JsonUtil.parseJsonBykey(jsonObject, "create_time"));
                        vodBean.setDuration(JsonUtil.parseJsonBykey(jsonObject, "duration"));
                        vodBean.setValidity_period(JsonUtil.parseJsonBykey(jsonObject, "duration"));
                        vodBean.setFee(JsonUtil.parseJsonBykey(jsonObject, "fee"));
                        vodBean.setIs_open(JsonUtil.parseJsonBykey(jsonObject, "is_open"));
                        vodBean.setLogo(JsonUtil.parseJsonBykey(jsonObject, "logo"));
                        vodBean.setPre_fee(JsonUtil.parseJsonBykey(jsonObject, "pre_fee"));
                        vodBean.setOid(JsonUtil.parseJsonBykey(jsonObject, "oid"));
                        vodBean.setApp_uniqueid(JsonUtil.parseJsonBykey(jsonObject, "app_uniqueid"));
                        vodBean.setMod_uniqueid(JsonUtil.parseJsonBykey(jsonObject, "mod_uniqueid"));
                        vodBeanList.add(vodBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vodBeanList;
    }

    /**
     * 获取收费点播列表（购买）
     */
    public static ArrayList<TollVodBean> getBuyTollVodBeanList(JSONArray array) {
        ArrayList<TollVodBean> vodBeanList = new ArrayList<>();
        if (array != null) {
            try {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        TollVodBean vodBean = new TollVodBean();
                        JSONObject jsonObject = array.optJSONObject(i);
                        // For purchase records, content_fromid is used as the id, and fee and
                        // validity period come from the nested catalog object, not from the item
                        // itself.
                        vodBean.setId(JsonUtil.parseJsonBykey(jsonObject, "content_fromid"));
                        vodBean.setTitle(JsonUtil.parseJsonBykey(jsonObject, "title"));
                        // Catalog and indexpic each have their own try block, so a failure in
                        // either leaves only those fields unset and the item is still added.
                        try {
                            JSONObject object = jsonObject.optJSONObject("catalog");
                            vodBean.setFee(JsonUtil.parseJsonBykey(object, "fee"));
                            vodBean.setValidity_period(JsonUtil.parseJsonBykey(object, "validity_period"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject indexPicObj = jsonObject.optJSONObject("indexpic");
                            vodBean.setIndex_pic(JsonUtil.parseJsonBykey(indexPicObj, "host") + JsonUtil.parseJsonBykey(indexPicObj, "dir") + JsonUtil.parseJsonBykey(indexPicObj, "filepath") + JsonUtil.parseJsonBykey(indexPicObj, "filename"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        vodBeanList.add(vodBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vodBeanList;
    }

    /**
     * 获取所有订单列表
     */
    public static ArrayList<TollVodBean> getOrderList(String data) {
        ArrayList<TollVodBean> vodBeanList = new ArrayList<>();
        try {
            // data must be a JSON array of orders, each carrying an items array, and orders whose
            // items array is missing or empty add nothing. For example, two orders holding 2 and 1
            // items give 3 beans in source order. An exception part-way through keeps the beans
            // already added.
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    JSONArray array = object.optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject json = array.optJSONObject(j);
                            TollVodBean vodBean = new TollVodBean();
                            vodBean.setContent_rid(JsonUtil.parseJsonBykey(json, "content_rid"));
                            vodBean.setId(JsonUtil.parseJsonBykey(json, "id"));
                            vodBean.setTitle(JsonUtil.parseJsonBykey(json, "title"));
                            // The server keys are mapped as they stand: cc fills module_id and
                            // departdate fills content_fromid.
                            vodBean.setModule_id(JsonUtil.parseJsonBykey(json, "cc"));
                            vodBean.setContent_fromid(JsonUtil.parseJsonBykey(json, "departdate"));
                            vodBean.setOutlink(JsonUtil.parseJsonBykey(json, "outlink"));
                            try {
                                JSONObject indexPicObj = json.optJSONObject("indexpic");
                                vodBean.setIndex_pic(JsonUtil.parseJsonBykey(indexPicObj, "host") + JsonUtil.parseJsonBykey(indexPicObj, "dir") + JsonUtil.parseJsonBykey(indexPicObj, "filepath") + JsonUtil.parseJsonBykey(indexPicObj, "filename"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // validity_period is read from the item itself here, unlike the
                            // purchase parser, which reads it from catalog.
                            vodBean.setValidity_period(JsonUtil.parseJsonBykey(json, "validity_period"));
                            vodBeanList.add(vodBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vodBeanList;
    }
}
