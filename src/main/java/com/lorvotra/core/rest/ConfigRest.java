/*
 * Reads platform configuration from fixed endpoints and posts user feedback. Each method only
 * picks a path and passes the callback, typed for the expected result, to the inherited GET or
 * POST.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.engine.ConfigRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台配置：货币、礼物、连送档、充值方案、等级标准，以及意见反馈
 */
public class ConfigRest extends Rest implements ConfigRestEngine {

    @Override
    public void getGlobalScore(ObjectRCB<GlobalScoreBean> rcb) {
        GET("global_score/", rcb);
    }

    @Override
    public void getGifts(ObjectRCB<JSONArray> rcb) {
        GET("gifts/", rcb);
    }

    @Override
    public void sendFeedback(String feedback, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        // The feedback text goes out under the field name content.
        parameter.add("content", feedback);
        POST("feedback/", parameter, rcb);
    }

    @Override
    public void getGradeAndLevelsStandard(ObjectRCB<JSONObject> rcb) {
        GET("grade_standards/", rcb);
    }

    @Override
    public void getGroupPresentList(ObjectRCB<JSONArray> rcb) {
        GET("gift_groups/", rcb);
    }

    @Override
    public void getChargePlans(ArrayRCB<GoldPlanBean> gold_plans_cb) {
        GET("charge_plans/", gold_plans_cb);
    }
}
