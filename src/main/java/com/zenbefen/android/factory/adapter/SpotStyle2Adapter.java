/*
 * Binds spot list rows: each row shows a cover scaled to the screen width, a title, a relative
 * start time, a participation count, a type icon and a live-status label, and a tap opens a detail
 * page. The constructor reads module configuration by sign once, fixing the image size and the
 * routing flag. getView reuses rows through a ViewHolder kept in the view tag and fills them from
 * the SpotBean at the position. getStandardDate turns a start time in epoch seconds into a label
 * such as 3天前 or 刚刚.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class SpotStyle2Adapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private int width = 0;
    /**
     * Row image and frame height in pixels: the width times the attrs/spotListPicScale ratio, so
     * the default 0.45 with a width of 1080 gives 486.
     */
    private int height = 0;
    private boolean isTextAndLiveDetail;

    public SpotStyle2Adapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        this.width = Variable.WIDTH;
        this.height = (int) (width * ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/spotListPicScale", "0.45")));
        isTextAndLiveDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isTextAndLiveDetail", "0"));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has none to recycle, so view lookups, the status
        // background and sizing happen here once, and recycled rows keep them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot2_list_item4_spot, null);

            holder.live_lite_item4_spot_title = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_title);
            holder.live_lite_item4_spot_img = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_img);
            holder.live_lite_item4_spot_tag = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_tag);
            holder.live_lite_item4_spot_statu = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_statu);
            holder.live_lite_item4_spot_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_person);
            holder.live_lite_item4_spot_time = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_time);

            // The red status background is set once per inflated row, while its text is rewritten
            // on every bind.
            holder.live_lite_item4_spot_statu.setBackgroundDrawable(SpotUtil.getGradientDrawable(Color.parseColor("#cc0000"), 0));

            holder.live_lite_item4_spot_base = (RelativeLayout) convertView.findViewById(R.id.live_lite_item4_spot_base);

            // Params are edited in place before the row is first laid out, so the image and its
            // frame take the configured size; a view whose params are null keeps its layout size.
            ViewGroup.LayoutParams imgParams = holder.live_lite_item4_spot_img.getLayoutParams();
            if (imgParams != null) {
                imgParams.width = width;
                imgParams.height = height;
            }
            ViewGroup.LayoutParams baseParams = holder.live_lite_item4_spot_base.getLayoutParams();
            if (baseParams != null) {
                baseParams.width = width;
                baseParams.height = height;
            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // items comes from DataListAdapter and must hold SpotBean objects, since any other type
        // fails the cast.
        final SpotBean bean = (SpotBean) items.get(position);

        Util.setText(holder.live_lite_item4_spot_title, bean.getTitle());
        // Every bound field is set on each call, so a recycled row never shows the previous item's
        // values.
        holder.live_lite_item4_spot_time.setText(getStandardDate(bean.getStart_time()));

        int times = ConvertUtils.toInt(bean.getClickCount());
        String timesStr = "";
        // Above 10000 the count is divided by 10000 and rounded to one place with 万, so 12345
        // becomes about 1.2万. Exactly 10000 stays as digits, and a negative count leaves only 参与.
        if (times > 10000) {
            timesStr = ConvertUtils.round((float) ((times * 1.0) / 10000), 1) + "万";
        } else if (times >= 0) {
            timesStr = times + "";
        }

        Util.setText(holder.live_lite_item4_spot_person, timesStr + "参与");

        if (bean.getLive_type().equals("0")) {
            holder.live_lite_item4_spot_tag.setBackgroundResource(R.drawable.spot2_spottype);
        } else {
            holder.live_lite_item4_spot_tag.setBackgroundResource(R.drawable.spot2_spottype_video);
        }
        // Only a status of exactly 1 reads as live; null, empty or any other value shows the ended
        // label.
        if (!TextUtils.isEmpty(bean.getStatus()) && bean.getStatus().equals("1")) {
            holder.live_lite_item4_spot_statu.setText("正在直播");
        } else {
            holder.live_lite_item4_spot_statu.setText("直播结束");
        }

        SpotUtil.loadImage(mContext, bean.getIndexPic(), holder.live_lite_item4_spot_img, width, height, 0);

        // A new listener is attached on each bind, replacing the recycled row's old one, so it
        // captures the current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("id", bean.getId());
                // Routing order: the merger flag wins, then live type 1 goes to the class named by
                // attrs/spotLiveDetailStyle, and everything else goes to the plain detail page.
                // Each target gets the outlink and a bundle holding the spot id.
                if(isTextAndLiveDetail){
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpotStyle2MergerDetail", null), bean.getOutlink(), "", bundle);
                }else {
                    if (TextUtils.equals(bean.getLive_type(), "1")) {
                        String className = ConfigureUtils.getMultiValue(module_data, "attrs/spotLiveDetailStyle", "ModSpotStyle2LiveDetail");
                        Go2Util.goTo(mContext, Go2Util.join(sign, className, null), bean.getOutlink(), "", bundle);
                    } else {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpotStyle2Detail", null), bean.getOutlink(), "", bundle);
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        RelativeLayout live_lite_item4_spot_base;

        ImageView live_lite_item4_spot_img, live_lite_item4_spot_tag;
        TextView live_lite_item4_spot_title, live_lite_item4_spot_person, live_lite_item4_spot_time, live_lite_item4_spot_statu;

    }

    //获取时间
    public static String getStandardDate(String timeStr) {
        // Null or empty input gives an empty label.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            long timeSeconds = Long.parseLong(timeStr);
            // Elapsed milliseconds since a start given in epoch seconds. A start in the future
            // makes this negative, so every unit is zero or below and the label is 刚刚.
            long time = System.currentTimeMillis() - (timeSeconds * 1000);

            // Each unit is the ceiling of the elapsed time, and the label shows it minus one. For
            // 90,000 ms: second 90, minute 2, hour 1, giving 1分钟前. For 9,000,000 ms (2.5 h): hour 3,
            // giving 2小时前. second uses long division, so its ceil changes nothing.
            long second = (long) Math.ceil(time / 1000);//秒前
            long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
            long week = (long) Math.ceil(time / 7 / 24 / 60 / 60 / 1000.0f);// 周前

            // Past seven days weeks are counted: 10 days gives week 2, so the label is 1周前.
            if (week - 1 > 0) {
                sb.append(week - 1 + "周");
            } else if (day - 1 > 0) {
                sb.append(day - 1 + "天");
            } else if (hour - 1 > 0) {
                // At this point the elapsed time is at most a day. hour reaches 24 only past 23
                // hours, and that reads 1天 rather than 23小时.
                if (hour >= 24) {
                    sb.append("1天");
                } else {
                    sb.append(hour - 1 + "小时");
                }
            } else if (minute - 1 > 0) {
                // minute is 60 only just past 59 minutes, and that reads 1小时 rather than 59分钟.
                if (minute == 60) {
                    sb.append("1小时");
                } else {
                    sb.append(minute - 1 + "分钟");
                }
            } else if (second - 1 > 0) {
                // second equals 60 only in the few milliseconds around one minute where minute is
                // still 1, and that reads 1分钟.
                if (second == 60) {
                    sb.append("1分钟");
                } else {
                    // The seconds branch prints second itself, not second minus one. It is reached
                    // only when second is at least 2.
                    sb.append(second + "秒");
                }
            } else {
                sb.append("刚刚");
            }
            if (!sb.toString().equals("刚刚")) {
                sb.append("前");
            }
        } catch (Exception e) {
            // A start time that is not a whole number makes parseLong throw, so the label comes
            // back empty.
            sb.append("");
        }
        return sb.toString();

    }
}
