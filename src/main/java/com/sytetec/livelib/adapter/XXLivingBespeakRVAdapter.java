/*
 * Lists notices, each row being a component created by name through XingXiuController. When a
 * component reports a notice, that notice is removed from the list and everything rebinds. An
 * optional footer row follows the notices. It uses the given view, or an XXNoMoreDataView when
 * none was given. Its presence is tracked by footViewCount, and getItemViewType marks every
 * position past the notices with CODE_FOOTVIEW.
 */
package com.sytetec.livelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.List;

/**
 * 直播预告列表：每行是预告组件；isPerson时是某人自己的预告，删掉的一行随即从列表移除；可加尾视图
 */
public class XXLivingBespeakRVAdapter extends BaseRecyclerViewAdapter {
    private static final int CODE_FOOTVIEW = -100;
    private View footView;
    private int footViewCount = 0;
    private final List<NoticesBean> noticesBeanList;
    private final boolean isPerson;

    public XXLivingBespeakRVAdapter(Context mContext, List<NoticesBean> noticesBeanList, boolean isPerson) {
        super(mContext);
        this.noticesBeanList = noticesBeanList;
        this.isPerson = isPerson;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (CODE_FOOTVIEW == viewType) {
            // The footer holder gets no component, so onBindViewHolder skips it.
            return new BespeakViewHolder(footView != null ? footView : new XXNoMoreDataView(mContext));
        }
        // mContext must be an Activity for this cast.
        ComponentBase componentBase = XingXiuController.getComponent((Activity) mContext, "component_live_previewitem");
        componentBase.setNotifyListener(new ComponentBase.onNotifyListListener() {
            @Override
            public void notifyList(NoticesBean value) {
                // The removed notice is the one the component reports, and a full
                // notifyDataSetChanged then rebinds all rows at their new positions.
                noticesBeanList.remove(value);
                notifyDataSetChanged();
            }
        });
        return new BespeakViewHolder(componentBase);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the notices and holders without a component are left as they are.
        if (position < noticesBeanList.size() && ((BespeakViewHolder) holder).componentBase != null) {
            NoticesBean noticesBean = noticesBeanList.get(position);
            // The isPerson flag is written into each bound bean, so the component reads it from
            // the data it is given.
            noticesBean.setPerson(isPerson);
            ((BespeakViewHolder) holder).componentBase.setData(noticesBean);
        }
    }

    @Override
    public int getItemCount() {
        return noticesBeanList.size() + footViewCount;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 notices and a footer, the count is 4 and position 3 gets
        // CODE_FOOTVIEW.
        return position >= noticesBeanList.size() ? CODE_FOOTVIEW : super.getItemViewType(position);
    }

    /**
     * Only the count and view change here. The footer row appears or disappears once the adapter
     * is next notified.
     */
    public void addFootView(View footView) {
        footViewCount = 1;
        this.footView = footView;
    }

    public void removeFootView() {
        footViewCount = 0;
        this.footView = null;
    }

    private static class BespeakViewHolder extends RecyclerView.ViewHolder {
        ComponentBase componentBase;

        BespeakViewHolder(ComponentBase componentBase) {
            super(componentBase.getView());
            this.componentBase = componentBase;
        }

        BespeakViewHolder(View itemView) {
            super(itemView);
            // The footer is sized to the full screen width with its own height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
