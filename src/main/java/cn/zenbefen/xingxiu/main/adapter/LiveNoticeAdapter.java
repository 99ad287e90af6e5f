/*
 * Shows a list of NoticesBean items in a RecyclerView, with one "component_live_previewitem"
 * component per item and an optional single footer row after them. getItemCount adds footViewCount
 * (0 or 1) to the list size, and getItemViewType marks every position past the list as the footer.
 * onCreateViewHolder then builds either a footer holder or a component holder, and
 * onBindViewHolder fills only the component rows. addFootView and removeFootView change state
 * without notifying RecyclerView, so the caller must refresh the adapter for the change to show.
 */
package cn.zenbefen.xingxiu.main.adapter;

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
 * @desciption 直播预约适配器(组件用)
 */
public class LiveNoticeAdapter extends BaseRecyclerViewAdapter {
    /**
     * View type for every position at or past the end of the notice list, which is the footer row.
     */
    private static final int CODE_FOOTVIEW = -100;
    //翻页尾视图
    private View footView;
    //翻页尾部视图数量
    private int footViewCount = 0;


    private List<NoticesBean> noticesBeanList;
    private boolean isPerson = false;

    public LiveNoticeAdapter(Context mContext, List<NoticesBean> noticesBeanList) {
        super(mContext);
        this.noticesBeanList = noticesBeanList;
        // isPerson is never set to true in this class, so every bound bean gets false.
        this.isPerson = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LivingBespeakViewHolder holder = null;
        if (CODE_FOOTVIEW == viewType) {
            // The footer uses the view given to addFootView, or a new XXNoMoreDataView when none
            // was given.
            holder = footView != null ?
                    new LivingBespeakViewHolder(footView) :
                    new LivingBespeakViewHolder(new XXNoMoreDataView(mContext));
        } else {
            // mContext is cast to Activity, so this adapter must be built with an Activity context
            // or creating an item row throws.
            ComponentBase componentBase = XingXiuController.getComponent((Activity) mContext, "component_live_previewitem");
            holder = new LivingBespeakViewHolder(componentBase);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions are skipped, because the footer holder has no component to fill.
        if (position < noticesBeanList.size()) {
            NoticesBean noticesBean = noticesBeanList.get(position);
            noticesBean.setPerson(isPerson);
            if (holder instanceof LivingBespeakViewHolder) {
                ((LivingBespeakViewHolder) holder).componentBase.setData(noticesBean);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 10 notices and a footer added, this returns 11, and position 10 becomes the footer.
        return noticesBeanList.size() + footViewCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= noticesBeanList.size() ? CODE_FOOTVIEW : super.getItemViewType(position);
    }


    /**
     * 添加尾视图
     */
    public void addFootView(View footView) {
        footViewCount = 1;
        this.footView = footView;
    }

    /**
     * 移除尾部视图
     */
    public void removeFootView() {
        footViewCount = 0;
        this.footView = null;
    }


    private class LivingBespeakViewHolder extends RecyclerView.ViewHolder {
        public ComponentBase componentBase;

        public LivingBespeakViewHolder(ComponentBase componentBase) {
            super(componentBase.getView());
            this.componentBase = componentBase;
        }

        /**
         * Used for footer rows; the footer spans the full screen width and wraps its content
         * height.
         */
        public LivingBespeakViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
        }
    }

}
