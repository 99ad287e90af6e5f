/*
 * Bottom sheet with take-photo, pick-picture and cancel buttons, full width and as tall as its
 * content. Each click is turned into a key and handed to the listener set through
 * setOnSelectedListener; showPopupWindow anchors the window to the bottom of the activity's decor
 * view, and dismissPopupWindow closes it.
 */
package cn.zenbefen.base.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.base.R;

/**
 * 选择图片的底部弹窗: take photo (0), pick a picture (1) or cancel (2), reported to the listener,
 * which decides when to dismiss.
 */
public class SelectPicturePopupWindow extends BasePopupWindow implements View.OnClickListener {

    public interface OnSelectedListener {
        void OnSelected(View view, int key);
    }

    private OnSelectedListener mOnSelectedListener;

    public SelectPicturePopupWindow(Context context) {
        super(context);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    @Override
    protected void initFirst() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable together with focusable and outside-touchable lets a
        // touch outside the window or the back key close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        // Inflated with a null parent, so the layout root's own size attributes are not applied;
        // the size comes from setWidth and setHeight in initFirst.
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_picture_selector_layout, null);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Runs after the base constructor has set root_view; each id must exist in the inflated
        // layout, or findViewById returns null and this throws.
        findViewById(R.id.picture_selector_take_photo_btn).setOnClickListener(this);
        findViewById(R.id.picture_selector_pick_picture_btn).setOnClickListener(this);
        findViewById(R.id.picture_selector_cancel_btn).setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    public void showPopupWindow(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopupWindow() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mOnSelectedListener == null) {
            return;
        }
        int id = v.getId();
        // Any id other than the two picture buttons maps to 2, so the cancel button, or any other
        // view given this listener, reports 2.
        int key = id == R.id.picture_selector_take_photo_btn ? 0 : id == R.id.picture_selector_pick_picture_btn ? 1 : 2;
        mOnSelectedListener.OnSelected(v, key);
    }
}
