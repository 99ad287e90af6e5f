/*
 * Binds purchased-order rows from the items list inherited from BaseSimpleRecycleAdapter, showing
 * a title, a validity-period line and a fixed-size cover for each. Only items whose module_id is
 * "vod" also get a play icon and a click handler that opens the content through Go2Util, and other
 * rows have their click handler cleared. The cover size is computed once from the screen width in
 * the constructor and reused on every bind.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TollVodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factroy.comptollvodstyle1.R;

import java.util.HashMap;
import java.util.Map;

public class TollVodStyle1OrderAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    private int imageWidth;
    private int imageHeight;

    public TollVodStyle1OrderAdapter(Context context, Map<String, String> module_data) {
        super(context);
        this.mContext = context;

        // The cover is 24.8% of the screen width, with a height of 78.5% of that width; a width of
        // 1080 gives 267 x 209.
        imageWidth = (int) (Variable.WIDTH*0.248);
        imageHeight = (int) (0.785*imageWidth);

        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toll_vod1_order_list_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The base class binds first. Fields are then set only when the position falls inside
        // items, and otherwise the row keeps whatever the base bind left.
        super.onBindViewHolder(holder, position, isItem);
        if (items != null && items.size() > position) {
            final TollVodBean tollVodBean = (TollVodBean) items.get(position);
            //标题
            holder.setTextView(R.id.toll_vod1_order_list_title_tv, tollVodBean.getTitle());
            //有效期
            TextView tollVodTimeTV = (TextView) holder.retrieveView(R.id.toll_vod1_order_list_time_tv);
            tollVodTimeTV.setText(mContext.getResources().getString(R.string.toll_vod_validity_period, tollVodBean.getValidity_period()));
            //图片
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.retrieveView(R.id.toll_vod1_order_list_iv).getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            holder.setImageView(R.id.toll_vod1_order_list_iv, tollVodBean.getIndex_pic(), imageWidth, imageHeight);
            //点播内容显示播放图标并可点击播放
            if ("vod".equals(tollVodBean.getModule_id())) {
                holder.setVisibility(R.id.toll_vod1_order_list_play_iv, true);
                holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", tollVodBean.getContent_rid());
                        map.put("title", tollVodBean.getTitle());
                        map.put("content_fromid", tollVodBean.getContent_fromid());

                        Go2Util.goTo(mContext, Go2Util.join(tollVodBean.getModule_id(), "", map), tollVodBean.getOutlink(), "", null);
                    }
                });
            } else {
                // The listener is cleared so that a recycled row that last held a vod item stops
                // opening it.
                holder.setVisibility(R.id.toll_vod1_order_list_play_iv, false);
                holder.itemView.setOnClickListener(null);
            }
        }
    }
}
