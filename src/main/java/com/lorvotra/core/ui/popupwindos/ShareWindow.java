/*
 * Bottom popup offering four share targets and an optional report entry. Each share view is tagged
 * with one of the platform constants, and onClick forwards that number to the OnShareListener. The
 * untagged report view instead opens a dialog of reasons read from resources and forwards the
 * chosen text through onReport. No tap does anything until a listener is set, and these taps do
 * not close the popup.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.AnimManager;

public class ShareWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Tag values given to the share views and passed unchanged to onShare.
     */
    public static final int PLATFORM_WEIBO = 0;
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHATMOMENTS = 2;
    public static final int PLATFORM_QZONE = 3;

    Activity mContext;
    View mRootView;
    View view_weibo, view_wechat, view_wechatmoments, view_qzone, view_report;
    /**
     * Set only through setShowReport, which also toggles the report view.
     */
    boolean isShowReport;

    OnShareListener mOnShareListener;

    public ShareWindow(Activity context) {
        mContext = context;
        init();
    }

    void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.xx_core_view_share, null);
        view_weibo = mRootView.findViewById(R.id.layout_weibo);
        view_wechat = mRootView.findViewById(R.id.layout_wechat);
        view_wechatmoments = mRootView.findViewById(R.id.layout_wechatmoments);
        view_qzone = mRootView.findViewById(R.id.layout_qzone);
        view_report = mRootView.findViewById(R.id.layout_report);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(mRootView);

        view_weibo.setTag(PLATFORM_WEIBO);
        view_wechat.setTag(PLATFORM_WECHAT);
        view_wechatmoments.setTag(PLATFORM_WECHATMOMENTS);
        view_qzone.setTag(PLATFORM_QZONE);

        view_weibo.setOnClickListener(this);
        view_wechat.setOnClickListener(this);
        view_wechatmoments.setOnClickListener(this);
        view_qzone.setOnClickListener(this);
        view_report.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on every entry, including report, do nothing.
        if (mOnShareListener != null) {
            if (v.getTag() != null) {
                mOnShareListener.onShare(Integer.parseInt(v.getTag().toString()));
            } else if (v.getId() == R.id.layout_report) {
                showReportReasonDialog();
            }
        }
    }

    public void show(View view) {
        // A null anchor means nothing is shown and no animations are set.
        if (view != null) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // Each view gets the same animation call with only the last argument raised by 50,
            // going from the first view to the fourth.
            view_weibo.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 300));
            view_wechat.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 350));
            view_wechatmoments.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 400));
            view_qzone.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 450));
        }
    }

    /**
     * 是否显示举报
     *
     * @param isShowReport
     */
    public void setShowReport(boolean isShowReport) {
        this.isShowReport = isShowReport;
        if (isShowReport) {
            view_report.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the report entry's space from the layout.
            view_report.setVisibility(View.GONE);
        }
    }

    /**
     * 举报
     */
    public void showReportReasonDialog() {
        // Skips the dialog while the activity is closing, so nothing is shown over an activity
        // that is going away.
        if (!mContext.isFinishing()) {
            final String[] items = mContext.getResources().getStringArray(R.array.report_reason);
            Dialog dlg = new AlertDialog.Builder(mContext).setTitle(R.string.dialog_report_title).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The last reason in the array is never reported; choosing it only closes the
                    // dialog, as every choice does.
                    if (which < items.length - 1) {
                        mOnShareListener.onReport(items[which]);
                    }
                    dialog.dismiss();
                }
            }).create();
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();

            Context context = dlg.getContext();
            // Looks up the platform's title divider by name after show, when the dialog's views
            // exist.
            int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dlg.findViewById(divierId);
            // 部分系统主题没有标题分隔线
            if (divider != null) {
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.xx_base_divider_dialog_header));
            }
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    public static interface OnShareListener {
        void onShare(int platform);

        void onReport(String reason);
    }
}
