/*
 * Bottom popup for picking and sending a gift. Gifts are loaded from AppDataManager into a list
 * shared with GiftAdapter, which pages them eight per ViewPager page as grids. A cell tap records
 * that gift's index as the adapter's current selection and reveals the count area. The count area
 * opens a GiftCountWindow, which writes the chosen quantity back through setNum, and the send
 * button passes the current gift and that quantity to the OnSendGiftListener. Showing refreshes
 * the balance and hides the count area, and dismissing clears the selection, so a gift must be
 * picked again after each reopening.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.toolbox.NetworkImageView;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.OnSendGiftListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.widget.textview.TintDrawableTextView;
import com.lorvotra.core.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GiftWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * Side length in dp of the square gift image in each grid cell, converted to pixels when the
     * cell is built.
     */
    static final int ITEM_WIDHT_DP = 45;

    private ViewPager mViewPager;
    private GiftAdapter mGiftAdapter;
    private CirclePageIndicator mCirclePageIndicator;
    private List<GiftBean> items;

    private RelativeLayout rl_gift_count;
    private TextView tv_present_total;
    private RelativeLayout rl_gitf_recharge;

    private TextView tv_send, tv_count;
    private ImageView iv_arrow_control;
    private View view_gift_count;
    private View view_location;
    private TintDrawableTextView tv_gitf_recharge;

    private GiftCountWindow mGiftCountWindow;
    private OnSendGiftListener mOnSendGiftListener;
    /**
     * Quantity sent with the gift; starts at 1, changes only through setNum, and survives
     * dismissals because dismiss clears only the gift selection.
     */
    private int num = 1;

    public GiftWindow(Activity context) {
        super(context);
    }

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        this.mOnSendGiftListener = onSendGiftListener;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_send) {
            onClickSendGift();
        } else if (v == view_gift_count) {
            onClickGiftCount(v);
        } else if (v == rl_gitf_recharge) {
            onClickRecharge();
        }
    }

    private void onClickRecharge() {
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        boolean isAlipay = false;
        if (onlineParamBean != null) {
            // With no online parameters cached, isAlipay stays false and the exchange screen opens
            // instead of the balance screen.
            isAlipay = onlineParamBean.getModule().isPay();
        }
        if (isAlipay) {
            XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity", "activity_user_balance");
        } else {
            XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity", "activity_exchange");
        }
        // The gift window closes after launching either screen; the balance label is refreshed by
        // updateBalance on the next show.
        dismiss();
    }

    private void onClickGiftCount(View v) {
        setCountArrowShow();
        // Needs show to have run first, because view_location is the anchor saved there. The count
        // popup sits at the bottom-left of that anchor, raised by the tapped view's height plus
        // its bottom padding.
        mGiftCountWindow.showAtLocation(view_location, Gravity.BOTTOM | Gravity.LEFT, 0, v.getHeight() + v.getPaddingBottom());
    }

    private void onClickSendGift() {
        if (mOnSendGiftListener != null) {
            GiftBean gift = mGiftAdapter.getCurrentGift();
            // getCurrentGift returns null when nothing is selected, for example right after a
            // reopening, and then nothing is sent.
            if (gift != null) {
                mOnSendGiftListener.onSendGift(gift, num);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mGiftAdapter != null) {
            // Resetting sets current back to -1 and unselects every cell; the null check covers
            // the case where the adapter does not exist yet.
            mGiftAdapter.reset();
        }
    }

    @Override
    protected void initFirst() {
        // Created once here and reused for every count choice; passing this lets it call setNum
        // and the arrow methods back.
        mGiftCountWindow = new GiftCountWindow((Activity) mContext, this);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_view_present, null);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // rl_gift_count and view_gift_count both resolve R.id.layout_gift_count, so visibility
        // changes and clicks act on the same view.
        rl_gift_count = (RelativeLayout) findViewById(R.id.layout_gift_count);
        tv_present_total = (TextView) findViewById(R.id.tv_present_total);
        rl_gitf_recharge = (RelativeLayout) findViewById(R.id.rl_gitf_recharge);
        tv_send = (TextView) findViewById(R.id.tv_send);
        view_gift_count = findViewById(R.id.layout_gift_count);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_arrow_control = (ImageView) findViewById(R.id.iv_arrow_control);
        tv_gitf_recharge = (TintDrawableTextView) findViewById(R.id.tv_gitf_recharge);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
        initTheme();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {

        ConfigTheme mConfigTheme = ConfigInit.getmConfigTheme();

        tv_gitf_recharge.setTextColor(mConfigTheme.getColorMain());
        tv_gitf_recharge.setDrawableTint(TintDrawableTextView.DRAWABLE_TYPE.DRAWABLE_RIGHT, mConfigTheme.getColorMain());
    }

    @Override
    protected void initData() {

        // The adapter keeps this same list object, so getGiftList fills it in place and notifies
        // the adapter rather than handing over a new list.
        items = new ArrayList<GiftBean>();
        mGiftAdapter = new GiftAdapter(mContext, items);
        mViewPager.setAdapter(mGiftAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        getGiftList();
    }

    @Override
    protected void initListener() {
        // Relies on initData having already created mGiftAdapter.
        mGiftAdapter.setOnItemSelectedListener(new OnSelectedListener());
        tv_send.setOnClickListener(this);
        view_gift_count.setOnClickListener(this);
        rl_gitf_recharge.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    public void showGitCount(boolean show) {
        if (show) {
            rl_gift_count.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the count area's space, so the layout does not
            // shift when a gift is first selected.
            rl_gift_count.setVisibility(View.INVISIBLE);
        }
    }

    private class OnSelectedListener implements GiftAdapter.OnSelectedListener {

        @Override
        public void onSelect(int position) {
            showGitCount(true);
        }

    }

    public static class GiftAdapter extends PagerAdapter {

        /**
         * Index into items of the selected gift, or -1 when none is selected.
         */
        int current = -1;
        Context mContext;
        List<GiftBean> items;
        private OnSelectedListener listener;

        /**
         * Every grid cell view created so far, across all pages; restLastSelected walks this list
         * to clear the highlight everywhere.
         */
        List<View> views;

        public GiftAdapter(Context context, List<GiftBean> items) {
            this.mContext = context;
            this.items = items;
            views = new ArrayList<View>();
        }

        public GiftBean getCurrentGift() {
            // Returns null for -1 or for any index past the end of items.
            if (current < 0 || current >= items.size())//不正确的数据
                return null;
            return items.get(current);
        }

        public void setOnItemSelectedListener(OnSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            // Eight gifts per page, rounded up: 17 gifts give ceil(2.125) = 3 pages, and the last
            // page holds one gift.
            return (int) Math.ceil(items.size() / 8.0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder vh = new ViewHolder(mContext);
            // Each page gets its own holder and grid adapter, keyed by the page position.
            vh.init(position);
            container.addView(vh.view_parent);
            return vh.view_parent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing only detaches the page; its cells stay in views.
            container.removeView((View) object);
        }

        private class ViewHolder implements AdapterView.OnItemClickListener {
            Context mContext;
            int position;
            GridView gv_pre;
            View view_parent;
            GiftItemAdapter mGiftItemAdapter;

            public ViewHolder(Context context) {
                mContext = context;
            }

            void init(int position) {
                this.position = position;
                view_parent = LayoutInflater.from(mContext).inflate(R.layout.xx_core_view_grid, null);
                gv_pre = (GridView) view_parent.findViewById(R.id.gv_pre);

                mGiftItemAdapter = new GiftItemAdapter(position);
                gv_pre.setAdapter(mGiftItemAdapter);
                gv_pre.setOnItemClickListener(this);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a cell on this page to a gift index: cell 3 on page 2 is 2 * 8 + 3 =
                // 19.
                int giftIndex = this.position * 8 + position;
                // A tap on an empty trailing cell, such as index 19 with only 17 gifts, changes
                // nothing.
                if (giftIndex <= items.size() - 1) {//忽略没有礼物的格子
                    current = giftIndex;
                    // Clears every other cell before marking the tapped one, so only one cell is
                    // highlighted at a time.
                    restLastSelected();
                    view.setSelected(true);

                    if (listener != null) {
                        listener.onSelect(current);
                    }
                }
            }

        }

        private class GiftItemAdapter extends BaseAdapter {
            int index;

            public GiftItemAdapter(int index) {
                this.index = index;
            }

            @Override
            public int getCount() {
                // Always eight cells, so the last page shows empty cells after the remaining
                // gifts.
                return 8;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // This resolves to the nested cell ViewHolder below, not the page ViewHolder
                // above.
                ViewHolder vh;
                // A recycled cell is reused through its tag; otherwise a new holder inflates a
                // cell and adds it to views.
                if (convertView != null && convertView.getTag() != null) {

                    vh = (ViewHolder) convertView.getTag();
                } else {
                    vh = new ViewHolder(mContext);
                }
                vh.setData(position);

                return vh.view_parent;
            }

            private class ViewHolder {
                Context mContext;
                boolean isInit = false;
                View view_parent;
                TextView tv_name, tv_gift_money;
                NetworkImageView iv_pre, niv_gift_money_icon;
                View view_pre;

                public ViewHolder(Context context) {
                    mContext = context;
                    view_parent = LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_gift, null);
                    view_pre = view_parent.findViewById(R.id.layout_pre);
                    iv_pre = (NetworkImageView) view_parent.findViewById(R.id.iv_pre);
                    niv_gift_money_icon = (NetworkImageView) view_parent.findViewById(R.id.niv_gift_money_icon);
                    tv_name = (TextView) view_parent.findViewById(R.id.tv_name);
                    tv_gift_money = (TextView) view_parent.findViewById(R.id.tv_gift_money);
                    // Registering the cell here lets later selection changes reach it.
                    views.add(view_parent);
                    UIManager.setViewSquareLength(iv_pre, UIManager.dpToPx(ITEM_WIDHT_DP));
                    // The tag lets getView find this holder again when the view is recycled.
                    view_parent.setTag(this);

                    initTheme();
                }

                /**
                 * 初始化主题
                 */
                private void initTheme() {
                    ConfigTheme configTheme = ConfigInit.getmConfigTheme();

                    view_pre.setBackgroundDrawable(configTheme.getGiftSelectDrawable());

                    tv_name.setTextColor(configTheme.getGiftTextSelectColor());
                    tv_gift_money.setTextColor(configTheme.getGiftTextSelectColor());
                }

                void setData(int position) {
                    // getCount here is the grid adapter's, which returns 8, so the index is the
                    // cell position plus the page number times eight.
                    int giftIndex = position + index * getCount();

                    // Cells past the end get no data and keep whatever they last showed, or the
                    // bare layout if they are new.
                    if (items != null && giftIndex < items.size()) {//防止超出
                        GiftBean item = items.get(giftIndex);
                        // Clearing the bitmap first stops a recycled cell from showing the
                        // previous gift's image while the new URL loads.
                        iv_pre.setImageBitmap(null);
                        iv_pre.setImageUrl(item.getMiniImage(), ImageUtil.get(mContext).getImageLoader());
                        tv_name.setText(item.getName());
                        tv_gift_money.setText(String.valueOf(item.getValue()));

                        // The currency icon comes from the global score settings and is skipped
                        // when those are not available.
                        GlobalScoreBean globalScoreBean = AppDataManager.get().getGlobalScoreBean();
                        if (globalScoreBean != null) {
                            niv_gift_money_icon.setImageUrl(globalScoreBean.getIcon(), ImageUtil.get(mContext).getImageLoader());
                        }
                    }
                }
            }
        }

        public void setCurrentSelected(int position) {
            // The same position indexes both items and views; positions past the last gift are
            // ignored.
            if (position <= items.size() - 1) {
                restLastSelected();
                this.current = position;
                views.get(position).setSelected(true);
            }
        }

        public void restLastSelected() {
            for (View view : views) {
                view.setSelected(false);
            }
        }

        public void reset() {
            current = -1;
            restLastSelected();
        }

        private interface OnSelectedListener {
            void onSelect(int position);
        }

    }

    void setNum(int num) {
        this.num = num;
        // The label shows the same value that onClickSendGift will send.
        tv_count.setText(String.valueOf(num));
    }

    void setCountArrowShow() {
        // The arrow's selected state marks the count popup as open; GiftCountWindow.dismiss clears
        // it.
        iv_arrow_control.setSelected(true);
    }

    void setCountArrowHide() {
        iv_arrow_control.setSelected(false);
    }

    /**
     * 弹出礼物框
     */
    public void show(View view) {
        // The balance is read again on every show, so spending since the last display is
        // reflected.
        updateBalance();
        // Saved as the anchor for the count popup in onClickGiftCount.
        this.view_location = view;
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The count area stays hidden until a gift is picked, because onSelect is what makes it
        // visible.
        showGitCount(false);
    }

    /**
     * 获取礼物列表
     */
    private void getGiftList() {
        // This local list shadows the field, hence the qualified GiftWindow.this.items below; a
        // null result leaves the pager at zero pages.
        List<GiftBean> items = AppDataManager.get().getAllGift();
        if (items != null) {
            GiftWindow.this.items.addAll(items);
            mGiftAdapter.notifyDataSetChanged();
            // Keeps every page alive instead of letting the pager destroy off-screen ones, so
            // their cells remain in views.
            mViewPager.setOffscreenPageLimit(mGiftAdapter.getCount());
        }
    }

    public void updateBalance() {
        int balance = UserManager.get().getMyMoney();
        // 显示余额
        if (balance < 0) {
            // A negative balance is shown as 0; for example, -5 displays "0".
            balance = 0;
        }
        tv_present_total.setText(String.valueOf(balance));
    }

}
