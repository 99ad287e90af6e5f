/*
 * Base for RecyclerView adapters that keeps the constructor's context in mContext for subclasses
 * to inflate with.
 */
package cn.zenbefen.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }
}
