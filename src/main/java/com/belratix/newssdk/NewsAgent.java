package com.belratix.newssdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.belratix.newssdk.activity.ContentViewActivity;
import com.belratix.newssdk.fragment.NewsAFragment;
import com.belratix.newssdk.handle.SDKConfigHandle;
import com.belratix.newssdk.sharesdk.NewsSDKShare;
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

    private static NewsSDKShare showShare;
    private static final Map<String, Class<? extends ContentViewActivity>> contentViews = new HashMap<>();
    private static final Map<String, NewsAFragment> recomFragments = new HashMap<>();

    /** The app's share, used by the detail page named contentVCName. */
    public static void setShowShare(NewsSDKShare share, String contentVCName) {
        showShare = share;
    }

    public static NewsSDKShare getShowShare() {
        return showShare;
    }

    /** The app's detail screen (its class) for the name the feeds open items with. */
    public static void setContentViewActivity(ContentViewActivity activity, String contentVCName) {
        contentViews.put(contentVCName, activity.getClass());
    }

    public static Class<? extends ContentViewActivity> getContentViewActivity(String contentVCName) {
        return contentViews.get(contentVCName);
    }

    /** Makes the recommendation feed fragmentName for the news spot, opening items in contentVCName. */
    public static void createDefaultRecomFragment(String fragmentName, String newsSpotTag, String contentVCName) {
        if (newsSpotTag != null && !newsSpotTag.isEmpty()) {
            mNewsSpotTag = newsSpotTag;
        }
        recomFragments.put(fragmentName, new NewsAFragment(fragmentName, newsSpotTag, contentVCName));
    }

    public static NewsAFragment getDefaultRecomFragment(String fragmentName) {
        return recomFragments.get(fragmentName);
    }
}
