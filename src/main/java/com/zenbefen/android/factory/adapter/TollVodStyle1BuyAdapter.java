/*
 * Binds a list of TollVodBean items to RecyclerView rows, each showing a cover image and a fee led
 * by a currency sign. The list reference is kept as passed in, so a change to it appears only
 * after the caller notifies the adapter, and a null list gives zero rows.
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
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factroy.comptollvodstyle1.R;

import java.util.ArrayList;

public class TollVodStyle1BuyAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    private Context context;
    private ArrayList<TollVodBean> tollVodBeanList;
    private int width;
    private int height;

    public TollVodStyle1BuyAdapter(Context context, ArrayList<TollVodBean> tollVodBeanList) {
        this.context = context;
        this.tollVodBeanList = tollVodBeanList;
        width = Variable.WIDTH * 0;
        height = width * 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.toll_vod1_vip_list_item2, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        TollVodBean tollVodBean = tollVodBeanList.get(position);
        holder.setImageView(R.id.toll_vod1_buy_list_iv, tollVodBean.getIndex_pic(), width, height);
        // The span shrinks only index 0, the currency sign, to half size, while the space and the
        // fee keep normal size; a fee of 30 gives "¥ 30".
        SpannableString spannableString = new SpannableString("¥ " + tollVodBean.getFee());
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tollVodFee = (TextView) holder.retrieveView(R.id.toll_vod1_buy_list_fee_tv);
        tollVodFee.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tollVodBeanList != null ? tollVodBeanList.size() : 0;
    }
}
