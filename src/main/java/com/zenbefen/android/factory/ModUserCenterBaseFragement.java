/*
 * Drives a user-centre screen: getContentView reads the menu height and the show flags from
 * configuration, then lets the subclass build its views. Each onResume loads the signed-in
 * member's profile with the stored access token and passes a parsed bean to setUserData. In every
 * outcome it ends with setOnResume, provided the fragment is still added; without a token the bean
 * is cleared and setOnResume runs at once.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

/**
 * 用户中心的基类：读模块配置里显示哪些入口（attrs/show_*），回到界面时取登录用户的资料
 * （api_map 的 userInfo/member）交给 setUserData，再调 setOnResume
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {
    protected UserBean dataBean;
    /** The bottom menu's height (dp) the page keeps free. */
    protected int menuHight;
    protected boolean show_collect, show_myComment, show_browseHistory, show_tuijian, show_yijian, show_Version,
            show_checkin, show_jifen, show_invitationCode, show_renwu;
    /** The first four menu modules stand in a row of icons on top. */
    protected boolean showTopFunctionButton;
    /** The credit tasks entry (api_map userInfo/renwu). */
    protected LinearLayout info_renwu_btn;

    abstract void initViews(LayoutInflater inflater);

    abstract void setUserData(UserBean bean);

    abstract void setOnResume();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The MENU_HEIGHT argument wins; otherwise the app configuration's attrs/menuHeight is
        // used, 0 if absent.
        menuHight = getArguments() != null && getArguments().containsKey(Constants.MENU_HEIGHT) ? getArguments().getInt(Constants.MENU_HEIGHT)
                : ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0);
        show_collect = show("collect");
        show_myComment = show("myComment");
        show_browseHistory = show("browseHistory");
        show_tuijian = show("tuijian");
        show_yijian = show("yijian");
        show_Version = show("Version");
        show_checkin = show("checkin");
        show_jifen = show("jifen");
        show_invitationCode = show("invitationCode");
        show_renwu = show("renwu");
        showTopFunctionButton = show("TopFunctionButton");
        // initViews runs after all flags are read, so it can already show or hide entries by them.
        initViews(inflater);
        return mContentView;
    }

    /** attrs/show_<name> of the module: "1" shows the entry, which is the default. */
    private boolean show(String name) {
        // Only the exact string "1" counts as shown; a missing key defaults to "1", while any
        // other value hides the entry.
        return "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/show_" + name, "1"));
    }

    protected void setListeners() {
        if (info_renwu_btn != null) {
            info_renwu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target address is read from api_map at tap time, not when the listener
                    // is set.
                    Go2Util.goTo(mContext, "", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/renwu", ""), null, null);
                }
            });
        }
    }

    protected void initView() {
        Util.setVisibility(info_renwu_btn, show_renwu ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A signed-out user causes no request: old data is dropped and the subclass is still told
        // to refresh.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            dataBean = null;
            setOnResume();
            return;
        }
        // The token is appended with "&", which fits a configured URL that already has a query
        // string.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                UserBean bean = JsonUtil.getJsonBean(response, UserBean.class);
                // isAdded skips replies that arrive after the fragment is detached; a reply that
                // fails to parse leaves dataBean as it was.
                if (bean != null && isAdded()) {
                    dataBean = bean;
                    setUserData(bean);
                }
                if (isAdded()) {
                    setOnResume();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (isAdded()) {
                    setOnResume();
                }
            }
        });
    }
}
