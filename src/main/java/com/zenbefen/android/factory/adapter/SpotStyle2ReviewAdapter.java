/*
 * Binds spot review rows in the same row layout as the main spot list, adding a clock icon beside
 * the start time. Each row carries a width-scaled cover, title, relative start time, participation
 * count, type icon and status label, and a tap opens a detail page. The constructor reads module
 * configuration by sign once, fixing the image size and the routing flag. getView reuses rows
 * through a ViewHolder in the view tag and sets the click target per bean. getStandardDate turns
 * epoch seconds into labels such as 2小时前 or 刚刚.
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

public class SpotStyle2ReviewAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private int width = 0;
    private int height = 0;
    private boolean isTextAndLiveDetail;

    public SpotStyle2ReviewAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        this.width = Variable.WIDTH;
        // Height is the width times attrs/spotListPicScale, default 0.45, so a 720 pixel width
        // gives 324.
        this.height = (int) (width * ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/spotListPicScale", "0.45")));
        // The flag arrives as text, default 0, converted by ConvertUtils.toBoolean. When it is
        // set, every tap opens the merged detail page.
        isTextAndLiveDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isTextAndLiveDetail", "0"));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up, colored and sized only for a newly inflated row; recycled rows
        // already carry these settings.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot2_list_item4_spot, null);

            holder.live_lite_item4_spot_title = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_title);
            holder.live_lite_item4_spot_img = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_img);
            holder.live_clock = (ImageView) convertView.findViewById(R.id.live_clock);
            holder.live_lite_item4_spot_tag = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_tag);
            holder.live_lite_item4_spot_statu = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_statu);
            holder.live_lite_item4_spot_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_person);
            holder.live_lite_item4_spot_time = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_time);
            holder.live_lite_item4_spot_base = (RelativeLayout) convertView.findViewById(R.id.live_lite_item4_spot_base);

            holder.live_lite_item4_spot_statu.setBackgroundDrawable(SpotUtil.getGradientDrawable(Color.parseColor("#cc0000"), 0));
            // Of the two background calls, the status label keeps the blue drawable set second.
            holder.live_lite_item4_spot_statu.setBackgroundDrawable(SpotUtil.getGradientDrawable(Color.parseColor("#5977bc"), 0));

            // Params are edited in place before first layout, so the image and frame share the
            // configured size; null params are left alone.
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

        final SpotBean bean = (SpotBean) items.get(position);

        Util.setText(holder.live_lite_item4_spot_title, bean.getTitle());
        // A start time of exactly 0 hides both the clock and the time. Any other value shows them
        // again, which a recycled row needs after being hidden. A null or unparseable value still
        // shows the clock, with an empty time.
        if ("0".equals(bean.getStart_time())) {
            holder.live_clock.setVisibility(View.GONE);
            holder.live_lite_item4_spot_time.setVisibility(View.GONE);
        } else {
            holder.live_lite_item4_spot_time.setText(getStandardDate(bean.getStart_time()));
            holder.live_clock.setVisibility(View.VISIBLE);
            holder.live_lite_item4_spot_time.setVisibility(View.VISIBLE);
        }

        int times = ConvertUtils.toInt(bean.getClickCount());
        String timesStr = "";
        // Above 10000 the count is divided by 10000 and rounded to one place with 万, so 25600
        // gives about 2.6万. A negative count leaves only 参与.
        if (times > 10000) {
            timesStr = ConvertUtils.round((float) ((times * 1.0) / 10000), 1) + "万";
        } else if (times >= 0) {
            timesStr = times + "";
        }

        Util.setText(holder.live_lite_item4_spot_person, timesStr + "参与");

        // Comparing from the literal sends a null live type to the video icon instead of throwing.
        if ("0".equals(bean.getLive_type())) {
            holder.live_lite_item4_spot_tag.setBackgroundResource(R.drawable.spot2_spottype);
        } else {
            holder.live_lite_item4_spot_tag.setBackgroundResource(R.drawable.spot2_spottype_video);
        }
        // Status 1 reads 直播回顾; null, empty or any other status reads 正在直播.
        if (!TextUtils.isEmpty(bean.getStatus()) && bean.getStatus().equals("1")) {
            holder.live_lite_item4_spot_statu.setText("直播回顾");
        } else {
            holder.live_lite_item4_spot_statu.setText("正在直播");
        }

        SpotUtil.loadImage(mContext, bean.getIndexPic(), holder.live_lite_item4_spot_img, width, height, 0);

        // The listener is replaced on every bind, so a recycled row opens the current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("id", bean.getId());
                // Target order: the merger page when the flag is set. Otherwise live type 1 goes
                // to attrs/spotLiveDetailStyle, default ModSpotStyle2LiveDetail, and anything else
                // goes to ModSpotStyle2Detail. The spot id rides in the bundle.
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

        ImageView live_lite_item4_spot_img, live_lite_item4_spot_tag, live_clock;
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
            // Elapsed milliseconds from a start given in epoch seconds. A future start makes this
            // negative, so every unit is at most zero and the label is 刚刚.
            long time = System.currentTimeMillis() - (timeSeconds * 1000);

            // Each unit is rounded up and then shown minus one. For 3 days and 12 hours, day is 4,
            // so the label is 3天前. second uses whole-second long division.
            long second = (long) Math.ceil(time / 1000);//秒前
            long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
            long week = (long) Math.ceil(time / 7 / 24 / 60 / 60 / 1000.0f);// 周前

            // Past seven days weeks are counted: 16 days gives week 3, so the label is 2周前.
            if (week - 1 > 0) {
                sb.append(week - 1 + "周");
            } else if (day - 1 > 0) {
                sb.append(day - 1 + "天");
            } else if (hour - 1 > 0) {
                // At this point the elapsed time is at most a day. hour is 24 only beyond 23
                // hours, and that reads 1天 rather than 23小时.
                if (hour >= 24) {
                    sb.append("1天");
                } else {
                    sb.append(hour - 1 + "小时");
                }
            } else if (minute - 1 > 0) {
                // minute hits 60 just past 59 minutes, and that reads 1小时 rather than 59分钟.
                if (minute == 60) {
                    sb.append("1小时");
                } else {
                    sb.append(minute - 1 + "分钟");
                }
            } else if (second - 1 > 0) {
                if (second == 60) {
                    sb.append("1分钟");
                } else {
                    // Seconds are shown unreduced: 7,200 ms gives second 7 and minute 1, so the
                    // label is 7秒前.
                    sb.append(second + "秒");
                }
            } else {
                // Reached with under two whole seconds elapsed, or with a future start.
                sb.append("刚刚");
            }
            // Only 刚刚 goes without the 前 suffix.
            if (!sb.toString().equals("刚刚")) {
                sb.append("前");
            }
        } catch (Exception e) {
            // parseLong fails on non-numeric text, which leaves the label empty.
            sb.append("");
        }
        return sb.toString();

    }
}
