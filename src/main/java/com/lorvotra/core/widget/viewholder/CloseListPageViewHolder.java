/*
 * Holds view references for one RecyclerView row, looking them up by id once in the constructor,
 * for one of two row layouts chosen by itemType.
 */
package com.lorvotra.core.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;

public class CloseListPageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields that the chosen layout does not bind stay null.
     */
    public TextView tv_follow_grade;// 我的等级
    public TextView tv_name, tv_rank, tv_closeCount;
    public ImageView iv_top_n,img_intimate_bg,iv_icon;
    public LinearLayout ll_grade;


    public CloseListPageViewHolder(View itemView, int itemType) {
        super(itemView);
        // Type 0 binds the background and top-n images but no rank text. Type 1 binds the rank
        // text but leaves img_intimate_bg and iv_top_n null, so binding code must check the type
        // before using them.
        switch (itemType) {
            case 0:
                img_intimate_bg = (ImageView) itemView.findViewById(R.id.img_intimate_bg);
                iv_top_n = (ImageView) itemView.findViewById(R.id.live_iv_top_n);
                iv_icon = (ImageView) itemView.findViewById(R.id.live_iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.live_tv_name);
                tv_closeCount = (TextView) itemView.findViewById(R.id.live_tv_closeCount);
                ll_grade = (LinearLayout) itemView.findViewById(R.id.ll_grade);
                tv_follow_grade = (TextView) itemView.findViewById(R.id.tv_follow_grade);
                break;
            case 1:
                iv_icon = (ImageView) itemView.findViewById(R.id.live_iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.live_tv_name);
                tv_rank = (TextView) itemView.findViewById(R.id.live_tv_rank);
                tv_closeCount = (TextView) itemView.findViewById(R.id.live_tv_closeCount);
                ll_grade = (LinearLayout) itemView.findViewById(R.id.ll_grade);
                tv_follow_grade = (TextView) itemView.findViewById(R.id.tv_follow_grade);
                break;
            // Other types bind nothing, which leaves every field null, including ll_grade, which
            // is used just below.
            default:
                break;
        }
        // The grade row starts hidden in both layouts; binding code has to make it visible when it
        // is needed.
        ll_grade.setVisibility(View.GONE);
    }
}
