/*
 * Keeps the signed-in UserBean in a lazily created singleton and ties it to the engine:
 * loginedUser stores the bean and registers the engine with its id, nick name, avatar and IM
 * token, and logoutUser clears the bean and unregisters. Balance changes go only to the local bean
 * through addMoney, which creates the CoinBean when needed; nothing here sends them to a server.
 * isLogin requires both a bean and a non-empty id.
 */
package com.lorvotra.core.manager;

import android.text.TextUtils;

import com.lorvotra.core.bean.UserBean;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;

/**
 * 当前登录的用户：登录后注册引擎，余额的增减在本地同步
 */
public class UserManager {

    private static UserManager sInstance;
    private UserBean mUserBean;

    public static synchronized UserManager get() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public boolean isLogin() {
        return mUserBean != null && !TextUtils.isEmpty(mUserBean.getId());
    }

    public String getUserId() {
        return mUserBean == null ? "" : mUserBean.getId();
    }

    /** 用户名，用作上传文件名的前缀；没有时用id */
    public String getUser() {
        if (mUserBean == null) {
            return "";
        }
        return TextUtils.isEmpty(mUserBean.getUsername()) ? mUserBean.getId() : mUserBean.getUsername();
    }

    public boolean isUserSelf(String userId) {
        return isLogin() && TextUtils.equals(mUserBean.getId(), userId);
    }

    /** 登录成功：记下用户，并以其身份注册IM、直播等引擎 */
    public void loginedUser(UserBean userBean) {
        // Stored even when null, so passing null signs out locally without unregistering the
        // engine.
        mUserBean = userBean;
        if (userBean == null) {
            return;
        }
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(userBean.getId());
        userInfo.setName(userBean.getNick_name());
        // A null avatar is sent to the engine as an empty string.
        userInfo.setPortrait(userBean.getAvatar() == null ? "" : userBean.getAvatar());
        userInfo.setToken(userBean.getIm_token());
        XXEngineManager.get().register(userInfo);
    }

    /** 资料更新后替换本地用户 */
    public void updateUser(UserBean userBean) {
        // Null is ignored here, unlike in loginedUser, and the engine is not re-registered with
        // the new data.
        if (userBean != null) {
            mUserBean = userBean;
        }
    }

    public void logoutUser() {
        mUserBean = null;
        XXEngineManager.get().unregister();
    }

    /** 余额 */
    public int getMyMoney() {
        if (mUserBean == null || mUserBean.getCoin() == null) {
            return 0;
        }
        return mUserBean.getCoin().getValue();
    }

    /** 送礼等花费后从本地余额扣除 */
    public void payMoney(int money) {
        // Negates the amount, so a negative payment adds money; for example, a balance of 100
        // followed by payMoney(30) leaves 70.
        addMoney(-money);
    }

    /** 完成任务：余额加上coin，收到的魅力值加上charm */
    public void increateMoneyAndCharmByTaskComplete(int coin, int charm) {
        addMoney(coin);
        if (mUserBean != null) {
            int received = 0;
            try {
                // A null or unparseable receive_coin counts as 0; for example, "12" plus a charm
                // of 5 is stored as "17".
                received = Integer.parseInt(mUserBean.getReceive_coin());
            } catch (NumberFormatException ignored) {
            }
            mUserBean.setReceive_coin(String.valueOf(received + charm));
        }
    }

    private void addMoney(int money) {
        if (mUserBean == null) {
            return;
        }
        // Without a CoinBean the change starts from 0, so adding 50 gives a balance of 50.
        if (mUserBean.getCoin() == null) {
            mUserBean.setCoin(new UserBean.CoinBean());
        }
        mUserBean.getCoin().setValue(mUserBean.getCoin().getValue() + money);
    }
}
