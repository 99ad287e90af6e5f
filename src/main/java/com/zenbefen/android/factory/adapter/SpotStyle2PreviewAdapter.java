/*
 * Binds compact preview rows for spots, each showing a cover image, the title and a formatted
 * start date. getView inflates a row only when none is recycled and keeps its child views in a
 * ViewHolder stored in the view tag. It then fills those views from the SpotBean at the given
 * position.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle2.R;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;

public class SpotStyle2PreviewAdapter extends DataListAdapter {
    private Context mContext;

    public SpotStyle2PreviewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot2_list_item4_spot_preview_item, null);

            holder.live_spot_preview_img = (ImageView) convertView.findViewById(R.id.live_spot_preview_img);
            holder.live_spot_preview_title = (TextView) convertView.findViewById(R.id.live_spot_preview_title);
            holder.live_spot_preview_time = (TextView) convertView.findViewById(R.id.live_spot_preview_time);
            holder.live_spot_preview_tag = (TextView) convertView.findViewById(R.id.live_spot_preview_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SpotBean bean = (SpotBean) items.get(position);

        // The cover is requested at 150 by 110, with both sizes passed through Util.toDip.
        SpotUtil.loadImage(mContext, bean.getIndexPic(), holder.live_spot_preview_img, Util.toDip(150), Util.toDip(110), 0);
        Util.setText(holder.live_spot_preview_title, bean.getTitle());
        try {
            // start_time is in epoch seconds, so it is multiplied by 1000 to get a millisecond
            // timestamp, then formatted as month, day, two spaces and 24-hour time.
            holder.live_spot_preview_time.setText(DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time()) * 1000, "MM月dd日  HH:mm"));
        } catch (Exception e) {
            // A null or non-numeric start time makes parsing throw, and the row then shows an
            // empty time rather than a recycled row's old one.
            holder.live_spot_preview_time.setText("");
        }
        return convertView;
    }

    class ViewHolder {

        ImageView live_spot_preview_img;
        TextView live_spot_preview_title;
        TextView live_spot_preview_time;
        TextView live_spot_preview_tag;

    }

}
