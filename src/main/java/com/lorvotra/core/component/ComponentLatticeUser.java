/*
 * Shows a titled list of users fetched from the API named in the component's config, and opens a
 * user's anchor page when a row is tapped. Each setComponentConfig or refresh call runs getData,
 * which requests users through UserRest. A non-empty result shows the block and refills
 * mUserBeanList in place. The same list object backs the inner adapter, so the grid reads whatever
 * the last successful load wrote. An empty result or an error hides the block instead.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.activity.UserListActivity;
import com.lorvotra.core.widget.FixedHeightGridView;
import com.lorvotra.core.widget.RecommendationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 格子组件
 */

public class ComponentLatticeUser extends ComponentBase {
    private UserRestEngine userRestEngine;
    private FixedHeightGridView gridView;
    private TextView tv_title;
    /**
     * Owned by this component and handed by reference to the adapter. Reloads clear and refill
     * this same instance, so the adapter never needs a new list.
     */
    private List<UserBean> mUserBeanList;

    private static final String TYPE = "live";
    private UserLatticeAdapter adapter;
    private int page_number = 1;

    public ComponentLatticeUser(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        getData();
    }

    @Override
    protected void initFirst() {

    }

    /**
     * @return 布局ID
     */
    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_recommendation;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        gridView = (FixedHeightGridView) findViewById(R.id.gv_recommendation);

        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // Starts hidden; the block becomes visible only after a load returns at least one user.
        setAllChildGone();
        // A single column, so the grid lays the users out as one vertical list.
        gridView.setNumColumns(1);
        mUserBeanList = new ArrayList<UserBean>();
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes only the position along; the user is looked up from mUserBeanList, not
                // from the adapter's getItem.
                ComponentLatticeUser.this.onItemClick(position);

            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void onItemClick(int position) {
        // Guards against taps on positions past the current list, for example position 4 when a
        // reload has shrunk the list to 3 users.
        if (position < mUserBeanList.size()) {
            UserBean userBean = mUserBeanList.get(position);
            if (null != userBean) {
                gotoAnchor(userBean);
                return;
            }
        }
        // Reached when the position is out of range or the stored entry is null; the user gets a
        // short toast and no navigation happens.
        CustomToast.makeText(mContext.getString(R.string.xx_core_lattice_user_empty), Toast.LENGTH_SHORT).show();
    }

    private void gotoAnchor(UserBean userBean) {
        XingXiuController.goToAnchor(mContext, userBean);
    }

    /**
     * 各个组件其他未划分到的处理
     */
    @Override
    protected void initOther() {

    }

    private void startUsersActivity() {
        if (mConfigComponent != null) {
            Intent startUserListIntent = new Intent(mContext, UserListActivity.class);
            Bundle userListBundle = new Bundle();
            userListBundle.putSerializable("com.lorvotra.core.component.ComponentHotAnchor->com.lorvotra.core.ui.activity.UserListActivity",
                    mConfigComponent);
            startUserListIntent.putExtras(userListBundle);
            ActivityManager.get().startActivity(mContext, startUserListIntent);
        }
    }

    public void setTitle(String componentTitle) {
        // A null or empty title leaves the text already in tv_title unchanged.
        if (!TextUtils.isEmpty(componentTitle)) {
            tv_title.setText(componentTitle);
        }
    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        // Every new config starts a load, so a component only fills once it has been configured.
        getData();
    }

    private void getData() {
        // With no config or an empty api, no request is made and the block keeps its current
        // visibility and data.
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                tv_title.setText(String.valueOf(mConfigComponent.getTitle()));
                userRestEngine.getUserBeans(api, mConfigComponent.getParams(), new ArrayRCB<UserBean>() {
                    @Override
                    public void onSuccess(ArrayList<UserBean> t) {
                        // The cast requires mContext to be an Activity. Results that arrive after
                        // the activity has started finishing are dropped without touching the
                        // views.
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // Example: if the first load returns 5 users, the list is filled and the
                        // adapter is created. If a later load returns 3, the same list is cleared
                        // and refilled, and the adapter is notified, so getCount becomes 3.
                        if (null != mUserBeanList && t.size() > 0) {
                            setAllChildVisibility();
                            mUserBeanList.clear();
                            mUserBeanList.addAll(t);
                            // The adapter is created and attached once; later loads reuse it.
                            if (adapter == null) {
                                adapter = new UserLatticeAdapter(mContext, mUserBeanList);
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.setUserBeanList(mUserBeanList);
                            }
                        } else {
                            // An empty result hides the block but leaves the previous users in
                            // mUserBeanList.
                            setAllChildGone();
                            return;
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // On failure the block is hidden, the code and message are logged, and the
                        // server message is shown as a toast.
                        setAllChildGone();
                        DeBugLog.i("------code:"+netCode.code+"------msg:"+netCode.msg);
                        CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private class UserLatticeAdapter extends BaseAdapter {
        private Context context;
        private List<UserBean> mUserBeanList;

        public UserLatticeAdapter(Context context, List<UserBean> userBeanList) {
            this.context = context;
            this.mUserBeanList = userBeanList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mUserBeanList == null ? 0 : mUserBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The item is built with the list size at the moment this row view is first
                // created. A recycled view keeps that size even after the list changes.
                holder.item = new RecommendationItem(context, mUserBeanList.size(), "hot", "user");
                convertView = holder.item.getView();
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its holder, so only the data is rebound below.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item.setData(mUserBeanList.get(position));
            return convertView;
        }

        public void setUserBeanList(List<UserBean> userBeanList) {
            this.mUserBeanList = userBeanList;
            // Triggers a redraw; this is needed even when the same list instance is passed,
            // because its contents were changed in place.
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        RecommendationItem item;
    }
}
