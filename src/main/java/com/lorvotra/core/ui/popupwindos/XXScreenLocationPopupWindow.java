/*
 * Shows a full-screen menu popup with a shaded backdrop and a list of titles read from a string
 * array resource. Picking a row opens one of two user screens and then closes the popup. Opening
 * plays an entrance animation on both the shade and the list. Closing is delayed: dismiss only
 * starts exit animations, and the real window dismissal runs when the shade's exit animation ends.
 * Tapping the shade also closes the popup through the same animated path.
 */
package com.lorvotra.core.ui.popupwindos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;

public class XXScreenLocationPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private View view_location_shade;
    private RelativeLayout rl_location_list;

    private ListView lv_item;
    /**
     * These are the list positions the item click switch handles; position 2 has a constant but no
     * case, so that row only closes the popup.
     */
    private static final int FLAG_MY_ANCHOR = 0;//我的主播
    private static final int FLAG_PERSON_INFORMATION = 1;//个人信息
    private static final int FLAG_LIVE_BOOKING = 2;//直播预约

    private String[] itemTitleList;
    private XXPopAdapter adapter;

    public XXScreenLocationPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
        // Sized to the whole screen so the shade view can cover everything around the list; the
        // transparent drawable lets the layout's own shade show through, and focus with outside
        // touch lets taps beyond the window close it.
        this.setWidth(UIManager.getScreenWidth());
        this.setHeight(UIManager.getScreenHeight());
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_pop_location_rootview, null);
    }

    @Override
    protected void initView() {
        lv_item = (ListView) findViewById(R.id.lv);
        view_location_shade = findViewById(R.id.view_location_shade);
        rl_location_list = (RelativeLayout) findViewById(R.id.rl_location_list);

        // The adapter's row count follows this array's length, so the positions matched in the
        // click switch depend on the order of entries in the resource.
        itemTitleList = mContext.getResources().getStringArray(R.array.xx_core_pop_more_choose);
        adapter = new XXPopAdapter(itemTitleList);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both navigation calls pass the current user bean; any position other than 0 or 1
                // falls through to the dismiss below with no navigation.
                switch (position) {
                    case FLAG_MY_ANCHOR:
                        XingXiuController.goToMyAnchor(mContext, UserManager.get().getUserBean());
                        break;
                    case FLAG_PERSON_INFORMATION:
                        XingXiuController.goToAnchor(mContext, UserManager.get().getUserBean());
                        break;
                }
                dismiss();

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Needs initView to have run first, since view_location_shade is null until then.
        view_location_shade.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == view_location_shade.getId()) {
            dismiss();

        }
    }

    /**
     * Animations start after the window is shown so the views are attached; the shade uses its
     * resource animation while the list gets a scale animation built in code.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startShapeAnim();
        startListAnim();
    }

    private void startListAnim() {
        // X stays at full scale while Y grows from 0 to 1 around the default pivot at the
        // top-left, so over 250 ms the list unrolls downward from its top edge.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        sa.setDuration(250);
        lv_item.startAnimation(sa);
    }

    private void startShapeAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_shape_show_hide);
        view_location_shade.startAnimation(animation);
    }

    /**
     * Does not call super.dismiss directly: the window stays open until the shade's exit animation
     * ends, and the list's exit animation runs alongside it.
     */
    @Override
    public void dismiss() {
        dismissShapeAnim();
        dismissListAnim();
    }

    private void dismissListAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_list_exit);
        lv_item.startAnimation(animation);
    }

    private void dismissShapeAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_shape_hide_show);
        view_location_shade.startAnimation(animation);
        // The listener is attached right after startAnimation; it still fires, because the
        // animation only begins on the next drawing pass.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Gives the anonymous listener a way to reach BasePopupWindow's dismiss, which the overridden
     * dismiss here no longer calls.
     */
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Caches the row's title view so recycled rows skip findViewById.
     */
    private class XXPopViewHolder {
        private TextView tv_title;

        public XXPopViewHolder(View rootView) {
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        }

        public void initItemData(String[] title, int position) {
            tv_title.setText(title[position]);
        }
    }

    private class XXPopAdapter extends BaseAdapter {
        private String[] titles;

        public XXPopAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null array yields an empty list instead of a crash.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the title string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XXPopViewHolder holder = null;
            // A fresh row is inflated and its holder stored as the tag; a recycled row carries
            // that tag, so the cast below holds as long as every row comes from this branch.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_core_pop_location_item, parent, false);
                holder = new XXPopViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (XXPopViewHolder) convertView.getTag();
            }
            holder.initItemData(titles, position);
            return convertView;
        }
    }
}
