/*
 * Feeds a list view of spot entries, where each row shows either an inserted ad view or a content
 * card with a title, cover image, viewer count and a status badge picked from the bean's time
 * status. appendData places the optional ad bean into an incoming page so that it lands at its
 * configured overall position. getView then binds each row and starts one CountDownTimer for each
 * countdown text view whose item has not started yet. Timers are kept in a SparseArray keyed by
 * that text view's hashCode, so a recycled row cancels its earlier timer before starting a new
 * one, and cancelAllTimer stops every timer still tracked. A click on a row opens either the
 * live-play screen or the configured detail screen through Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle6.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class SpotStyle6Adapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private String column_id;
    private int width = 0;
    private int height = 0;
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call and is only
     * meaningful inside that call.
     */
    ViewHolder holder = null;

    /**
     * At most one timer per countdown TextView, since the key is the view's hashCode; an entry is
     * removed in onFinish or when the view is rebound to an item whose start time has already
     * passed.
     */
    private SparseArray<CountDownTimer> timers;//计时timer
    /**
     * Recomputed on each bind of a status-0 row as start_time minus the current epoch seconds; the
     * field is shared, so it only holds the value for the last such row bound.
     */
    private double time;//距开始的秒数
    /**
     * When null, appendData inserts no ad.
     */
    private SpotBean adcdspBean;
    /**
     * Detail module opened for items whose style is not "2"; read from attrs/useSpotDetails and
     * defaulting to ModSpotStyle6LiveDetail2.
     */
    private final String spotDetails;

    public void setAdcdspBean(SpotBean adcdspBean) {
        this.adcdspBean = adcdspBean;
    }

    private Map<String, String> module_data;

    public SpotStyle6Adapter(Context mContext, String sign, String column_id) {
        this.mContext = mContext;
        this.sign = sign;
        this.column_id = column_id;
        timers = new SparseArray<>();

        // Module config for this sign; the picture scale and detail module name are read from it.
        module_data = ConfigureUtils.getModuleData(sign);

        width = Variable.WIDTH;

        // Image height is the screen width times attrs/spotListPicScale, default 0.45; a width of
        // 1080 gives 486.
        height = (int) (width * ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/spotListPicScale", "0.45")));

        spotDetails = ConfigureUtils.getMultiValue(module_data, "attrs/useSpotDetails", "ModSpotStyle6LiveDetail2");
    }


    @Override
    public void appendData(ArrayList data) {
        // The ad position is treated as a 1-based overall index, so its index within the page is
        // pos - count - 1. For example, with 10 items shown, pos 15 and a page of 10: 10+10+1 >=
        // 15 and 10 < 15, so the ad goes at page index 4 and becomes overall item 15. Once count
        // reaches pos, the ad is not inserted again.
        int adapterItemCount = getCount();
        try {
            if (adcdspBean != null && data.size() + adapterItemCount + 1 >= adcdspBean.getAdcdsp_pos() && adapterItemCount < adcdspBean.getAdcdsp_pos()) {
                data.add(adcdspBean.getAdcdsp_pos() - adapterItemCount - 1, adcdspBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // items is inherited from DataListAdapter; the whole page, ad included, is appended and
        // the list is redrawn.
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its subviews in a ViewHolder stored as the
        // view's tag; a recycled row reads the holder back from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot6_list_item4_spot, null);
            holder.live_lite_item4_spot_title = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_title);
            holder.live_lite_item4_spot_img = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_img);
            holder.live_lite_item4_spot_statu = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_statu);
            holder.live_lite_item4_spot_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_person);
            holder.spot6_counterdonw_timer_layout = (LinearLayout) convertView.findViewById(R.id.spot6_counterdonw_timer_layout);
            holder.spot6_counterdonw_timer = (TextView) convertView.findViewById(R.id.spot6_counterdonw_timer);
            // The cover view is sized to the adapter's width by the scaled height computed in the
            // constructor.
            if (holder.live_lite_item4_spot_img.getLayoutParams() != null) {
                holder.live_lite_item4_spot_img.getLayoutParams().width = width;
                holder.live_lite_item4_spot_img.getLayoutParams().height = height;
            }

            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.live6_content_layout);
            holder.ad_cdsp_layout = (FrameLayout) convertView.findViewById(R.id.ad_cdsp_layout);

            // The ad container is full width and half as tall, for example 1080 x 540.
            holder.ad_cdsp_layout.getLayoutParams().width = width;
            holder.ad_cdsp_layout.getLayoutParams().height = (int) (width * 0.5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SpotBean bean = (SpotBean) items.get(position);

        // An ad row hides the content card and hosts the bean's own view. That view is first
        // detached from any earlier parent, because a view can have only one parent and addView
        // would otherwise throw.
        if (bean.isCdsp()) {
            FrameLayout cdlayout = holder.ad_cdsp_layout;
            Util.setVisibility(holder.ad_cdsp_layout, View.VISIBLE);
            Util.setVisibility(holder.content_layout, View.GONE);
            cdlayout.removeAllViews();
            View cdspView = bean.getCdspView();
            if (cdspView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cdspView.getParent()).removeView(cdspView);
            }
            cdlayout.addView(cdspView);
        } else {
            Util.setVisibility(holder.ad_cdsp_layout, View.GONE);
            Util.setVisibility(holder.content_layout, View.VISIBLE);

            Util.setText(holder.live_lite_item4_spot_title, bean.getTitle());

            // Counts above 10000 are divided by 10000 and rounded to one decimal with the 万
            // suffix, so 12345 passes 1.2345 to round. Counts from 0 to 10000 show as they are,
            // and negative counts show 0.
            int times = ConvertUtils.toInt(bean.getClickCount());
            String countText;
            if (times > 10000) {
                countText = ConvertUtils.round((float) (times * 1.0 / 10000), 1) + "万";
            } else if (times >= 0) {
                countText = times + "";
            } else {
                countText = "0";
            }
            final TextView countTimer = holder.spot6_counterdonw_timer;
            final ImageView live_lite_item4_spot_statu = holder.live_lite_item4_spot_statu;
            final LinearLayout spot6_counterdonw_timer_layout = holder.spot6_counterdonw_timer_layout;

            // This tag records the row's current time status, and the timer callbacks read it so
            // that they skip updates once the recycled row shows a different status.
            spot6_counterdonw_timer_layout.setTag(bean.getTime_status());
            Util.setText(holder.live_lite_item4_spot_person, mContext.getResources().getString(R.string.spot_online_person, countText));

            // start_time is parsed as epoch seconds; a non-numeric value makes parseLong throw
            // here.
            if (bean.getTime_status() == 0) {
                time = Long.parseLong(bean.getStart_time()) - System.currentTimeMillis() / 1000;
                // The remaining time is written before the first tick, so the text is filled in at
                // once.
                countTimer.setText(getTimeByLong(mContext, (long) (time * 1000)) + "");

                if (TextUtils.equals(Variable.APP_LANGUAGE, "Korean")) {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_notice_korean));
                } else {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_notice));
                }
                // While the start is still ahead, the item is disabled, so a click shows a toast
                // until onFinish enables it again.
                if (time > 0) {
                    bean.setEnable(false);
                    // Any timer left on this recycled text view from an earlier bind is cancelled,
                    // so that only one timer writes to it.
                    CountDownTimer countDownTimer = timers.get(countTimer.hashCode());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // The view is tagged with this row's start_time, and the callbacks compare it
                    // with their own bean's start_time, so a timer whose view now shows a
                    // different item leaves the text alone.
                    countTimer.setTag(bean.getStart_time());
                    // Ticks once per second across the remaining milliseconds; for example, 90
                    // seconds left gives 90000 ms.
                    countDownTimer = new CountDownTimer((long) (time * 1000), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int tag = (int) spot6_counterdonw_timer_layout.getTag();
                            if (tag == 0) {
                                String start_time = (String) countTimer.getTag();
                                if (TextUtils.equals(bean.getStart_time(), start_time)) {
                                    countTimer.setText(getTimeByLong(mContext, millisUntilFinished) + "");
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The bean is enabled even when its view has been recycled, so clicks
                            // work whenever this item is bound again.
                            bean.setEnable(true);
                            int tag = (int) spot6_counterdonw_timer_layout.getTag();
                            if (tag == 0 && TextUtils.equals(bean.getStart_time(), (String) countTimer.getTag())) {
                                countTimer.setText(getStandardDate(mContext, bean.getStart_time(), bean.getStart_time_show()));
                                live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_living));
                            }
                            // Drops this view's entry so that cancelAllTimer no longer finds it.
                            timers.remove(countTimer.hashCode());
                        }
                    }.start();
                    timers.put(countTimer.hashCode(), countDownTimer);

                } else {
                    // The start time has passed, so any timer still tied to this view is cancelled
                    // and removed, and the row shows the relative start time with the live badge.
                    CountDownTimer oldTimer = timers.get(countTimer.hashCode());
                    if (oldTimer != null) {
                        oldTimer.cancel();
                        timers.remove(countTimer.hashCode());
                    }
                    countTimer.setTag(bean.getStart_time());
                    bean.setEnable(true);
                    countTimer.setText(getStandardDate(mContext, bean.getStart_time(), bean.getStart_time_show()));
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_living));
                }

            } else if (bean.getTime_status() == 1) {
                // Status 1 gets the live badge and status 2 the record badge, and both are
                // clickable at once. Any other status leaves the badge and timer text as the
                // recycled view last had them.
                bean.setEnable(true);
                holder.spot6_counterdonw_timer.setText(getStandardDate(mContext, bean.getStart_time(), bean.getStart_time_show()));
                if (TextUtils.equals(Variable.APP_LANGUAGE, "Korean")) {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_living_korean));
                } else {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_living));
                }
            } else if (bean.getTime_status() == 2) {
                bean.setEnable(true);
                holder.spot6_counterdonw_timer.setText(getStandardDate(mContext, bean.getStart_time(), bean.getStart_time_show()));
                if (TextUtils.equals(Variable.APP_LANGUAGE, "Korean")) {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_record_korean));
                } else {
                    live_lite_item4_spot_statu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spot6_statue_record));
                }
            }

            SpotUtil.loadImage(mContext, bean.getIndexPic(), holder.live_lite_item4_spot_img, width,
                    height, 0);
            // The listener is replaced on every bind so that it captures the bean now shown in the
            // row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("column_id", column_id);
                    // For style "2", an enabled item opens ModSpotLivePlay with its time_status
                    // and sign, while a disabled one shows the spot_live_no_start toast. Every
                    // other style opens spotDetails with only the id and column_id.
                    if (TextUtils.equals(bean.getStyle(), "2")) {
                        if (!bean.isEnable()) {
                            ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.spot_live_no_start));
                        } else {
                            bundle.putInt("time_status", bean.getTime_status());
                            bundle.putString("sign", sign);
                            Go2Util.startDetailActivity(mContext, sign, "ModSpotLivePlay", null, bundle);
                        }
                    } else {
                        Go2Util.startDetailActivity(mContext, sign, spotDetails, null, bundle);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Cancels each timer still in the map. The map is not cleared, so cancelled entries stay until
     * a rebind or onFinish removes them.
     */
    public void cancelAllTimer() {
        CountDownTimer timer;
        for (int i = 0; i < timers.size(); i++) {
            timer = timers.get(timers.keyAt(i));
            timer.cancel();
        }
    }

    /**
     * Caches a row's subviews so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView live_lite_item4_spot_title;
        ImageView live_lite_item4_spot_img;
        TextView live_lite_item4_spot_person;
        ImageView live_lite_item4_spot_statu;
        FrameLayout ad_cdsp_layout;
        RelativeLayout content_layout;
        LinearLayout spot6_counterdonw_timer_layout;
        TextView spot6_counterdonw_timer;
    }

    /**
     * Turns an epoch-seconds string into a relative phrase. Each unit is the elapsed time rounded
     * up, and the first unit, from week down, whose value minus one is positive decides the
     * output. For example, 3h20m elapsed gives hour 4 and day 1, so the result is "3" plus
     * time_hour_ago.
     */
    public static String getStandardDate(Context mContext, String timeStr, String startTime) {
        // An empty or null timestamp gives an empty string.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            long timeSeconds = Long.parseLong(timeStr);
            // A start in the future makes this negative, so every unit is zero or below and the
            // result falls through to time_justnow.
            long time = System.currentTimeMillis() - (timeSeconds * 1000);
            long second = (long) Math.ceil(time / 1000);// 秒前
            long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
            long week = (long) Math.ceil(time / 7 / 24 / 60 / 60 / 1000.0f);// 周前
            // Anything past a week shows the caller's preformatted startTime instead of a relative
            // phrase.
            if (week - 1 > 0) {
                sb.append(startTime);
            } else if (day - 1 > 0) {
                sb.append((day - 1) + ResourceUtils.getString(mContext, R.string.time_day_ago));
            } else if (hour - 1 > 0) {
                // Near a full day, for example 23.5 hours, hour rounds up to 24 while day is still
                // 1, so the result reads one day.
                if (hour >= 24) {
                    sb.append("1" + ResourceUtils.getString(mContext, R.string.time_day_ago));
                } else {
                    sb.append((hour - 1) + ResourceUtils.getString(mContext, R.string.time_hour_ago));
                }
            } else if (minute - 1 > 0) {
                // About 59.5 minutes rounds up to 60 with hour still 1, so the result reads one
                // hour instead of 59 minutes.
                if (minute == 60) {
                    sb.append("1" + ResourceUtils.getString(mContext, R.string.time_hour_ago));
                } else {
                    sb.append((minute - 1) + ResourceUtils.getString(mContext, R.string.time_mins_ago));
                }
            } else if (second - 1 > 0) {
                if (second == 60) {
                    sb.append("1" + ResourceUtils.getString(mContext, R.string.time_mins_ago));
                } else {
                    sb.append(second + ResourceUtils.getString(mContext, R.string.time_seconds_ago));
                }
            } else {
                sb.append(ResourceUtils.getString(mContext, R.string.time_justnow));
            }
        } catch (Exception e) {
            // A parse failure leaves the buffer empty, so "" is returned.
            sb.append("");
        }
        return sb.toString();
    }

    //天+毫秒转换
    public static String getTimeByLong(Context mContext, long finishTime) {
        // Milliseconds are truncated to whole seconds; for example, 3725000 ms is 3725 s, which
        // becomes 1 h, 2 min and 5 s and is printed as 01:02:05.
        int time = (int) (finishTime / 1000);    //总时间
        int hour = 0;
        int minute = 0;
        int second = 0;
        StringBuilder sb = new StringBuilder();
        // A day or more prints only whole days plus days_later_str; 90000 s gives "1" and drops
        // the remaining hours.
        int day = time / (3600 * 24);

        if (day > 0) {
            sb.append(day + ResourceUtils.getString(mContext, R.string.days_later_str));
        } else {
            if (3600 <= time) {
                hour = time / 3600;
                time -= hour * 3600;
            }

            if (60 <= time) {
                minute = time / 60;
                time -= minute * 60;
            }

            // A negative span skips the steps above and leaves second at 0, so it prints 00:00:00.
            if (0 <= time) {
                second = time;
            }

            if (hour < 10) {
                sb.append("0").append(hour).append(":");
            } else {
                sb.append(hour).append(":");
            }

            if (minute < 10) {
                sb.append("0").append(minute).append(":");
            } else {
                sb.append(minute).append(":");
            }

            if (second < 10) {
                sb.append("0").append(second);
            } else {
                sb.append(second);
            }
        }

        return sb.toString();
    }
}
