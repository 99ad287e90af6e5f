/*
 * Tracks the SDK user as an XXUserBean and ties it to the app login state held by UserManager.
 * login validates and stores the bean, then opens the m2o login screen through XingXiuController,
 * using the context from XXInitManager. Invalid input is reported to XXM2oLoginManager as a failed
 * login. getUserBean builds the bean lazily from the UserManager user when none is stored.
 * checkIsLogin compares a given bean with the current one and then either marks that user logged
 * in again or logs out.
 */
package com.lorvotra.core.sdk.manager;

import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.utils.XXUserBeanUtils;

public class XXSDKUserManager {

    private static volatile XXSDKUserManager mXXUserManager;
    /**
     * This field is set by login, setUserBean and checkIsLogin, or filled lazily by getUserBean.
     */
    private XXUserBean mXXUserBean;

    public static XXSDKUserManager getInstance() {
        if (mXXUserManager == null) {
            synchronized (XXSDKUserManager.class) {
                if (mXXUserManager == null) {
                    mXXUserManager = new XXSDKUserManager();
                }
            }
        }
        return mXXUserManager;
    }

    public void login(XXUserBean userBean) {
        if (checkXXUserBean(userBean)) {
            m2oLogin();
        }
    }

    private void m2oLogin() {
        XingXiuController.gotoM2oLogin(XXInitManager.getInstance().getContext());
    }

    private boolean checkXXUserBean(XXUserBean userBean) {
        // A null or empty bean sends a failure with an error message, opens no screen and leaves
        // the stored bean unchanged.
        if (userBean == null || userBean.isEmpty()) {
            XXM2oLoginManager.getInstance()
                    .notifyLoginResult(false,
                            new XXErrorCode("缺少参数,启动直播失败!"));
            return false;
        }
        mXXUserBean = userBean;
        return true;
    }


    public void setUserBean(XXUserBean bean) {
        this.mXXUserBean = bean;
    }

    public void setBindMobile(String mobile) {
        CustomToast.makeText("setBindMobile" + mobile, Toast.LENGTH_SHORT).show();
        // Requires a current user. getUserBean returns null when there is neither a stored bean
        // nor a UserManager user.
        getInstance().getUserBean().setMobile(mobile);
    }

    public XXUserBean getUserBean() {
        // The cached bean is filled only when UserManager has a user. Otherwise the method returns
        // null and tries again on the next call.
        if (mXXUserBean == null) {
            UserBean mUserBean = UserManager.get().getUserBean();
            if(mUserBean!=null){
                mXXUserBean = XXUserBeanUtils.parseUserBean(mUserBean);
            }
        }
        return mXXUserBean;
    }

    public boolean isLogin() {
        return UserManager.get().isLogin();
    }

    public boolean checkIsLogin(XXUserBean userBean) {
        // The comparison uses XXUserBean.equals. On a match, the passed bean replaces the stored
        // one and UserManager's user is registered again. A null or different bean logs the
        // current user out.
        if(userBean!=null&&getUserBean()!=null&&getUserBean().equals(userBean)){
            this.mXXUserBean = userBean;
            UserManager.get().loginedUser(UserManager.get().getUserBean());
            return true;
        }else {
            UserManager.get().logoutUser();
        }
        return false;
    }
}
