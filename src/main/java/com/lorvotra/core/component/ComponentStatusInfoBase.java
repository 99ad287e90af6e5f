/*
 * Base for status components that send like and unlike requests for content through ActionRest and
 * tell subclasses when each one succeeds. Subclasses supply a small view and the two success
 * hooks. like and unLive call the server and, on success, post the matching hook and a
 * confirmation toast to mHandler; errors only toast the NetCode message. Both requests are skipped
 * for an empty id, and results that arrive after the Activity starts finishing are dropped.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.ActionRest;

import org.json.JSONObject;

/**
 * 状态（外围）基类
 *
 */
public abstract class ComponentStatusInfoBase extends ComponentBase {

    /**
     * Zero delay, yet the success work still goes through mHandler, so it runs as a later message
     * rather than inside the network callback.
     */
    private static final long LIVE_SUCCESS_DELAY = 0;
    /**
     * Type sent with every like and unlike, so both calls target content items.
     */
    private static final String LIKE_TYPE = "content";
    private ActionRestEngine actionRestEngine;

    public ComponentStatusInfoBase(Context context) {
        super(context);
        actionRestEngine = new ActionRest();
    }

    /**
     * 获取小视图
     */
    public abstract View getSmallView();

    /**
     * 点赞成功后调用，子类实现
     */
    protected abstract void onLikeSuccess();

    /**
     * 取消点赞成功后调用，子类实现
     */
    protected abstract void onUnLikeSuccess();

    /**
     * 点赞
     */
    protected void like(String id) {
        if (!TextUtils.isEmpty(id)) {
            actionRestEngine.like(id, LIKE_TYPE, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // mContext is cast to Activity, so subclasses must be built with an Activity
                    // context; the hook runs only after the server confirms the like.
                    if (!((Activity) mContext).isFinishing()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onLikeSuccess();
                                CustomToast.makeText(mContext.getString(R.string.tips_like_success), Toast.LENGTH_SHORT).show();
                            }
                        }, LIVE_SUCCESS_DELAY);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!((Activity) mContext).isFinishing()) {
                        CustomToast.makeText(code.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 取消点赞
     */
    protected void unLive(String id) {
        // Same flow as like but with the unlike endpoint and onUnLikeSuccess; an empty id sends
        // nothing.
        if (!TextUtils.isEmpty(id)) {
            actionRestEngine.unLike(id, LIKE_TYPE, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (!((Activity) mContext).isFinishing()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUnLikeSuccess();
                                CustomToast.makeText(mContext.getString(R.string.tips_unlike_success), Toast.LENGTH_SHORT).show();
                            }
                        }, LIVE_SUCCESS_DELAY);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!((Activity) mContext).isFinishing()) {
                        CustomToast.makeText(code.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
