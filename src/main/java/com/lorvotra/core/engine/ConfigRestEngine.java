/*
 * Declares callback-based requests for app-wide settings: the global score, gift lists, level
 * standards and charge plans, plus sending user feedback.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigRestEngine {
    void getGlobalScore(ObjectRCB<GlobalScoreBean> rcb);

    void getGifts(ObjectRCB<JSONArray> rcb);

    void sendFeedback(String feedback, ObjectRCB<JSONObject> rcb);

    void getGradeAndLevelsStandard(ObjectRCB<JSONObject> rcb);

    void getGroupPresentList(ObjectRCB<JSONArray> rcb);

    /**
     * Unlike the other methods here, charge plans arrive as a list of GoldPlanBean through an
     * ArrayRCB.
     */
    void getChargePlans(ArrayRCB<GoldPlanBean> gold_plans_cb);
}
