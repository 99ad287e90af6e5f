/*
 * Shows a horizontal strip of users fetched from the API and parameters held in the component
 * config, with the config's title above it. Either setComponentConfig or refresh starts the fetch.
 * The whole component stays hidden until a fetch returns at least one user, and it is hidden again
 * on an empty result or an error. Tapping the component opens UserListActivity with the config,
 * and tapping an item hands that user to XingXiuController. Each avatar loads as a round bitmap,
 * and the ImageView tag holds the URL the holder currently wants, so late responses for recycled
 * holders are dropped.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.activity.UserListActivity;

import java.util.ArrayList;

public class ComponentHotAnchor extends ComponentBase {

    private RecyclerView recyclerView;
    private TextView tv_title;

    /**
     * The adapter keeps this same list instance, so getHotAnchor refills it in place with clear
     * and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<UserBean> mUserBeans;
    private HotAnchorAdapter anchorAdapter;

    private UserRestEngine userRestEngine;

    private int page_number = 1; //请求页码

    public ComponentHotAnchor(Context context) {
        super(context);
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_hotanchor;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_anchor);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        // getHotAnchor calls this engine, so it has to exist before the first setComponentConfig
        // or refresh call.
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // The component stays hidden until a fetch returns at least one user.
        setAllChildGone();
        mUserBeans = new ArrayList<>();
        anchorAdapter = new HotAnchorAdapter(mContext, mUserBeans);
        // The 49 dp value in pixels is used as both width and height for every avatar request in
        // onBindViewHolder.
        int anchorIconSize = UIManager.dpToPx(49.0F);
        anchorAdapter.setAnchorIconSize(anchorIconSize);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(manager);
        // HotAnchorRVDecoration puts this 13 dp gap on both sides of each item, so neighbours end
        // up 26 dp apart and the first and last items sit 13 dp from the edges.
        int padding = UIManager.dpToPx(13.0F);
        recyclerView.addItemDecoration(new HotAnchorRVDecoration(padding));
        recyclerView.setAdapter(anchorAdapter);
    }

    @Override
    protected void initListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a config has been set, a tap on the component does nothing.
                if (mConfigComponent != null) {
                    Intent startUserListIntent = new Intent(mContext, UserListActivity.class);
                    Bundle userListBundle = new Bundle();
                    // UserListActivity must read the config back under this exact key.
                    userListBundle.putSerializable("com.lorvotra.core.component.ComponentHotAnchor->com.lorvotra.core.ui.activity.UserListActivity", mConfigComponent);
                    startUserListIntent.putExtras(userListBundle);
                    ActivityManager.get().startActivity(mContext, startUserListIntent);
                }
            }
        });
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void refresh() {
        getHotAnchor();
    }

    @Override
    public void setComponentConfig(ConfigComponent bean) {
        super.setComponentConfig(bean);
        // Every new config starts a fresh fetch, so the list always reflects the latest config.
        getHotAnchor();
    }

    private void getHotAnchor() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            // With no config or an empty API string, no request is sent and the current list and
            // visibility stay as they are.
            if (!TextUtils.isEmpty(api)) {
                tv_title.setText(String.valueOf(mConfigComponent.getTitle()));
                userRestEngine.getUserBeans(api, mConfigComponent.getParams(), new ArrayRCB<UserBean>() {
                    @Override
                    public void onSuccess(ArrayList<UserBean> t) {
                        // The cast requires mContext to be an Activity; responses that arrive
                        // after it starts finishing are ignored.
                        if (!((Activity) mContext).isFinishing()) {
                            // On an empty result the component is hidden, but the old users stay
                            // in mUserBeans.
                            if (mUserBeans != null && t.size() > 0) {
                                setAllChildVisibility();
                                mUserBeans.clear();
                                mUserBeans.addAll(t);
                                anchorAdapter.notifyDataSetChanged();
                            } else {
                                setAllChildGone();
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!((Activity) mContext).isFinishing()) {
                            // On an error the component is hidden and the server's message is
                            // shown as a short toast.
                            setAllChildGone();
                            DeBugLog.i("------code:" + netCode.code + "------msg:" + netCode.msg);
                            CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }


    public static class HotAnchorRVDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public HotAnchorRVDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same space goes on the left and the right of each item; top and bottom stay 0.
            outRect.left = space;
            outRect.right = space;

        }
    }

    public static class HotAnchorAdapter extends RecyclerView.Adapter<HotAnchorViewHolder> {

        private ArrayList<UserBean> mUserBeans;
        private Context context;

        private int anchorIconSize;

        public HotAnchorAdapter(Context context, ArrayList<UserBean> mUserBeans) {
            this.context = context;
            this.mUserBeans = mUserBeans;
        }

        public void setAnchorIconSize(int anchorIconSize) {
            this.anchorIconSize = anchorIconSize;
        }

        @Override
        public HotAnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.xx_core_component_hotanchor_item, null);
            return new HotAnchorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final HotAnchorViewHolder holder, int position) {
            final UserBean userBean = mUserBeans.get(position);
            holder.tv_name.setText(String.valueOf(userBean.getNick_name()));
            // Every item shows the same fixed description text, whatever the user is.
            holder.tv_describe.setText("音乐达人");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XingXiuController.goToAnchor(context, userBean);
                }
            });
            final String avatar = userBean.getAvatar();
            // With no avatar URL no request is made and the default avatar is shown again.
            if (TextUtils.isEmpty(avatar)) {
                holder.iv_icon.setTag(null);
                holder.initIcon();
            } else {
                // The tag records which URL this holder now expects, so a response can be checked
                // against it later.
                holder.iv_icon.setTag(avatar);
                ImageUtil.get(context).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failure, nothing is set, so the view keeps whatever image it
                        // already shows.
                        DeBugLog.e("HotAnchorComponent loading anchorImage fail!error:" + error.toString());
                    }

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // If the holder was rebound to another user while this request was
                        // running, the tag no longer matches and the stale bitmap is dropped.
                        if (TextUtils.equals((CharSequence) holder.iv_icon.getTag(), avatar)) {
                            holder.iv_icon.setImageBitmap(bitmap);
                        }
                    }
                }, anchorIconSize, anchorIconSize);
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return mUserBeans == null ? 0 : mUserBeans.size();
        }
    }

    public static class HotAnchorViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_describe;

        public HotAnchorViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            initIcon();
        }

        /**
         * Runs when the holder is created and when it is bound to a user without an avatar, so an
         * item shows the default round avatar until
         * its own avatar loads. No target size is passed here.
         */
        private void initIcon() {
            ImageUtil.get(iv_icon.getContext()).getRoundImageBitmap(R.mipmap.xx_core_anchor_avatar_default, new ImageUtil.CustomImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(Bitmap bitmap) {
                    // The default bitmap is applied only while no avatar URL is tagged, so it
                    // cannot overwrite an avatar the holder has been bound to in the meantime.
                    if (iv_icon.getTag() == null) {
                        iv_icon.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
