/*
 * Shows a small popup with one row per gift group from AppDataManager, each row showing its amount
 * and name. Rows are built during construction and rebuilt when shown if the list was then null or
 * empty. Tapping a row closes the popup and hands that row's amount to the owning GiftWindow
 * through setNum. Every dismissal also tells GiftWindow to clear its count arrow, so the arrow
 * state follows this popup.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.manager.AppDataManager;

import java.util.List;

/**
 * 礼物数量
 *
 */
public class GiftCountWindow extends PopupWindow implements View.OnClickListener {
    Activity mContext;
    View mRootView;

    ViewGroup view_group_parent;
    List<GiftGroupBean> items;
    /**
     * Last amount picked; starts at 1 and is overwritten from the tapped row's tag.
     */
    int num = 1;
    Handler mHandler;
    GiftWindow mGiftWindow;

    public GiftCountWindow(Activity context, GiftWindow giftWindow) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
        this.mGiftWindow = giftWindow;
        init();
    }

    void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.xx_core_view_gift_count, null);
        view_group_parent = (ViewGroup) mRootView.findViewById(R.id.layout_group_parent);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(mRootView);
        getGroupPresentList();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Retries the load when construction found no groups, so groups that become available
        // later appear the next time the popup opens.
        if (items == null || items.size() == 0) {
            getGroupPresentList();
        }
    }

    private void getGroupPresentList() {
        items = AppDataManager.get().getAllGiftGroup();
        setGiftGroupCount();
    }

    void setGiftGroupCount() {
        if (items != null) {
            // Clearing first keeps a rebuild from adding a second copy of every row; when items is
            // null the old rows stay as they were.
            view_group_parent.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                GiftGroupBean item = items.get(i);

                View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_gift_group, null);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);

                tv_num.setText(String.valueOf(item.getAmount()));
                tv_tag.setText(item.getName());

                // The amount is stored as the row's tag so onClick can read it back: a group with
                // amount 10 tags its row 10, and a tap sets the count to 10.
                view.setTag(Integer.valueOf(item.getAmount()));
                view.setOnClickListener(this);
                view_group_parent.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the tag check, so a tap on any registered view closes the popup even
        // if it carries no amount.
        dismiss();
        if (v.getTag() != null) {
            num = Integer.parseInt(v.getTag().toString());
            mGiftWindow.setNum(num);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissal from any path, including outside touches, resets the arrow that GiftWindow set
        // before opening this popup.
        mGiftWindow.setCountArrowHide();
    }

}
