/*
 * Splash-screen ad fragment. The constructor receives the ad data, a context and the key of a
 * detail activity, and onCreateView inflates the layout that holds the image. initData uses the
 * image view from onCreateView, so it must run after that method. It loads the saved welcome image
 * URL with Glide. When the ad is a default one or AdAgent.IS_CLICKABLE is set, it also attaches a
 * click listener. A click reports the ad fields as JSON through AdAgent.onAdClickEvent and then
 * opens the detail page with the link and title.
 */
package com.belratix.adagent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belratix.R;
import com.belratix.adagent.AdAgent;
import com.belratix.adagent.RAdAgentIDA;
import com.belratix.adagent.activitys.ContentAdActivity;
import com.belratix.adagent.bean.AdInfo;
import com.belratix.adagent.tools.SharedPreferencesUtils;
import com.belratix.adagent.tools.TLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：闪屏页面
 */
@SuppressLint("ValidFragment")
public class ScreamFragment extends AdFragment {
    private ImageView iv_welcome_image;
    /**
     * Key looked up in AdAgent.getContentMap() to choose which activity class a click opens.
     */
    private String mActivityName;
    /**
     * linkUrl and title are copied from mAdInfo in initData and stay null when no ad data was
     * given, so the detail page then gets null extras.
     */
    private String linkUrl=null;
    private AdInfo mAdInfo;
    private String title;

    public ScreamFragment(AdInfo adInfo, Context context, String activityName) {
        mAdInfo = adInfo;
        // mContext is used for preferences, Glide, click reporting and starting the detail
        // activity.
        mContext = context;
        mActivityName = activityName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.belratix_welcomefragment_layout, null);
        iv_welcome_image = (ImageView) rootView.findViewById(R.id.iv_welcome_image);
        return rootView;
    }

    @Override
    public void initData() {
        // Falls back to an empty string when no welcome image URL has been saved.
        String imgUrl = (String) SharedPreferencesUtils.getParam(mContext, RAdAgentIDA.WELCOME_SP, "");
        if (imgUrl != null) {
            Glide.with(mContext).load(imgUrl).into(iv_welcome_image);
        }
        // Stays null without ad data, so in that case only AdAgent.IS_CLICKABLE can make the image
        // clickable.
        String is_default=null;
        if (mAdInfo != null) {
            TLog.log("ScreamFragment==linkUrl=="+mAdInfo.getLinkUrl());

            linkUrl = mAdInfo.getLinkUrl();
            title = mAdInfo.getTitle();
            is_default=mAdInfo.getIs_default();
        }
        TLog.log("ScreamFragment=="+"IS_DEFAULT=="+is_default +"   "+"IS_CLICKABLE===="+ AdAgent.IS_CLICKABLE);
        //判断是否需要监听该广告的点击事件 如果默认情况需要点击 或者强制点击状态为 ture的情况下需要监听点击
        if(AdAgent.IS_DEFAULT.equals(is_default)||AdAgent.IS_CLICKABLE){
            iv_welcome_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //广告点击行为
                    JSONObject jsonObject = new JSONObject();
                    // The click is reported only when ad data exists, but the detail page below
                    // opens in either case.
                    if (mAdInfo != null) {
                    try {
                        jsonObject.put("uuid", AdAgent.getUuid());
                        jsonObject.put("ad_id",mAdInfo.getAd_id());
                        jsonObject.put("order_id",mAdInfo.getOrder_id());
                        jsonObject.put("code_id",AdAgent.CODE_ID);
                        jsonObject.put("material_id",mAdInfo.getMaterial_id());
                        jsonObject.put("ad_type",mAdInfo.getAd_type());
                        jsonObject.put("is_default",mAdInfo.getIs_default());
                        jsonObject.put("group_id",mAdInfo.getGroup_id());
                        jsonObject.put("plan_id",mAdInfo.getPlan_id());
                        jsonObject.put("originality_id",mAdInfo.getOriginality_id());
                        jsonObject.put("media_id",mAdInfo.getMedia_id());
                        jsonObject.put("platform_type",mAdInfo.getPlatform_type());
                        // Click time in milliseconds since the epoch.
                        jsonObject.put("timestamp",System.currentTimeMillis());

                        AdAgent.onAdClickEvent(mContext, jsonObject.toString());
                        TLog.log("ScreamFragment=onAdClickEvent==="+jsonObject.toString());

                    } catch (JSONException e) {
                        // A JSON error skips the report, but the detail page still opens.
                        e.printStackTrace();
                    }
                    }

                    //打开广告详情页面
                    Intent intent = new Intent(mContext, AdAgent.getContentMap().get(mActivityName).getClass());
                    // The target is the runtime class of the object stored under mActivityName.
                    // The new-task flag is required when mContext is not an Activity, because
                    // starting an activity from any other Context needs it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No imageUrl extra is added, so a ContentAdActivity opened from here keeps
                    // imageUrl null.
                    intent.putExtra("linkUrl", linkUrl);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
