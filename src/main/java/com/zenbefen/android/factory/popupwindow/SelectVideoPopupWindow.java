/*
 * Bottom sheet for a host's video choice with take, send and cancel entries, each reported to an
 * OnVideoSelectedListener as key 0, 1 or 2. showPopupWindow lowers the activity window's alpha to
 * 0.7 while the sheet is open, puts it back to 1.0 from the dismiss listener, and routes the Back
 * key on root_view to dismissPopupWindow. Clicks only report the key; closing the sheet after a
 * choice is left to the listener.
 */
package com.zenbefen.android.factory.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

public class SelectVideoPopupWindow extends ModXXBasePopupWindow implements View.OnClickListener {

    private TextView takeVideoBtn, cancelBtn,sendVideoBtn;

    private OnVideoSelectedListener mOnVideoSelectedListener;

    /**
     * Callback with the clicked view and a key: 0 for take, 1 for send, 2 for cancel.
     */
    public interface OnVideoSelectedListener {
        public void OnVideoSelected(View view, int key);
    }

    public void setOnSelectedListener(OnVideoSelectedListener onSelectedListener) {
        mOnVideoSelectedListener = onSelectedListener;
    }

    public SelectVideoPopupWindow(Context context) {
        super(context);
        init();
    }

    @Override
    protected void initFirst() {
        // A background drawable with no bitmap draws nothing but gives the window a background,
        // alongside outside-touch dismissal.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        // The inflated layout must contain the three video_selector ids, because initView casts
        // each lookup to TextView.
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_video_selector_layout, null);
    }

    @Override
    protected void initView() {
        takeVideoBtn = (TextView) findViewById(R.id.video_selector_take_btn);
        sendVideoBtn = (TextView) findViewById(R.id.video_selector_send_btn);
        cancelBtn = (TextView) findViewById(R.id.video_selector_cancel_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        takeVideoBtn.setOnClickListener(this);
        sendVideoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    public void showPopupWindow(final Activity activity, View parent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The host activity stays dimmed until the dismiss listener below runs.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // Any earlier dismiss listener is replaced here, so a caller that needs its own dismiss
        // callback must set it after this call.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // Back is consumed and closes the sheet; other key codes return false so normal handling
        // continues.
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
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopupWindow() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The sheet is matched by view id, so the entry order in the layout does not affect which
        // key is sent.
        int id = view.getId();
        if (id == R.id.video_selector_take_btn) {
            if (mOnVideoSelectedListener != null) {
                mOnVideoSelectedListener.OnVideoSelected(view, 0);
            }
        } else if (id == R.id.video_selector_send_btn) {
            if (mOnVideoSelectedListener != null) {
                mOnVideoSelectedListener.OnVideoSelected(view, 1);
            }
        } else if (id == R.id.video_selector_cancel_btn) {
            // Cancel is reported as key 2 like the other entries and does not dismiss the sheet
            // here.
            if (mOnVideoSelectedListener != null) {
                mOnVideoSelectedListener.OnVideoSelected(view, 2);
            }
        }
    }
}
