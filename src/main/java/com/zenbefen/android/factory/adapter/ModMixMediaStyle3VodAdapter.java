/*
 * Renders a list whose rows each hold up to two video-on-demand cells side by side, where every
 * adapter item is itself a List of VodBean for one row. The constructor reads the module's
 * configuration map once, for the uniqueid sign and the showCellTime flag, and derives pixel sizes
 * from the screen width. getView reuses a ViewHolder per row view, binds the first bean into the
 * cell with suffix 1 and, only when the row list has exactly two entries, the second bean into the
 * cell with suffix 2. Tapping a cell calls goVodDetail, which builds a Bundle and hands navigation
 * to Go2Util using the stored sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.List;
import java.util.Map;

public class ModMixMediaStyle3VodAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;
    private String sign;
    /**
     * Cell image size and the square badge icon size, all in pixels, computed once in the
     * constructor and shared by every row.
     */
    private int width, height, width01, height01;
    private boolean showCellTime;

    public ModMixMediaStyle3VodAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // Two cells share the screen width after 30dp of spacing is removed; e.g. a 1080px screen
        // at density 3 gives (1080 - 90) / 2 = 495px per cell.
        width = (Variable.WIDTH - Util.dip2px(30.0f)) / 2;
        // A fixed height-to-width ratio of 0.567, truncated by the cast: 495 * 0.567 = 280.665
        // becomes 280px.
        height = (int) (width * 0.567);
        // The badge is 5% of the screen width, so 54px on a 1080px screen, and square because
        // height01 copies it.
        width01 = (int) (Variable.WIDTH * 0.05);
        height01 = width01;
        // Read once here, so a change to the configuration only takes effect in a new adapter.
        showCellTime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCellTime", ""));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Holder lookups and all size setup run only when a fresh row view is inflated; a
            // recycled view reuses the holder kept in its tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia3_list_item, null);
            holder.mixmedia_list_item4_audio_layout1 = (RelativeLayout) convertView.findViewById(R.id.mixmedia_list_item4_audio_layout1);
            holder.mixmedia_list_item4_audio_image1 = (ImageView) convertView.findViewById(R.id.mixmedia_list_item4_audio_image1);
            holder.mixmedia_list_item4_audio_icon1 = (ImageView) convertView.findViewById(R.id.mixmedia_list_item4_audio_icon1);
            holder.mixmedia_list_item4_audio_name1 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_name1);
            holder.mixmedia_list_item4_audio_biref1 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_biref1);
            holder.mixmedia_list_item4_audio_layout2 = (RelativeLayout) convertView.findViewById(R.id.mixmedia_list_item4_audio_layout2);
            holder.mixmedia_list_item4_audio_image2 = (ImageView) convertView.findViewById(R.id.mixmedia_list_item4_audio_image2);
            holder.mixmedia_list_item4_audio_icon2 = (ImageView) convertView.findViewById(R.id.mixmedia_list_item4_audio_icon2);
            holder.mixmedia_list_item4_audio_name2 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_name2);
            holder.mixmedia_list_item4_audio_biref2 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_biref2);
            // One LayoutParams object serves both images, so the two cells always have the same
            // width and height.
            RelativeLayout.LayoutParams vodListParams = new RelativeLayout.LayoutParams(width, height);
            holder.mixmedia_list_item4_audio_image1.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mixmedia_list_item4_audio_image2.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mixmedia_list_item4_audio_image1.setLayoutParams(vodListParams);
            holder.mixmedia_list_item4_audio_image2.setLayoutParams(vodListParams);
            holder.mixmedia_list_item4_audio_icon1.setVisibility(View.VISIBLE);
            holder.mixmedia_list_item4_audio_icon2.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams icon_params1 = new RelativeLayout.LayoutParams(width01, height01);
            // setMargins takes raw pixels, so this 7px gap is not scaled by screen density.
            icon_params1.setMargins(7, 7, 7, 7);
            // Pins the badge to the bottom-right corner of the first image by aligning with that
            // image's id.
            icon_params1.addRule(RelativeLayout.ALIGN_BOTTOM, holder.mixmedia_list_item4_audio_image1.getId());
            icon_params1.addRule(RelativeLayout.ALIGN_RIGHT, holder.mixmedia_list_item4_audio_image1.getId());
            holder.mixmedia_list_item4_audio_icon1.setLayoutParams(icon_params1);
            RelativeLayout.LayoutParams icon_params2 = new RelativeLayout.LayoutParams(width01, height01);
            icon_params2.setMargins(7, 7, 7, 7);
            icon_params2.addRule(RelativeLayout.ALIGN_BOTTOM, holder.mixmedia_list_item4_audio_image2.getId());
            icon_params2.addRule(RelativeLayout.ALIGN_RIGHT, holder.mixmedia_list_item4_audio_image2.getId());
            holder.mixmedia_list_item4_audio_icon2.setLayoutParams(icon_params2);
            // Storing the holder on the view lets the else branch recover it when the ListView
            // hands the view back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item must be a pre-grouped row list of beans; the cast is unchecked, so any other
        // item type fails here.
        List<VodBean> itemlist = (List<VodBean>) items.get(position);
        if (itemlist == null) {
            convertView = null;
        } else {
            // Only the first two entries are ever read, so a row list longer than two shows just
            // its first two beans.
            final VodBean bean01 = itemlist.get(0);
            if (bean01 != null) {
                // Image-loading failures, including OutOfMemoryError, are swallowed so the cell's
                // name and date are still bound.
                try {
                    if (!Util.isEmpty(bean01.getIcon())) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean01.getIcon(), holder.mixmedia_list_item4_audio_image1, width, height);
                    } else {
                        // Clearing the drawable keeps a recycled view from showing the previous
                        // row's picture.
                        holder.mixmedia_list_item4_audio_image1.setImageDrawable(null);
                    }
                } catch (Exception | OutOfMemoryError e) {

                } catch (Error e) {

                }
            }
            holder.mixmedia_list_item4_audio_name1.setText(bean01.getName());
            // The first bean's is_audio value picks the badge for both cells, so the second cell
            // shows the first bean's media type.
            if (TextUtils.equals("1", bean01.getIs_audio())) {
                holder.mixmedia_list_item4_audio_icon1.setImageResource(R.drawable.mixmedia3_list_play_audio_icon);
                holder.mixmedia_list_item4_audio_icon2.setImageResource(R.drawable.mixmedia3_list_play_audio_icon);
            } else {
                holder.mixmedia_list_item4_audio_icon1.setImageResource(R.drawable.mixmedia3_list_play_video_icon);
                holder.mixmedia_list_item4_audio_icon2.setImageResource(R.drawable.mixmedia3_list_play_video_icon);
            }
            String time2 = "";
            try {
                // content_update_time is in seconds and is multiplied by 1000 to milliseconds
                // before formatting as month and day; if conversion throws, time2 stays empty.
                time2 = DataConvertUtil.timestampToString(ConvertUtils.toLong(bean01.getContent_update_time()) * 1000, "MM月dd日");
            } catch (Exception e) {

            }
            holder.mixmedia_list_item4_audio_biref1.setText(time2);
            holder.mixmedia_list_item4_audio_biref1.setVisibility(showCellTime?View.VISIBLE:View.GONE);

            // A new listener is attached on every bind because a recycled view would otherwise
            // keep the previous row's bean in its closure.
            holder.mixmedia_list_item4_audio_layout1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goVodDetail(bean01);
                }
            });

            // Exactly two entries fill the second cell; any other size makes it INVISIBLE, which,
            // unlike GONE, keeps its space in the layout.
            if (itemlist.size() == 2) {
                Util.setVisibility(holder.mixmedia_list_item4_audio_layout2, View.VISIBLE);
                final VodBean bean02 = itemlist.get(1);
                if (bean02!= null &&!Util.isEmpty(bean02.getIcon()) ){
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext,bean02.getIcon(),holder.mixmedia_list_item4_audio_image2,width,height);
                } else {
                    holder.mixmedia_list_item4_audio_image2.setImageDrawable(null);
                }
                holder.mixmedia_list_item4_audio_name2.setText(bean02.getName());
                String time = "";
                try {
                    time = DataConvertUtil.timestampToString(ConvertUtils.toLong(bean02.getContent_update_time()) * 1000, "MM月dd日");

                } catch (Exception e) {

                }
                // Unlike the first cell, the second cell's date is prefixed with the update_to
                // string and two spaces.
                holder.mixmedia_list_item4_audio_biref2.setText(mContext.getString(R.string.update_to) + "  " + time);
                holder.mixmedia_list_item4_audio_biref2.setVisibility(showCellTime?View.VISIBLE:View.GONE);
                holder.mixmedia_list_item4_audio_layout2.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        goVodDetail(bean02);
                    }
                });
            } else {
                Util.setVisibility(holder.mixmedia_list_item4_audio_layout2, View.INVISIBLE);

            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated view; suffix 1 holds the views
     * bound from the first bean, suffix 2 from the second.
     */
    class ViewHolder {
        RelativeLayout mixmedia_list_item4_audio_layout1;
        ImageView mixmedia_list_item4_audio_image1;
        ImageView mixmedia_list_item4_audio_icon1;
        TextView mixmedia_list_item4_audio_name1;
        TextView mixmedia_list_item4_audio_biref1;

        RelativeLayout mixmedia_list_item4_audio_layout2;
        ImageView mixmedia_list_item4_audio_image2;
        ImageView mixmedia_list_item4_audio_icon2;
        TextView mixmedia_list_item4_audio_name2;
        TextView mixmedia_list_item4_audio_biref2;

    }

    /**
     * Sends the bean's id and name in a Bundle and its linkurl as the link; the target comes from
     * Go2Util.join over this module's sign and the ModMixMediaStyle3ColumnDetail1 name.
     */
    private void goVodDetail(VodBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("name", bean.getName());
        Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle3ColumnDetail1", null), bean.getLinkurl(), "", bundle);
    }


}
