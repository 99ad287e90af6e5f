/*
 * Lays out a configured page in one RecyclerView: the page's components first, then the rows of
 * its list component spread out from contents, then an optional footer. Before setListData runs,
 * list_position stays at CODE_INIT and every component takes one row, with any list component
 * shown as a blank placeholder. After it runs, positions from list_position onward map to contents
 * through getListPosition. Page-level holders are recorded at bind time so that onRefresh,
 * onRelease and onPause can pass those calls on to their components.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * @descibe 创建/填充/调试页面
 */
public class PageFRVAdapter extends BaseRecyclerViewAdapter {

    //组件配置列表
    private List<ConfigComponent> child_components;
    //初始化LIST数值
    private static final int CODE_INIT = -1;
    //LIST的位置
    private int list_position = CODE_INIT;

    //填充列表的数据
    private ArrayList<ContentBean> contents;

    //错误视图
    private static final int CODE_ERROR = -1;

    //翻页尾视图
    private View footView;
    /**
     * Footer view type, returned only for positions past the last list row.
     */
    private static final int CODE_FOOTVIEW = -100;
    //翻页尾部视图数量
    private int footViewCount = 0;

    //用于保存所有的viewHolder对象
    private List<PageViewHolder> mPageViewHolders;

    /**
     * child_components is kept by reference, and list rows stay empty until setListData supplies
     * them.
     */
    public PageFRVAdapter(Context mContext, List<ConfigComponent> child_components) {
        super(mContext);
        this.child_components = child_components;
        this.contents = new ArrayList<>();
        mPageViewHolders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PageViewHolder holder = null;
        if (CODE_FOOTVIEW == viewType) {
            // The footer uses the view given to addFootView, or a new XXNoMoreDataView when none
            // was given.
            holder = footView != null ?
                    new PageViewHolder(footView) :
                    new PageViewHolder(new XXNoMoreDataView(mContext));

        } else if (CODE_INIT == viewType) {
            //列表尚无数据时用空视图占位
            holder = new PageViewHolder(new View(mContext));
        } else {
            // viewType is a component index from getItemViewType, so the same index always builds
            // the same kind of component. mContext must be an Activity for the cast.
            ComponentBase componentBase = XingXiuController.getComponentByIndex((Activity) mContext, viewType);
            // With no component or view, a blank holder is used; its null mComponent makes
            // onBindViewHolder skip it.
            holder = (componentBase == null || componentBase.getView() == null) ?
                    new PageViewHolder(new View(mContext)) : new PageViewHolder(componentBase);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 components, the list at index 2, 5 contents and a footer: positions 0 and
        // 1 are components, positions 2 to 6 are contents 0 to 4, and position 7 is the footer. A
        // list row whose content is a status marker uses the list component's
        // "component_list_status" item type; other rows use the item type named by the content's
        // type.
        return isList(position) ?
                //已加载完所有数据
                position >= child_components.size() + contents.size() - 1 ? CODE_FOOTVIEW :
                        //组件状态
                        XingXiuController.isListStatusConponent(contents.get(getListPosition(position))) ?
                                //组件状态值
                                XingXiuController.getComponentItemIndex(child_components.get(list_position).getName(),
                                        "component_list_status") :
                                //普通
                                XingXiuController.getComponentItemIndex(child_components.get(list_position).getName(),
                                        contents.get(getListPosition(position)).getType()) :
                //数据为空
                XingXiuController.isListComponent(child_components.get(position)) && !isHaveList() ? CODE_INIT :
                        XingXiuController.getComponentIndex(child_components.get(position).getName());

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageViewHolder) {
            // Covers the footer and placeholder holders, which carry no component.
            if (((PageViewHolder) holder).mComponent == null) {
                return;
            }
            // For list rows, list_position and contents must be set together by setListData.
            if (isList(position)) {
                //list的子数据,底视图不填充
                if (position < child_components.size() + contents.size() - 1) {
                    ((PageViewHolder) holder).setComponentData(contents.get(getListPosition(position)));
                }
            } else {
                //pager的list
                ((PageViewHolder) holder).setComponentConfig(child_components.get(position));
                // A holder is registered only once, so lifecycle calls reach each page-level
                // component only once. List rows are never registered.
                if (!this.mPageViewHolders.contains(holder)) {
                    this.mPageViewHolders.add((PageViewHolder) holder);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // When a list is set, the list component's own slot counts as replaced by its rows, hence
        // the -1.
        return isHaveList() ? child_components.size() + contents.size() - 1 + footViewCount : child_components.size() +
                footViewCount;
    }


    /**
     * Replaces the rows and their starting position without notifying RecyclerView, so the caller
     * must refresh the adapter afterwards.
     */
    public void setListData(ArrayList<ContentBean> list_Data, int list_position) {
        this.contents = list_Data;
        this.list_position = list_position;
    }


    /**
     * 触发刷新事件
     */
    public void onRefresh() {
        // Only page-level components reached through onBindViewHolder get refreshed; list rows do
        // not.
        if (this.mPageViewHolders != null) {
            for (PageViewHolder mPageViewHoler : this.mPageViewHolders) {
                if (mPageViewHoler != null && mPageViewHoler.mComponent != null) {
                    mPageViewHoler.mComponent.refresh();
                }
            }
        }
    }

    /**
     * 释放组件
     */
    public void onRelease() {
        if (this.mPageViewHolders != null) {
            for (PageViewHolder mPageViewHoler : this.mPageViewHolders) {
                if (mPageViewHoler != null && mPageViewHoler.mComponent != null) {
                    mPageViewHoler.mComponent.release();
                }
            }
        }

    }

    /**
     * onPause
     */
    public void onPause() {
        if (this.mPageViewHolders != null) {
            for (PageViewHolder mPageViewHoler : this.mPageViewHolders) {
                if (mPageViewHoler != null && mPageViewHoler.mComponent != null) {
                    mPageViewHoler.mComponent.onPause();
                }
            }
        }

    }

    private boolean isList(int position) {
        // False for every position until setListData has set a list position.
        return isHaveList() && position >= list_position;
    }

    private boolean isHaveList() {
        // CODE_INIT (-1) means no list data has been set yet.
        return CODE_INIT != list_position;
    }

    private int getListPosition(int position) {
        // Maps an adapter position to an index in contents; with list_position 2, position 4 gives
        // content 2.
        return position - list_position;
    }

    /**
     * 添加尾视图
     */
    public void addFootView(View footView) {
        // Only one footer is supported; adding again replaces the view but leaves the count at 1.
        this.footViewCount = 1;
        this.footView = footView;
    }

    /**
     * 移除尾部视图
     */
    public void removeFootView() {
        this.footViewCount = 0;
        this.footView = null;
    }


    private class PageViewHolder extends RecyclerView
            .ViewHolder {
        private ComponentBase mComponent;

        /**
         * Chains to the View constructor so the width layout params apply to the component's view
         * as well.
         */
        public PageViewHolder(ComponentBase mComponent) {
            this(mComponent.getView());
            this.mComponent = mComponent;
        }

        public PageViewHolder(View itemView) {
            super(itemView);
            // Every row, including placeholders and the footer, is forced to the full screen
            // width.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
        }

        public void setComponentData(ContentBean contentBean) {
            if (mComponent != null && contentBean != null) {
                mComponent.setData(contentBean);
            }
        }

        public void setComponentConfig(ConfigComponent configComponent) {
            if (mComponent != null && configComponent != null) {
                mComponent.setComponentConfig(configComponent);
            }
        }
    }
}
