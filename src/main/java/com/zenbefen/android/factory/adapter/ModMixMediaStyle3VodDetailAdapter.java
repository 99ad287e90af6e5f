/*
 * Shows a flat list of VodBean items two per row, each cell holding a title, an optional date and
 * a picture sized from the screen width and a configurable aspect ratio. getCount folds the item
 * count into a row count, and getView maps row position to item indices position * 2 and position
 * * 2 + 1, falling back to a one-cell row for a final odd item. Each cell's bean is stored as the
 * cell view's tag; the click listeners read it back at click time and pass it to goVodPalyer,
 * which navigates through Go2Util with the bean serialized into a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class ModMixMediaStyle3VodDetailAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;
    /**
     * A single LayoutParams shared by every image view, so all cells get the same width and
     * height.
     */
    private LinearLayout.LayoutParams params;
    private String sign;
    private String jumpMediaStyle;
    /**
     * detailListFormatTime picks the timestamp shown: 0 for creation time, 1 for publish time, and
     * any other value leaves the date empty because the switches have no default.
     */
    private int width, hight, detailListFormatTime;
    private boolean showtime;

    public ModMixMediaStyle3VodDetailAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", null);
        width = (Variable.WIDTH - Util.toDip(31.0f)) / 2;
        String vodDetailAspectRatio = ConfigureUtils.getMultiValue(module_data, "attrs/VodDetailAspectRatio", "");
        // A configured VodDetailAspectRatio replaces the default 0.7526; e.g. "0.5625" with a
        // width of 500 gives 281px after truncation.
        if (vodDetailAspectRatio != null && !TextUtils.isEmpty(vodDetailAspectRatio)) {
            hight = (int) (width * Float.parseFloat(vodDetailAspectRatio));
        } else {
            hight = (int) (width * 0.7526);
        }
        params = new LinearLayout.LayoutParams(width, hight);
        // The date line is shown only when attrs/showTime converts to true; the fallback is "0".
        showtime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "0"));
        jumpMediaStyle = ConfigureUtils.getMultiValue(module_data, "attrs/jumpMediaStyle", "");
        detailListFormatTime = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/detailListFormatTime", ""));
    }

    @Override
    public int getCount() {
        // Rows are n / 2 rounded up: 5 items give (5 - 1) / 2 + 1 = 3 rows and 4 give 2; the zero
        // check is needed because (0 - 1) / 2 + 1 is 1 in integer division.
        return items.size() == 0 ? 0 : (items.size() - 1) / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia3_vod_detail_list_item, null);
            holder.mixmedia_vod_detail_list_item_layout01 = (LinearLayout) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_layout01);
            holder.mixmedia_vod_detail_list_item_image01 = (ImageView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_image01);
            holder.mixmedia_vod_detail_list_item_title01 = (TextView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_title01);
            holder.mixmedia_vod_detail_list_item_time01 = (TextView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_time01);

            holder.mixmedia_vod_detail_list_item_layout02 = (LinearLayout) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_layout02);
            holder.mixmedia_vod_detail_list_item_image02 = (ImageView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_image02);
            holder.mixmedia_vod_detail_list_item_title02 = (TextView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_title02);
            holder.mixmedia_vod_detail_list_item_time02 = (TextView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_time02);

            holder.mixmedia_vod_detail_list_item_image01.setLayoutParams(params);
            holder.mixmedia_vod_detail_list_item_image02.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row position to item indices: row 2 covers items 4 and 5.
        int index01 = position * 2;
        int index02 = position * 2 + 1;
        // Date visibility is set on every bind so a recycled row follows showtime, not whatever it
        // had before.
        Util.setVisibility(holder.mixmedia_vod_detail_list_item_time01,(showtime?View.VISIBLE:View.GONE));
        Util.setVisibility(holder.mixmedia_vod_detail_list_item_time02,(showtime?View.VISIBLE:View.GONE));
        // Pairs are drawn unless this is row n / 2 or n / 2 is 0; with 5 items rows 0 and 1 are
        // pairs and row 2 holds only index 4, with 4 items row 2 never exists, and a single item
        // goes straight to the one-cell branch.
        if ((position != items.size() / 2 && (items.size() / 2) != 0)) {
            // Any exception while binding is swallowed, so a failed bind leaves the view's earlier
            // content in place.
            try {
                VodBean bean01 = (VodBean) items.get(index01);
                VodBean bean02 = (VodBean) items.get(index02);
                holder.mixmedia_vod_detail_list_item_title01.setText(bean01.getTitle());
                holder.mixmedia_vod_detail_list_item_title02.setText(bean02.getTitle());
                String time01 = "";
                String time02 = "";
                switch (detailListFormatTime) {
                    case 0:
                        time01 = getShowTime(bean01.getCreate_time_stamp());
                        time02 = getShowTime(bean02.getCreate_time_stamp());
                        break;
                    case 1:
                        time01 = getShowTime(bean01.getPublish_time_stamp());
                        time02 = getShowTime(bean02.getPublish_time_stamp());
                        break;
                }
                holder.mixmedia_vod_detail_list_item_time01.setText(time01);
                holder.mixmedia_vod_detail_list_item_time02.setText(time02);
                ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.mixmedia_vod_detail_list_item_image01, Util.toDip(width), Util.toDip(hight));
                ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), holder.mixmedia_vod_detail_list_item_image02, Util.toDip(width), Util.toDip(hight));
                holder.mixmedia_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
                holder.mixmedia_vod_detail_list_item_layout02.setVisibility(View.VISIBLE);
                // The bean rides on the cell view as its tag; the click listeners below read it
                // from there.
                holder.mixmedia_vod_detail_list_item_layout01.setTag(bean01);
                holder.mixmedia_vod_detail_list_item_layout02.setTag(bean02);
            } catch (Exception e) {
            }
        } else {
            //如果是大于一半，不是偶数个
            try {
                VodBean bean01 = (VodBean) items.get(index01);
                holder.mixmedia_vod_detail_list_item_title01.setText(bean01.getTitle());
                String time1 = "";
                switch (detailListFormatTime) {
                    case 0:
                        time1 = getShowTime(bean01.getCreate_time_stamp());
                        break;
                    case 1:
                        time1 = getShowTime(bean01.getPublish_time_stamp());
                        break;
                }
                holder.mixmedia_vod_detail_list_item_time01.setText(time1);
                ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.mixmedia_vod_detail_list_item_image01, Util.toDip(width), Util.toDip(hight));
                holder.mixmedia_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
                // The empty slot is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                holder.mixmedia_vod_detail_list_item_layout02.setVisibility(View.INVISIBLE);
                holder.mixmedia_vod_detail_list_item_layout01.setTag(bean01);

                // Clearing the tag makes a click on the empty slot reach goVodPalyer with null,
                // which it ignores; otherwise a recycled view would reopen the previous row's
                // second item.
                holder.mixmedia_vod_detail_list_item_layout02.setTag(null);
            } catch (Exception e) {
            }
        }
        // The listener reads the tag when clicked instead of capturing a bean, so it stays correct
        // after the view is rebound to another row.
        holder.mixmedia_vod_detail_list_item_layout01.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                VodBean bean01 = (VodBean) v.getTag();
                goVodPalyer(bean01);
            }
        });

        holder.mixmedia_vod_detail_list_item_layout02.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                VodBean bean02 = (VodBean) v.getTag();
                goVodPalyer(bean02);
            }
        });
        return convertView;
    }

    /**
     * Empty timestamps give an empty string; others are seconds, multiplied by 1000 to
     * milliseconds and formatted as month and day.
     */
    private String getShowTime(String t) {
        return !TextUtils.isEmpty(t) ? DataConvertUtil.timestampToString(ConvertUtils.toLong(t) * 1000, "MM月dd日") : "";

    }

    /**
     * Caches a row's views so findViewById runs once per inflated view; suffix 01 is the cell for
     * the even index, 02 for the odd one.
     */
    static class ViewHolder {
        private LinearLayout mixmedia_vod_detail_list_item_layout01;
        private ImageView mixmedia_vod_detail_list_item_image01;
        private TextView mixmedia_vod_detail_list_item_title01;
        private TextView mixmedia_vod_detail_list_item_time01;

        private LinearLayout mixmedia_vod_detail_list_item_layout02;
        private ImageView mixmedia_vod_detail_list_item_image02;
        private TextView mixmedia_vod_detail_list_item_title02;
        private TextView mixmedia_vod_detail_list_item_time02;
    }

    /**
     * Ignores a null bean; otherwise sends the id and the whole bean, which putSerializable
     * requires to be Serializable, to the target joined from sign and ModMixMediaStyle3VodDetail1,
     * with jumpMediaStyle as the link.
     */
    protected void goVodPalyer(VodBean bean) {
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", bean.getId());
            bundle.putSerializable("vod_bean", bean);
            Go2Util.goTo(mContext,  Go2Util.join(sign, "ModMixMediaStyle3VodDetail1", null), jumpMediaStyle, "", bundle);
        }
    }

}
