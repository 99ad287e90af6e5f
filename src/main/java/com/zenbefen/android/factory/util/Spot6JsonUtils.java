/*
 * Parses a user JSON string into a UserBean holding a nickname and an avatar URL. When
 * custom_avatar is an object, the URL is joined from its parts; otherwise the raw custom_avatar
 * value is used. Invalid JSON returns an empty UserBean, never null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Spot6JsonUtils {
    /**
     * 获取用户数据
     */
    public static UserBean getNikeUserData(String data) {
        UserBean userBean = new UserBean();
        try {
            JSONObject jsonObject = new JSONObject(data);
            userBean.setNick_name(JsonUtil.parseJsonBykey(jsonObject, "custom_nickname"));
            try {
                JSONObject avatarObj = jsonObject.getJSONObject("custom_avatar");
                if (avatarObj != null) {
                    String filename = JsonUtil.parseJsonBykey(avatarObj, "filename");
                    // The parts are joined with no separators: host "h/", dir "d/", filepath "p/"
                    // and filename "f.png" give "h/d/p/f.png".
                    String image = JsonUtil.parseJsonBykey(avatarObj, "host") + JsonUtil.parseJsonBykey(avatarObj, "dir") + JsonUtil.parseJsonBykey(avatarObj, "filepath") + filename;
                    userBean.setNick_avatar(image);
                }
            } catch (Exception e) {
                // custom_avatar is not an object, use it as a plain string
                userBean.setNick_avatar(JsonUtil.parseJsonBykey(jsonObject, "custom_avatar"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userBean;
    }
}
