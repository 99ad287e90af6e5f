/*
 * Saves the current programme and its list as fastjson strings into shared preferences, along with
 * a picture and a live flag.
 */
package com.zenbefen.android.factory.views.floatwindow.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.List;

/**
 * 悬浮播放窗的数据：正在播放的节目和它的播放列表
 */
public class FloatViewUtil {

    /** Keeps the playing programme, its list and picture (prefs float_music_*) for the floating player. */
    public static void saveMusic2DBTask(Context context, VodBean bean, List list, String picture, boolean isLive) {
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(context);
        prefs.put("float_music_bean", JSON.toJSONString(bean));
        prefs.put("float_music_list", JSON.toJSONString(list));
        // A null picture is stored as an empty string, so this key holds a string after each save.
        prefs.put("float_music_pic", picture == null ? "" : picture);
        prefs.put("float_music_is_live", isLive);
    }
}
