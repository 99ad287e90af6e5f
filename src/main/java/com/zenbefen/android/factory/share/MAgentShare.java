/*
 * Turns a JSON share payload into a Bundle and posts it as a share event. showShare reads the tt,
 * shareType, img and uri keys into the fields and into the bundle keys title, share_type, pic_url
 * and content_url, then posts the bundle under MAGENT_SHARE_ACTION.
 */
package com.zenbefen.android.factory.share;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.library.EventUtil;
import com.belratix.newssdk.sharesdk.NewsSDKShare;

import org.json.JSONObject;

public class MAgentShare extends NewsSDKShare {
    public static final String MAGENT_SHARE_ACTION = "magent_share_action";

    private String title;
    private String share_type;
    private String img_url;
    private String link_url;

    @Override
    public void showShare(String share, Context context) {

        try {
            // If the string is not valid JSON, the constructor throws, the empty catch swallows
            // it, and no event is posted.
            JSONObject share_obj = new JSONObject(share);
            Bundle bundle = new Bundle();
            title = share_obj.optString("tt");
            share_type = share_obj.optString("shareType");
            img_url = share_obj.optString("img");
            link_url = share_obj.optString("uri");
            bundle.putString("title", title);
            bundle.putString("share_type", share_type);
            bundle.putString("pic_url", img_url);
            bundle.putString("content_url", link_url);
            EventUtil.getInstance().post("", MAGENT_SHARE_ACTION, bundle);

        } catch (Exception e) {

        }
    }
}
