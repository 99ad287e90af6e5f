/*
 * Shows VIP plan tiles in a RecyclerView, each a square with a title and a fee, with the tile at
 * selectPos highlighted. selectPos starts at 0 and changes only through setSelectPos, which
 * redraws every row. A tap only reports the tile's position to the registered OnItemClickListener,
 * so any change of selection is left to the caller.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TollVodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factroy.comptollvodstyle1.R;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class TollVodStyle1VipAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    private Context context;
    private ArrayList<TollVodBean> tollVodBeanList;
    private OnItemClickListener onItemClickListener;
    private int width;
    private int height;
    /**
     * Index of the highlighted tile; no range check is made, so a value outside the list
     * highlights none.
     */
    private int selectPos = 0;

    public TollVodStyle1VipAdapter(Context context, ArrayList<TollVodBean> tollVodBeanList) {
        this.context = context;
        this.tollVodBeanList = tollVodBeanList;
        // Two square tiles per row: the screen width less 42dp, halved. For example, 1080 px with
        // 42dp as 126 px at 3x density gives 477 x 477.
        width = (Variable.WIDTH - SizeUtils.dp2px(42)) / 2;
        height = width;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.toll_vod1_vip_list_item1, parent, false);
        // New RecyclerView.LayoutParams replace the inflated ones so that each tile is exactly
        // width x height.
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position) {
        TollVodBean tollVodBean = tollVodBeanList.get(position);
        holder.setTextView(R.id.toll_vod1_vip_list_title_tv, tollVodBean.getTitle());
        SpannableString spannableString = new SpannableString("¥ " + tollVodBean.getFee());
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
        // Only the leading currency sign is drawn at half size, and the fee text keeps its normal
        // size.
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tollVodFee = (TextView) holder.retrieveView(R.id.toll_vod1_vip_list_fee_tv);
        tollVodFee.setText(spannableString);
        // The background is set in both branches so that a recycled view does not keep an old
        // highlight.
        if (position == selectPos) {
            holder.itemView.setBackgroundResource(R.drawable.toll_vod_vip_item_pressed_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.toll_vod_vip_item_normal_bg);
        }
        // Reports the position captured when the row was bound; nothing happens if no listener is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tollVodBeanList != null ? tollVodBeanList.size() : 0;
    }
}
