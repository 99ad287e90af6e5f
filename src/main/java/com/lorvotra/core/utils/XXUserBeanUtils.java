/*
 * Copies username, avatar, nickname and mobile from a UserBean into a new XXUserBean.
 */
package com.lorvotra.core.utils;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.sdk.bean.XXUserBean;

public class XXUserBeanUtils {

    public static XXUserBean parseUserBean(UserBean userBean) {
        XXUserBean bean = new XXUserBean(userBean.getUsername(), userBean.getAvatar(), userBean.getNick_name());
        bean.setMobile(userBean.getMobile());
        return bean;
    }
}
