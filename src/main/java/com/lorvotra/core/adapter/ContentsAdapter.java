/*
 * Shows a list of ContentBean rows, where each row's view comes from a component that
 * XingXiuController finds by content type. getItemViewType turns a bean into a component index.
 * onCreateViewHolder asks the controller for the component at that index and wraps its view.
 * onBindViewHolder hands the bean to that component through setData.
 */
package com.lorvotra.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;

import java.util.List;

/**
 * 内容列表：每行是按内容type登记在"list"下的组件（音视频等为component_list_status）
 */
public class ContentsAdapter extends RecyclerView.Adapter<ContentsAdapter.ContentViewHolder> {

    /**
     * The group name under which row components are looked up.
     */
    private static final String LIST = "list";

    private final Context mContext;
    private List<ContentBean> mContents;

    public ContentsAdapter(Context context, List<ContentBean> contents) {
        mContext = context;
        mContents = contents;
    }

    public void setData(List<ContentBean> contents) {
        mContents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ContentBean bean = mContents.get(position);
        // Every bean the controller reports as list-status content uses one shared component, and
        // every other bean uses the index registered for its type.
        return XingXiuController.isListStatusConponent(bean)
                ? XingXiuController.getComponentItemIndex(LIST, "component_list_status")
                : XingXiuController.getComponentItemIndex(LIST, bean.getType());
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cast to Activity, so the adapter must be built with an Activity.
        ComponentBase component = XingXiuController.getComponentByIndex((Activity) mContext, viewType);
        // If the component or its view is missing, the row is an empty placeholder with no
        // component, and binding then skips it.
        return component == null || component.getView() == null
                ? new ContentViewHolder(new View(mContext), null) : new ContentViewHolder(component.getView(), component);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        if (holder.mComponent != null) {
            holder.mComponent.setData(mContents.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mContents == null ? 0 : mContents.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        final ComponentBase mComponent;

        ContentViewHolder(View itemView, ComponentBase component) {
            super(itemView);
            // Rows fill the width and size their height to their content.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mComponent = component;
        }
    }
}
