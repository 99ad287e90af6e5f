/*
 * Backs an AdapterView of an anchor's upcoming notices with the adapter's own copy of the beans;
 * clearData and appendData change that copy and refresh the list, and getView fills one inflated
 * row per notice.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预告（主播页表头里的短列表）：标题、开播时间、预约人数
 */
public class ModXXAnchorNoticeAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Owned copy: later changes to the caller's list don't show until appendData, and a null list
     * passed in throws NullPointerException from addAll.
     */
    private final List<XXNoticesBean> items = new ArrayList<>();

    public ModXXAnchorNoticeAdapter(Context context, List<XXNoticesBean> list) {
        mContext = context;
        items.addAll(list);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(List<XXNoticesBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable once clearData or appendData shifts the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its three text views are looked up again on every
        // call.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.mod_xx_anchor_notice_item, parent, false);
        XXNoticesBean bean = items.get(position);
        ((TextView) view.findViewById(R.id.tv_notice_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_notice_time)).setText(XXUtil.getNoticeTime(bean.getTime()));
        ((TextView) view.findViewById(R.id.tv_notice_reservation)).setText(mContext.getString(R.string.xx_live_living_bespeak_num, String.valueOf(bean.getReservation())));
        return view;
    }
}
