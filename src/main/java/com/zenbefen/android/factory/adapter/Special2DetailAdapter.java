/*
 * Builds ListView rows from SpecialContent beans. Rows whose cssid is "special_header" become
 * column headers. A header shows the column name, its 1-based place as "n/size" among the list
 * given to setKeyList, and, under column-count limits, a more link to the full column list. All
 * other rows are item views picked by cssid, created once per recycled row and refreshed with
 * setData on each bind. The module data read from sign, list_data and FinalDb are handed to each
 * item view, and sign also builds the more link's target.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.modspecial2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.mixlist.ItemView10;
import com.zenbefen.android.factory.views.mixlist.ItemView23;
import com.zenbefen.android.factory.views.mixlist.ItemView39;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class Special2DetailAdapter extends DataListAdapter {
    private String sign;
    private Map<String, String> module_data;
    private Context mContext;
    /**
     * Only the values 1 and 2 allow a header to show the more link.
     */
    private int limitColumnNum;
    private FinalDb fdb;
    private Map<String, String> list_data;
    /**
     * The adapter's own copy of the list passed to setKeyList. Header rows look up their column
     * name here to show their position.
     */
    private List<SpecialContent> keyCountList = new ArrayList<>();
    private int checkedColor;//选中颜色

    private static final int TYPE_SPECIAL_HEADER = 0;//栏目头部
    private static final int TYPE_SPECIAL_ITEM = 1;//Item视图

    public Special2DetailAdapter(Context context, int limitColumnNum, String sign, Map<String, String> list_data, FinalDb fdb) {
        this.mContext = context;
        this.limitColumnNum = limitColumnNum;
        this.sign = sign;
        this.list_data = list_data;
        this.fdb = fdb;
        // module_data is read once here from sign and reused for every item view and for the
        // header background.
        this.module_data = ConfigureUtils.getModuleData(sign);
        // Colour for the position number in headers, taken from the configured colour scheme, with
        // #999999 as the default.
        checkedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#999999");
    }

    public void setKeyList(List list) {
        // Clearing and then copying means later changes to the caller's list do not reach the
        // adapter. Headers read this list only when bound, so a header already on screen changes
        // only when it is rebound.
        keyCountList.clear();
        keyCountList.addAll(list);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type returned by getItemViewType: the header and one type per item view
        // class. ListView then hands back only convertViews of the same type, which keeps the tag
        // casts below valid.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, and an empty cssid falls to the plain item type. For
        // example "23" gives 2 and "39" gives 5, while "9" and unknown ids give 1. This matches
        // getViewByCssid, which builds ItemView9 for both.
        if (!TextUtils.isEmpty(((SpecialContent) items.get(position)).getCssid())) {
            if (TextUtils.equals("special_header", ((SpecialContent) items.get(position)).getCssid())) {
                return TYPE_SPECIAL_HEADER;
            } else {
                return getItemTypeByCssid(((SpecialContent) items.get(position)).getCssid());
            }
        }
        return TYPE_SPECIAL_ITEM;
    }

    private int getItemTypeByCssid(String cssid) {
        if (TextUtils.equals("23", cssid)) {
            return TYPE_SPECIAL_ITEM + 1;
        } else if (TextUtils.equals("5", cssid)) {
            return TYPE_SPECIAL_ITEM + 2;
        } else if (TextUtils.equals("10", cssid)) {
            return TYPE_SPECIAL_ITEM + 3;
        } else if (TextUtils.equals("39", cssid)) {
            return TYPE_SPECIAL_ITEM + 4;
        }
        return TYPE_SPECIAL_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialContent bean = (SpecialContent) items.get(position);
        ListViewHolder holder = null;
        ViewHolder headerHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_SPECIAL_HEADER:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.special2_header_title_list_item, parent, false);
                    headerHolder = new ViewHolder(convertView);
                    convertView.setTag(headerHolder);
                    break;
                default:
                    // The item view is chosen from the first bean bound to this row. Each item view
                    // class has its own view type, so a recycled row matches the later bean's cssid.
                    BaseItemView itemView = getViewByCssid(bean.getCssid(), bean.getModule_id());
                    holder = new ListViewHolder(itemView);
                    itemView.setModuleData(module_data, list_data);
                    itemView.initView(holder, itemView, fdb);
                    itemView.setList((ArrayList) items);
                    itemView.setImageSize();
                    itemView.resetView(holder, itemView);
                    convertView = itemView;
                    convertView.setTag(holder);
                    break;
            }
        } else {
            if (type != TYPE_SPECIAL_HEADER) {
                holder = (ListViewHolder) convertView.getTag();
            } else if (type == TYPE_SPECIAL_HEADER) {
                headerHolder = (ViewHolder) convertView.getTag();
            }
        }
        if (type != TYPE_SPECIAL_HEADER) {
            ((BaseItemView) convertView).setData(holder, bean);
        } else if (type == TYPE_SPECIAL_HEADER) {
            // An empty column name clears the title so a recycled header does not keep the old
            // one.
            if (Util.isEmpty(bean.getColumn_name())) {
                headerHolder.special2_header_title_tv.setText("");
            } else {
                headerHolder.special2_header_title_tv.setText(bean.getColumn_name());
            }

            int size = keyCountList.size();
            // With five entries and this column at index 2, the text is "3/5" and only "3" is
            // coloured. With no match, or an empty column name, the text is cleared.
            int keyPosition = getComparisonKeyCount(bean.getColumn_name());
            if (keyPosition >= 0) {
                String showPos = String.valueOf(keyPosition + 1);
                String s = showPos + "/" + size;
                SpannableString spannableString = new SpannableString("" + s);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(checkedColor);
                // The span runs from 0 to the length of the number. For "12/15" the first two
                // characters take checkedColor, and "/15" keeps the default colour.
                spannableString.setSpan(colorSpan, 0, showPos.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headerHolder.special2_header_title_new_tv.setText(spannableString);
            } else {
                headerHolder.special2_header_title_new_tv.setText("");
            }

            // The more link appears only when limitColumnNum is 1 or 2, column_num exceeds
            // list_num, and column_num is at least 4. For example, column_num "6" with list_num 4
            // shows it, while "3" with list_num 2 hides it.
            if (limitColumnNum == 1 || limitColumnNum == 2) {
                if (ConvertUtils.toInt(bean.getColumn_num()) > bean.getList_num() && ConvertUtils.toInt(bean.getColumn_num()) >= 4) {
                    Util.setVisibility(headerHolder.special2_header_title_more_tv, View.VISIBLE);
                    // The listener is replaced on each bind so a recycled header opens the column
                    // of the bean it now shows.
                    headerHolder.special2_header_title_more_tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getColumnId());
                            bundle.putString("title", bean.getColumn_name());
                            // Opens SpecialDetailListType2 under the same sign, passing the column
                            // id as "id" and the column name as "title".
                            Go2Util.goTo(mContext, Go2Util.join(sign, "SpecialDetailListType2", null), null, null, bundle);
                        }
                    });
                } else {
                    Util.setVisibility(headerHolder.special2_header_title_more_tv, View.GONE);
                }
            } else {
                Util.setVisibility(headerHolder.special2_header_title_more_tv, View.GONE);
            }
        }
        return convertView;
    }

    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView;

        if (!TextUtils.isEmpty(cssid)) {
            if (TextUtils.equals("23", cssid)) {
                itemView = ItemView23.getInstance(mContext);
            } else if (TextUtils.equals("5", cssid)) {
                itemView = ItemView5.getInstance(mContext);
            } else if (TextUtils.equals("9", cssid)) {
                itemView = ItemView9.getInstance(mContext);
            } else if (TextUtils.equals("10", cssid)) {
                itemView = ItemView10.getInstance(mContext);
            } else if (TextUtils.equals("39", cssid)) {
                itemView = ItemView39.getInstance(mContext);
            } else {
                // Unknown ids fall back to ItemView9, and cssid is rewritten to "9" so setCssid
                // below receives "9" for these rows as well.
                cssid = "9";
                itemView = ItemView9.getInstance(mContext);
            }
        } else {
            cssid = "9";
            itemView = ItemView9.getInstance(mContext);
        }
        if (itemView != null && !TextUtils.isEmpty(cssid)) {
            itemView.setCssid(cssid);
        }
        // Browse-history saving is switched off for every item view this adapter builds.
        itemView.isSaveBrowseHistory(false);
        return itemView;
    }

    /**
     * 通过传入key,与当前list集合对比,确认当前key的位置
     */
    private int getComparisonKeyCount(String key) {
        // Returns the index of the last entry whose column name equals key. It returns -1 for an
        // empty key, an empty list, or no match.
        int keyPosition = -1;
        if (keyCountList != null && keyCountList.size() > 0) {
            for (int i = 0; i < keyCountList.size(); i++) {
                SpecialContent bean = keyCountList.get(i);
                if (!TextUtils.isEmpty(key) && TextUtils.equals(key, bean.getColumn_name())) {
                    keyPosition = i;
                }

            }
        }
        return keyPosition;
    }

    /**
     * Holder for header rows. It is an inner, non-static class so its constructor can read the
     * adapter's module_data.
     */
    class ViewHolder {
        private LinearLayout special2_header_title_ll;
        private TextView special2_header_title_new_tv;
        private TextView special2_header_title_tv;
        private TextView special2_header_title_more_tv;//更多观点

        public ViewHolder(View convertView) {
            special2_header_title_ll = (LinearLayout) convertView.findViewById(R.id.special2_header_title_ll);
            special2_header_title_new_tv = (TextView) convertView.findViewById(R.id.special2_header_title_new_tv);
            special2_header_title_tv = (TextView) convertView.findViewById(R.id.special2_header_title_tv);
            special2_header_title_more_tv = (TextView) convertView.findViewById(R.id.special2_header_title_more_tv);

            // The header background uses the module's list background, then the global background,
            // then #ffffff. module_data is set in the adapter's constructor, before any holder is
            // created.
            special2_header_title_ll.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                    "attrs/listBackground", "attrs/globalBackground",
                    "#ffffff"));
        }
    }
}
