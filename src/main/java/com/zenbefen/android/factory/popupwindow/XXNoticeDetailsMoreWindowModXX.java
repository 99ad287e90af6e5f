/*
 * Small fixed-size menu with cancel and edit entries that drops down from an anchor view, offset
 * by coordinates given at construction, and forwards taps to an OnEventClickListener. A tap does
 * not close the menu; the listener decides what happens next.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.manager.AnimManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;

public class XXNoticeDetailsMoreWindowModXX extends ModXXBasePopupWindow implements View.OnClickListener {

    private LinearLayout mLl_notice_details_more;
    private TextView mTv_notice_details_more_cancel;
    private TextView mTv_notice_details_more_edit;

    private OnEventClickListener mOnEventClickListener;
    /**
     * x and y are stored at construction and read only by show to compute the dropdown offset.
     */
    private int x;
    private int y;

    public XXNoticeDetailsMoreWindowModXX(Context context, int x, int y) {
        super(context);
        this.x = x;
        this.y = y;
        init();
    }

    @Override
    protected void initFirst() {
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Fixed 90 by 98 dp size, converted through Util.dip2px.
        setWidth(Util.dip2px(90));
        setHeight(Util.dip2px(98));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_notice_details_more_dialog_layout, null);
    }

    @Override
    protected void initView() {
        mLl_notice_details_more = (LinearLayout) findViewById(R.id.ll_notice_details_more);
        mTv_notice_details_more_cancel = (TextView) findViewById(R.id.tv_notice_details_more_cancel);
        mTv_notice_details_more_edit = (TextView) findViewById(R.id.tv_notice_details_more_edit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mTv_notice_details_more_cancel.setOnClickListener(this);
        mTv_notice_details_more_edit.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on either entry are ignored.
        if (mOnEventClickListener != null) {
            if (view == mTv_notice_details_more_cancel) {
                mOnEventClickListener.onCancel();
            } else if (view == mTv_notice_details_more_edit) {
                mOnEventClickListener.onEdit();
            }
        }
    }

    public void show(View view) {
        if (view != null) {
            // The offset is x minus dip2px(370) horizontally and y minus dip2px(30) vertically.
            // For example, when x equals dip2px(370) and y equals dip2px(30), both offsets are 0
            // and the menu sits directly below the anchor. A null anchor shows nothing and sets no
            // animation.
            showAsDropDown(view, x - Util.dip2px(370), y - Util.dip2px(30));
            // The fade-in, with 100 passed to AnimManager, is attached after the window is placed.
            mLl_notice_details_more.setAnimation(AnimManager.get().getShowAlphaAnimation(100));
        }
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        mOnEventClickListener = onEventClickListener;
    }

    /**
     * Callbacks for the two entries; neither carries the view or any position.
     */
    public interface OnEventClickListener {
        void onCancel();

        void onEdit();
    }
}
