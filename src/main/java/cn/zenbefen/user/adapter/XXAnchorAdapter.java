/*
 * Lays out a user page as an optional header row followed by content rows, with one empty row
 * standing in when the content list is empty. getItemViewType uses two constants for the header
 * and empty rows and otherwise asks XingXiuController for a view type index, which
 * onCreateViewHolder turns back into a component whose view becomes the row. onBindViewHolder
 * gives the header the user and each component its content bean. The content list is stored as
 * passed, not copied, so callers change it and then notify the adapter.
 */
package cn.zenbefen.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.user.adapter.viewholder.XXAnchorContentEmptyViewHolder;
import cn.zenbefen.user.adapter.viewholder.XXAnchorInfoViewHolder;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;

import java.util.List;

/**
 * 用户主页的列表: the user's header (when shown), then one row per content built by the "list"
 * component of its type, or an empty row (with "start live" for the user's own page).
 */
public class XXAnchorAdapter extends BaseRecyclerViewAdapter {
    private static final int TYPE_INFO = -100;
    private static final int TYPE_EMPTY = -101;

    private final UserBean mUserBean;
    private final List<ContentBean> mContentBeanList;
    private boolean isDisplayAnchorInfo = true;

    public XXAnchorAdapter(Context context, UserBean userBean, List<ContentBean> contentBeanList) {
        super(context);
        mUserBean = userBean;
        mContentBeanList = contentBeanList;
    }

    /**
     * Toggling shifts every content position by one, so the whole list is refreshed.
     */
    public void setDisplayAnchorInfo(boolean displayAnchorInfo) {
        isDisplayAnchorInfo = displayAnchorInfo;
        notifyDataSetChanged();
    }

    /**
     * 1 while the header is shown, else 0; every content position is offset by this count.
     */
    private int headCount() {
        return isDisplayAnchorInfo ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) {
            return TYPE_INFO;
        }
        // An empty list still counts one row, so any non-header position at this point is the
        // empty row.
        if (mContentBeanList.isEmpty()) {
            return TYPE_EMPTY;
        }
        ContentBean bean = mContentBeanList.get(position - headCount());
        // Status content uses the list-status component instead of the component for its own type.
        return XingXiuController.getComponentItemIndex(XingXiuController.COMPONENT_LIST,
                XingXiuController.isListStatusConponent(bean) ? XingXiuController.COMPONENT_LIST_STATUS : bean.getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_INFO) {
            return new XXAnchorInfoViewHolder(View.inflate(mContext, R.layout.xx_user_item_anchor_info, null), mContext);
        }
        if (viewType == TYPE_EMPTY) {
            // Compares the page owner's id with the logged-in user's id and tells the empty row
            // whether this is the user's own page.
            boolean isSelf = TextUtils.equals(mUserBean.getId(), UserManager.get().getUserId());
            return new XXAnchorContentEmptyViewHolder(View.inflate(mContext, R.layout.xx_user_item_anchor_empty, null), isSelf);
        }
        // mContext must be an Activity here, or the cast throws ClassCastException.
        ComponentBase component = XingXiuController.getComponentByIndex((Activity) mContext, viewType);
        // When no component or no view is found, a blank View with a null component is used, and
        // onBindViewHolder then binds nothing to it.
        return component == null || component.getView() == null ? new ContentViewHolder(new View(mContext), null)
                : new ContentViewHolder(component.getView(), component);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position minus headCount maps an adapter position to a list index: with the header
        // shown, position 3 reads item 2.
        if (holder instanceof XXAnchorInfoViewHolder) {
            ((XXAnchorInfoViewHolder) holder).setUserBean(mUserBean);
        } else if (holder instanceof ContentViewHolder && ((ContentViewHolder) holder).mComponent != null) {
            ((ContentViewHolder) holder).mComponent.setData(mContentBeanList.get(position - headCount()));
        }
    }

    @Override
    public int getItemCount() {
        // Example: header shown and no content gives 1 + 1 = 2 rows (header and empty row); header
        // shown and 5 items gives 6.
        return headCount() + Math.max(1, mContentBeanList.size());
    }

    /**
     * Holds the component that built the row so binding can pass it the content bean; null for
     * blank placeholder rows.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        private final ComponentBase mComponent;

        ContentViewHolder(View itemView, ComponentBase component) {
            super(itemView);
            mComponent = component;
        }
    }
}
