/*
 * Bottom popup listing five report reasons and a cancel button. Each click is forwarded to the
 * listener with an index and the tapped label, and the popup stays open until someone calls
 * dismissPopupWindow. A back-key handler is attached each time it is shown.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

public class ModXXSelectReportPopupWindow extends ModXXBasePopupWindow implements View.OnClickListener {
    private TextView mTv_selector_type1;
    private TextView mTv_selector_type2;
    private TextView mTv_selector_type3;
    private TextView mTv_selector_type4;
    private TextView mTv_selector_type5;
    private TextView mTv_selector_cancel;

    private OnSelectedListener mOnSelectedListener;

    public ModXXSelectReportPopupWindow(Context context) {
        super(context);

        // Setup runs here, so the six text views are looked up and wired before any show call.
        init();
    }

    @Override
    protected void initFirst() {
        //主动设置背景透明即可让动画生效
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast); //设置动画
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_report_selector_layout, null);
    }

    @Override
    protected void initView() {
        mTv_selector_type1 = (TextView) findViewById(R.id.tv_selector_type1);
        mTv_selector_type2 = (TextView) findViewById(R.id.tv_selector_type2);
        mTv_selector_type3 = (TextView) findViewById(R.id.tv_selector_type3);
        mTv_selector_type4 = (TextView) findViewById(R.id.tv_selector_type4);
        mTv_selector_type5 = (TextView) findViewById(R.id.tv_selector_type5);
        mTv_selector_cancel = (TextView) findViewById(R.id.tv_selector_cancel);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mTv_selector_type1.setOnClickListener(this);
        mTv_selector_type2.setOnClickListener(this);
        mTv_selector_type3.setOnClickListener(this);
        mTv_selector_type4.setOnClickListener(this);
        mTv_selector_type5.setOnClickListener(this);
        mTv_selector_cancel.setOnClickListener(this);

    }

    @Override
    protected void initOther() {

    }

    public void showPopupWindow(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Set on each show, replacing the previous handler. The back key closes the popup and is
        // consumed; other keys are passed on.
        root_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupWindow();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissPopupWindow() {
        dismiss();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * index is 1 to 5 for the reason rows, with that row's current text, and 6 for cancel, with
     * null text.
     */
    public interface OnSelectedListener {
        void OnReportSelected(View view, int index, String selected);
    }

    @Override
    public void onClick(View v) {
        // No branch dismisses the popup, so the listener decides whether to close it after a
        // choice.
        int id = v.getId();
        if (id == R.id.tv_selector_type1) {
            if (mOnSelectedListener != null) {
                // The label is read from the view at click time, so text changed after setup is
                // what the listener receives.
                mOnSelectedListener.OnReportSelected(v, 1, String.valueOf(mTv_selector_type1.getText()));
            }
        } else if (id == R.id.tv_selector_type2) {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.OnReportSelected(v, 2, String.valueOf(mTv_selector_type2.getText()));
            }
        } else if (id == R.id.tv_selector_type3) {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.OnReportSelected(v, 3, String.valueOf(mTv_selector_type3.getText()));
            }
        } else if (id == R.id.tv_selector_type4) {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.OnReportSelected(v, 4, String.valueOf(mTv_selector_type4.getText()));
            }
        } else if (id == R.id.tv_selector_type5) {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.OnReportSelected(v, 5, String.valueOf(mTv_selector_type5.getText()));
            }
        } else if (id == R.id.tv_selector_cancel) {
            if (mOnSelectedListener != null) {
                // Cancel sends no label; listeners must check for index 6 or null before using the
                // text.
                mOnSelectedListener.OnReportSelected(v, 6, null);
            }
        }
    }
}
