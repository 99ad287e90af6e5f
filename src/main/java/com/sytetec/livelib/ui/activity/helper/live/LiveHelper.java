/*
 * Picks the live-room role for the current screen and forwards the activity's lifecycle, result
 * and permission callbacks to it. Each constructor builds either a LiveHost or a LiveVisitor over
 * the same root view and calls its init before returning. Every forwarding method afterwards
 * therefore reaches a role that is already set up, and the null checks only matter if construction
 * threw part-way.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.manager.UserManager;

public class LiveHelper {

    protected Activity mContext;
    protected LivePerson mLivePerson;
    protected View view_live;
    protected View view_loading;
    protected View view_root;

    /**
     * 主播
     *
     * @param context
     * @param view_root
     */
    public LiveHelper(Activity context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        init();
        // The two-argument form always makes the caller the host, without looking at any live
        // data.
        mLivePerson = new LiveHost(mContext, view_root);
        mLivePerson.init();
    }

    /**
     * 根据直播所属用户选择主播或观众
     *
     * @param context
     * @param view_root
     */
    public LiveHelper(Activity context, View view_root, ContentLiveBean contentLiveBean) {
        mContext = context;
        this.view_root = view_root;
        init();
        // TextUtils.equals is true when both ids are null as well as when they match. So a live
        // whose owner id equals the signed-in user's id opens the host view, and any other id
        // opens the visitor view with that live's data.
        if (TextUtils.equals(UserManager.get().getUserId(), contentLiveBean.getUser().getId())) {
            mLivePerson = new LiveHost(mContext, view_root);
        } else {
            mLivePerson = new LiveVisitor(mContext, view_root, contentLiveBean);
        }
        mLivePerson.init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {

    }

    private void initListener() {

    }

    public void onPause() {
        if (mLivePerson != null) {
            mLivePerson.onPause();
        }
    }

    public void onResume() {
        if (mLivePerson != null) {
            mLivePerson.onResume();
        }
    }

    public void onDestroy() {
        if (mLivePerson != null) {
            mLivePerson.onDestroy();
        }
    }

    public LivePerson getLivePerson() {
        return mLivePerson;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLivePerson != null) {
            mLivePerson.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mLivePerson != null) {
            mLivePerson.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
