/*
 * Finds the image, the fl_calendar view and the three text views of one row when the holder is
 * built, so an adapter can bind them without searching the item layout again. fl_calendar is kept
 * as a plain View, with no cast.
 */
package com.lorvotra.core.recyclerviewcomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;

/**
 * 直播预告滚动条的一行：主播头像、标题、说明、时间
 */
public class XXVerticalADViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_image;
    public View fl_calendar;
    public TextView tv_title;
    public TextView tv_name;
    public TextView tv_time;

    public XXVerticalADViewHolder(View itemView) {
        super(itemView);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        fl_calendar = itemView.findViewById(R.id.fl_calendar);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
