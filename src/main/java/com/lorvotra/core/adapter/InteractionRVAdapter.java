package com.lorvotra.core.adapter;

import android.content.Context;

import com.lorvotra.core.bean.UserBean;

import java.util.List;

/**
 * 用户列表的适配器: the user rows with avatar, name and follow toggle of OrderHostAdaper.
 */
public class InteractionRVAdapter extends OrderHostAdaper {

    public InteractionRVAdapter(Context mContext, List<UserBean> mUserBeanList) {
        super(mContext, mUserBeanList);
    }

    public InteractionRVAdapter(Context mContext, List<UserBean> mUserBeanList, boolean isNoShowFollow) {
        super(mContext, mUserBeanList, isNoShowFollow);
    }
}
