/*
 * Fetches app configuration such as gift lists, gift groups, charge plans, online parameters and
 * global score data from REST engines and caches it in SharedPreferences, with some values also
 * held in memory. init() fires the requests asynchronously. Each success callback persists its
 * result with commit(), and failures are ignored, so the last cached copy stays in use. Getters
 * read from the in-memory copy or from the preferences. When the gift or gift-group cache is empty
 * they start a new fetch and return an empty list for that call.
 */
package com.lorvotra.core.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.PointGradeBean;
import com.lorvotra.core.engine.ConfigRestEngine;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.ConfigRest;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AppDataManager {
    /**
     * Preferences keys under which each fetched configuration is stored as JSON text.
     */
    private static final String KEY_GIFT_LIST = "config_gift_list";
    private static final String KEY_CHARM_GRADE_LIST = "config_charm_grade_list";
    private static final String KEY_TREASURE_GRADE_LIST = "config_treasure_grade_list";
    private static final String KEY_VIP_GRADE_LIST = "config_vip_grade_list";
    private static final String KEY_CHARGE_PLANS = "config_charge_plans";
    private static final String KEY_GIFT_GROUP_LIST = "config_gift_group_list";
    private static final String KEY_ONLINE_PARAMS = "config_online_params";
    private static final String KEY_GLOBAL_SCORE = "config_global_score";

    /**
     * Type names accepted by getPointGradeByType; any other value yields an empty list.
     */
    private static final String KEY_VIP = "vip";
    private static final String KEY_TREASURE = "treasure";
    private static final String KEY_CHARM = "charm";

    private static AppDataManager mAppDataManager;
    private ConfigRestEngine configRestEngine;
    private SharedPreferences sp;
    private List<GoldPlanBean> mPlanBeanList;
    private OnlineParamBean mOnlineParamBean;
    private GlobalScoreBean mGlobalScoreBean;
    private ContentsRestEngine contentsRestEngine;

    private AppDataManager() {
        // All cached configuration is read from and written to the preferences returned here.
        sp = SharedPreManager.get().getSP(3);
        configRestEngine = new ConfigRest();
        contentsRestEngine = new ContentsRest();
    }

    public static AppDataManager get() {
        if (mAppDataManager == null) {
            mAppDataManager = new AppDataManager();
        }
        return mAppDataManager;
    }

    /**
     * Starts the requests and returns at once, so getters called right afterwards may still see
     * the previous cache or nothing.
     */
    public void init() {
        initGiftList();
        initGiftGroupList();
        initGradeAndLevelsStandara();

        initOnlineParams();

        initChargePlans();

        initGlobalScore();
    }

    /**
     * 获取成长级别标准
     */
    private void initGlobalScore() {
        configRestEngine.getGlobalScore(new ObjectRCB<GlobalScoreBean>() {
            @Override
            public void onSuccess(GlobalScoreBean globalScoreBean) {
                // A null result leaves both the in-memory bean and the stored copy unchanged.
                if (globalScoreBean != null) {
                    mGlobalScoreBean = globalScoreBean;
                    sp.edit().putString(KEY_GLOBAL_SCORE, mGlobalScoreBean.toJson()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    private void initChargePlans() {
        configRestEngine.getChargePlans(new ArrayRCB<GoldPlanBean>() {
            @Override
            public void onSuccess(ArrayList<GoldPlanBean> plans) {
                if (plans != null) {
                    if (mPlanBeanList == null) {
                        mPlanBeanList = new ArrayList<>();
                    }
                    // The existing list object is cleared and refilled rather than replaced, so a
                    // list already returned by getPlanBeanList shows the new plans.
                    mPlanBeanList.clear();
                    mPlanBeanList.addAll(plans);

                    sp.edit().putString(KEY_CHARGE_PLANS, JsonUtil.toJson(mPlanBeanList)).commit();
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    private void initOnlineParams() {
        // Sends the cached bean's last_modify value, or an empty string when nothing is cached
        // yet.
        String lastModify = "";
        if(getOnlineParamBean() != null){
            lastModify = getOnlineParamBean().getLast_modify();
        }
        contentsRestEngine.getOnlineparams(lastModify, new ObjectRCB<OnlineParamBean>() {
            @Override
            public void onSuccess(OnlineParamBean onlineParamBean) {
                // A response without a module is not stored, leaving the previous parameters in
                // place.
                if (onlineParamBean != null && onlineParamBean.getModule() != null) {
                    mOnlineParamBean = onlineParamBean;

                    sp.edit().putString(KEY_ONLINE_PARAMS, onlineParamBean.toJson()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    private void initGradeAndLevelsStandara() {
    }

    /**
     * Picks the preferences key by type and parses the stored JSON; for example type "vip" reads
     * config_vip_grade_list. An unknown type or an empty stored value returns an empty list.
     */
    public List<PointGradeBean> getPointGradeByType(String type) {
        List<PointGradeBean> gradeBeanList = new ArrayList<>();
        String list = "";
        if (TextUtils.equals(type, KEY_CHARM)) {
            list = sp.getString(KEY_CHARM_GRADE_LIST, "");
        } else if (TextUtils.equals(type, KEY_TREASURE)) {
            list = sp.getString(KEY_TREASURE_GRADE_LIST, "");
        } else if (TextUtils.equals(type, KEY_VIP)) {
            list = sp.getString(KEY_VIP_GRADE_LIST, "");
        }

        if (!TextUtils.isEmpty(list)) {
            gradeBeanList = JsonUtil.parseList(list, PointGradeBean.class);
        } else {
            initGradeAndLevelsStandara();
        }

        return gradeBeanList;
    }


    /**
     * 获取礼物
     */
    private void initGiftList() {
        configRestEngine.getGifts(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray t) {
                // Empty arrays are not saved, so a previously cached list is never overwritten by
                // an empty one.
                if (t != null && t.length() > 0) {
                    sp.edit().putString(KEY_GIFT_LIST, t.toString()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    /**
     * 获取礼包
     */
    private void initGiftGroupList() {
        configRestEngine.getGroupPresentList(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray t) {
                if (t != null && t.length() > 0) {
                    sp.edit().putString(KEY_GIFT_GROUP_LIST, t.toString()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    /**
     * 获取金币计划
     *
     * @return
     */
    public List<GoldPlanBean> getPlanBeanList() {
        // Loads from preferences only on the first access; after that the in-memory list is
        // returned.
        if (mPlanBeanList == null) {
            String chargePlans = sp.getString(KEY_CHARGE_PLANS, "");
            if (!TextUtils.isEmpty(chargePlans)) {
                mPlanBeanList = new ArrayList<>();
                mPlanBeanList.addAll(JsonUtil.parseList(chargePlans, GoldPlanBean.class));
            }
        }

        // A refresh request is sent on every call, so the returned list can be null when nothing
        // is cached yet, and its contents change later when the response arrives.
        initChargePlans();
        return mPlanBeanList;
    }

    /**
     * 获取所有礼物
     */
    public List<GiftBean> getAllGift() {
        // Parses the stored JSON on every call, so each call returns a new list; when nothing is
        // stored it starts a fetch and returns this empty list.
        List<GiftBean> gifts = new ArrayList<>();

        String list = sp.getString(KEY_GIFT_LIST, "");
        if (!TextUtils.isEmpty(list)) {
            gifts = JsonUtil.parseList(list, GiftBean.class);
        } else {
            initGiftList();
        }

        return gifts;
    }

    /**
     * 根据ID获取礼物
     */
    public GiftBean getGiftById(String id) {
        List<GiftBean> gifts = getAllGift();
        if (gifts != null) {
            int size = gifts.size();
            // Linear scan returning the first gift whose id matches; null when there is no match
            // or no gifts are cached yet.
            for (int i = 0; i < size; i++) {
                GiftBean bean = gifts.get(i);
                if (TextUtils.equals(bean.getId(), id)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public List<GiftGroupBean> getAllGiftGroup() {
        List<GiftGroupBean> groups = new ArrayList<>();

        String list = sp.getString(KEY_GIFT_GROUP_LIST, "");
        if (!TextUtils.isEmpty(list)) {
            groups = JsonUtil.parseList(list, GiftGroupBean.class);
        } else {
            initGiftGroupList();
        }

        return groups;
    }

    /**
     * 根据个数获取礼包
     */
    public GiftGroupBean getGiftGroupByAmount(int amount) {
        List<GiftGroupBean> groups = getAllGiftGroup();
        if (groups != null) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                GiftGroupBean bean = groups.get(i);
                // Matches on the exact amount and returns the first group found; null when none
                // matches.
                if (bean.getAmount() == amount) {
                    return bean;
                }
            }
        }
        return null;
    }

    public OnlineParamBean getOnlineParamBean() {
        // Parses the stored JSON once and keeps the bean in memory; stays null until a successful
        // fetch has been saved.
        if (mOnlineParamBean == null) {
            String onlineParamData = sp.getString(KEY_ONLINE_PARAMS, null);
            if (!TextUtils.isEmpty(onlineParamData)) {
                mOnlineParamBean = JsonUtil.parseBean(onlineParamData, OnlineParamBean.class);
            }
        }


        return mOnlineParamBean;
    }

    public GlobalScoreBean getGlobalScoreBean() {
        // Same lazy load as the online parameters, from the global score key.
        if (mGlobalScoreBean == null) {
            String scoreJson = sp.getString(KEY_GLOBAL_SCORE, null);
            if (!TextUtils.isEmpty(scoreJson)) {
                mGlobalScoreBean = JsonUtil.parseBean(scoreJson, GlobalScoreBean.class);
            }
        }

        return mGlobalScoreBean;
    }

}
