/*
 * Bottom popup offering two payment choices. Each choice view is tagged with a platform constant,
 * and a tap forwards that number to the OnPayListener. Taps do not close the popup, and nothing is
 * forwarded until a listener is set.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.AnimManager;

/**
 * 选择支付方式窗口
 *
 */
public class XXPayMoneyWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Tag values stored on the choice views and passed unchanged to onPay.
     */
    public static final int PLATFORM_ALIPAY = 0;
    public static final int PLATFORM_WECHAT = 1;

    Activity mContext;
    View mRootView;
    View view_alipay, view_wechat;

    OnPayListener mOnPayListener;

    public XXPayMoneyWindow(Activity context) {
        mContext = context;
        init();
    }

    void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.xx_core_popupwindow_paymenu, null);
        view_alipay = mRootView.findViewById(R.id.layout_alipay);
        view_wechat = mRootView.findViewById(R.id.layout_wechat);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(mRootView);

        view_alipay.setTag(PLATFORM_ALIPAY);
        view_wechat.setTag(PLATFORM_WECHAT);
        view_alipay.setOnClickListener(this);
        view_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both a tag and a listener are required; a view tagged 0 reaches the listener as 0.
        if (v.getTag() != null && mOnPayListener != null) {
            mOnPayListener.onPay(Integer.parseInt(v.getTag().toString()));
        }
    }

    public void show(View view) {
        // The anchor goes straight to showAtLocation, so callers must supply a non-null view.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The two views get the same animation call except for the last argument, first 300 and
        // then 350.
        view_alipay.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 300));
        view_wechat.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 350));
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

    public static interface OnPayListener {
        void onPay(int platform);
    }
}
