/*
 * Feeds a vertical RecyclerView of notices, each row showing a title, a description, a formatted
 * time and the author's avatar, with colours taken from the theme in ConfigInit. When there is at
 * least one notice, the count is one more than the list size, and getNoticesBean makes the extra
 * last position show the first notice again.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.recyclerviewcomponent.XXVerticalADViewHolder;

import java.util.List;

/**
 * 功能 竖版广告组件适配器类
 */

public class XXVerticalADAdapter extends RecyclerView.Adapter<XXVerticalADViewHolder> {

    private List<NoticesBean> contentbeans;
    private Context mContext;
    private int imageWidth;
    private int imageHeight;

    public XXVerticalADAdapter(Context mContext, List<NoticesBean> contentbeans) {
        this.mContext = mContext;
        this.contentbeans = contentbeans;

        // Avatar bitmaps are requested at 80 x 50 dp, converted to pixels once here.
        imageWidth = UIManager.dpToPx(80);
        imageHeight = UIManager.dpToPx(50);

    }

    @Override
    public XXVerticalADViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_vertical_ad_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new XXVerticalADViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final XXVerticalADViewHolder holder, int position) {
        NoticesBean bean = getNoticesBean(position);
        // Theme colours are applied on every bind, so a recycled row picks up the current theme.
        ConfigTheme configTheme = ConfigInit.getmConfigTheme();
        holder.tv_name.setTextColor(configTheme.getVerticalComponentTextColor());//设置文字颜色
        holder.tv_time.setTextColor(configTheme.getVerticalComponentTextColor());//设置文字颜色
        holder.fl_calendar.setBackgroundColor(configTheme.getVerticalComponentIconBGColor());//设置icon背景色

        holder.tv_title.setText(bean.getTitle());
        holder.tv_name.setText(bean.getDescription());
        holder.tv_time.setText(TimeUtil.getDateAndTime2(bean.getTime()));
        ImageUtil.get(mContext).getImageBitmap(bean.getUser().getAvatar(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A response without a bitmap leaves the current image in place.
                if (response != null && response.getBitmap() != null) {
                    holder.iv_image.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, imageWidth, imageHeight);
    }

    @Override
    public int getItemCount() {
        // For example, 3 notices give 4 rows, while an empty or null list gives none.
        return (contentbeans == null || contentbeans.size() == 0 ) ? 0 : contentbeans.size() + 1;
    }

    public NoticesBean getNoticesBean(int position) {
        // Maps the extra last position back to index 0, so with 3 notices position 3 shows notice
        // 0; every other position maps to itself.
        if (position == contentbeans.size() && position != 0) {
            return contentbeans.get(0);
        } else {
            return contentbeans.get(position);
        }
    }

}
