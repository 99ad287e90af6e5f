package com.belratix.newssdk;

import android.content.Context;

import com.belratix.newssdk.handle.SDKConfigHandle;
import com.belratix.newssdk.tools.CacheUtils;
import com.belratix.newssdk.tools.TLog;

/**
 * 资讯SDK入口
 */
public class NewsAgent {
    /** 资讯位标识, sent as adspot by the search and "dislike" requests. */
    public static String mNewsSpotTag;

    /**
     * 初始化: reads the MANA_* meta-data, starts the city lookup and the template version check.
     */
    public static void init(Context context) {
        try {
            RAgentIDA.getInstance().init(context, SDKConfigHandle.getInstanceForceReNew(context));
            CacheUtils.templetChecked(context);
        } catch (Throwable e) {
            TLog.log("NewsAgent init error.", e);
        }
    }

    /** The MANA_APPKEY meta-data, null before init. */
    public static String getAppKey() {
        return RAgentIDA.config == null ? null : RAgentIDA.config.getCfgByKey(SDKConfigHandle.KEY_MANA_APPKEY);
    }
}
