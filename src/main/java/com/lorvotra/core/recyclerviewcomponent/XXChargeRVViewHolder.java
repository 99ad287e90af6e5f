/*
 * Finds the row's three text views once, when the holder is created, so an adapter can reuse them
 * on every bind without searching the item layout again. A field stays null if the layout has no
 * view with that id.
 */
package com.lorvotra.core.recyclerviewcomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;

/**
 * 充值方案的一行：金额、说明、购买按钮
 */
public class XXChargeRVViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_money;
    public TextView tv_description;
    public TextView tv_buy;

    public XXChargeRVViewHolder(View itemView) {
        super(itemView);
        tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
    }
}
