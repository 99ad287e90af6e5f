/*
 * Pages gifts into grids of eight for a ViewPager and tracks one selected gift by its index in the
 * full list. Each page gets an inner ViewHolder that inflates a grid and a
 * ModXingXiuGiftItemAdapter for that page. Every cell the grid creates adds itself to the shared
 * views list, and destroyItem removes that page's cells again. A tap in a grid clears the
 * selection across all registered cells, marks the tapped cell, stores its index in current and
 * notifies the OnSelectedListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ModXingXiuGiftGridView;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModXingXiuGiftAdapter extends PagerAdapter {

    List<XXGiftBean> items;
    List<View> views;
    Context mContext;
    /**
     * Index of the selected gift in items, or -1 when nothing is selected.
     */
    int current = -1;

    public ModXingXiuGiftAdapter(Context context, List<XXGiftBean> beans) {
        mContext = context;
        items = beans;
        views = new ArrayList<>();
    }

    /**
     * Returns null while nothing is selected or when current is outside the list.
     */
    public XXGiftBean getCurrentGift() {
        if (current >= 0 && current < items.size()) {
            return items.get(current);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // One page per eight gifts, rounded up: 17 gifts give ceil(2.125) = 3 pages, and a null or
        // empty list gives 0.
        return (int) (items == null || items.size() == 0 ? 0 : Math.ceil(items.size() / 8.0d));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the comparison is by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder vh = new ViewHolder(mContext);
        vh.init(position);
        container.addView(vh.view_parent);
        return vh.view_parent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Finds the grid adapter of the page being destroyed, then drops every registered cell
        // whose owner is that adapter, so later selection resets no longer touch cells of detached
        // pages.
        Object pageAdapter = ((ModXingXiuGiftGridView) ((View) object).findViewById(R.id.gv_gift)).getAdapter();
        Iterator<View> it = views.iterator();
        while (it.hasNext()) {
            if (((ModXingXiuGiftItemAdapter.ViewHolder) it.next().getTag()).owner == pageAdapter) {
                it.remove();
            }
        }
    }

    private OnSelectedListener listener;

    public void setOnItemSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
        void onSelect(int position);
    }

    /**
     * Ignored when position is past the last gift. Otherwise every cell is cleared first, then the
     * cell showing that gift is marked selected.
     */
    public void setCurrentSelected(int position) {
        if (position <= items.size() - 1) {
            restLastSelected();
            current = position;
            for (View view : views) {
                if (((ModXingXiuGiftItemAdapter.ViewHolder) view.getTag()).giftIndex == position) {
                    view.setSelected(true);
                }
            }
        }
    }

    /**
     * Clears the selected state and hides the selection flag on each registered cell. The value of
     * current is left as it is.
     */
    public void restLastSelected() {
        for (View view : views) {
            view.setSelected(false);
            view.findViewById(R.id.view_gift_flag).setVisibility(View.GONE);
        }
    }

    /**
     * Clears both the stored selection and the marks on the cells.
     */
    public void reset() {
        current = -1;
        restLastSelected();
    }

    /**
     * Builds one page and handles the taps in its grid. Here, position is the page number.
     */
    private class ViewHolder implements AdapterView.OnItemClickListener{

        Context mContext;
        View view_parent;
        int position;
        ModXingXiuGiftGridView gv_gift;
        ModXingXiuGiftItemAdapter mGiftItemAdapter;

        public ViewHolder(Context context) {
            mContext = context;
        }

        void init(int _position) {
            position = _position;
            view_parent = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_view_grid, null);
            gv_gift = (ModXingXiuGiftGridView) view_parent.findViewById(R.id.gv_gift);
            mGiftItemAdapter = new ModXingXiuGiftItemAdapter(mContext, _position);
            gv_gift.setAdapter(mGiftItemAdapter);
            gv_gift.setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int _position, long l) {
            // Turns a cell on this page into an index in the full list: page 2, cell 3 gives 2 * 8
            // + 3 = 19.
            int giftIndex = position * 8 + _position;
            // Taps on the empty cells that fill out the last page are ignored.
            if (giftIndex <= items.size() - 1) {
                current = giftIndex;
                // Marks are cleared before the tapped cell is selected, so only one cell shows as
                // selected at a time.
                restLastSelected();
                view.setSelected(true);
                if (view.isSelected()) {
                    view.findViewById(R.id.view_gift_flag).setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onSelect(current);
                }
            }
        }
    }

    /**
     * Feeds one page's grid. Here, index is the page number, used to offset cell positions into
     * the gift list.
     */
    class ModXingXiuGiftItemAdapter extends BaseAdapter {

        Context mContext;
        int index;

        public ModXingXiuGiftItemAdapter(Context context, int _index) {
            mContext = context;
            index = _index;
        }

        @Override
        public int getCount() {
            // Every page has eight cells, even the last one. Cells past the end of the list are
            // created, but setData leaves them unfilled.
            return 8;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            // A recycled cell brings its holder in its tag. Otherwise a new holder is built, and
            // it registers its view in views.
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder(mContext);
            }
            vh.setData(i);
            return vh.view_parent;
        }

        private class ViewHolder {
            Context mContext;
            View view_parent;
            View layout_gift;
            View view_gift_flag;
            ImageView iv_pre;
            TextView tv_name;
            TextView tv_gift_money;
            boolean isInit = false;
            ImageView niv_gift_money_icon;
            /**
             * Links the cell to the page adapter that created it, and destroyItem compares against
             * this field.
             */
            final ModXingXiuGiftItemAdapter owner = ModXingXiuGiftItemAdapter.this;
            /**
             * Absolute index of the gift the cell shows. It is -1 until setData runs, and
             * setCurrentSelected compares against it.
             */
            int giftIndex = -1;

            public ViewHolder(Context context) {
                mContext = context;
                view_parent = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_item_gift, null);
                layout_gift = view_parent.findViewById(R.id.layout_gift);
                view_gift_flag = view_parent.findViewById(R.id.view_gift_flag);
                iv_pre = (ImageView) view_parent.findViewById(R.id.iv_pre);
                tv_name = (TextView) view_parent.findViewById(R.id.tv_name);
                tv_gift_money = (TextView) view_parent.findViewById(R.id.tv_gift_money);
                // Every new cell registers itself in the outer views list so that selection resets
                // reach it. Entries are dropped when their page is destroyed.
                views.add(view_parent);
                // Forces the preview image to 45dp square, creating layout params if the view has
                // none.
                ViewGroup.LayoutParams params = iv_pre.getLayoutParams();
                if (params == null) {
                    iv_pre.setLayoutParams(new ViewGroup.LayoutParams(Util.dip2px(45), Util.dip2px(45)));
                } else {
                    params.width = Util.dip2px(45);
                    params.height = Util.dip2px(45);
                    iv_pre.setLayoutParams(params);
                }
                view_parent.setTag(this);
            }

            void setData(int position) {
                // Cell 5 on page 1 maps to 5 + 1 * 8 = 13.
                int _position = position + index * getCount();
                giftIndex = _position;
                if (items != null && _position < items.size()) {
                    XXGiftBean bean = items.get(_position);
                    // The old bitmap is cleared first so a reused cell never shows the previous
                    // gift's image. The image stays empty when the gift has no medium image.
                    iv_pre.setImageBitmap(null);
                    if (!Util.isEmpty(bean.getMedium_image())) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getMedium_image(), iv_pre, R.mipmap.xx_icon_gift_default, Util.dip2px(50), Util.dip2px(50));
                    }
                    tv_name.setText(bean.getName());
                    // The price reads as the value followed by the score name, or by the fixed
                    // suffix below when there is no score or its name is empty.
                    if (bean.getScore() != null && !Util.isEmpty(bean.getScore().getName())) {
                        tv_gift_money.setText(String.valueOf(bean.getValue()) + bean.getScore().getName());
                    } else {
                        tv_gift_money.setText(String.valueOf(bean.getValue()) + "金币");
                    }

                }
            }


        }
    }

}
