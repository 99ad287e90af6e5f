/*
 * Shows a horizontally scrolling strip of live streams whose source API, request params and title
 * come from the component config. initView finds the views and creates the REST engine, and
 * initData wires the adapter to the shared contentBeans list. getLiveGroup, run from both
 * setComponentConfig and refresh, fetches one page, converts each ContentBean into a
 * ContentLiveBean in place and notifies the adapter. The whole component is hidden when the call
 * fails or returns nothing. LivingAdapter binds cover images that open the live watch screen on
 * tap, and LivingRVDecoration spaces the items.
 */
package com.sytetec.livelib.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

public class ComponentLiving extends ComponentBase {

    private ViewGroup view_parent;
    private View view_data;
    private TextView tv_title;
    private RecyclerView recyclerView;

    private ContentsRestEngine contentsRestEngine;

    private LivingAdapter adapter;

    /**
     * Owned by the component and handed by reference to the adapter, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<ContentLiveBean> contentBeans;

    private int page_size = 6;
    /**
     * Always 1, so each load fetches the first page again; page_size is not passed to the request.
     */
    private int page_number = 1;

    public ComponentLiving(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        // Reloads with the current config; nothing happens if no config has been set yet.
        getLiveGroup();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_component_living;
    }

    @Override
    protected void initView() {
        view_parent = (ViewGroup) findViewById(R.id.view_parent);
        view_data = findViewById(R.id.view_data);

        tv_title = (TextView) findViewById(R.id.tv_title);

        recyclerView = (RecyclerView) findViewById(R.id.rv_living);

        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing of 7 dp between items, with extra space before the first one (see
        // LivingRVDecoration).
        recyclerView.addItemDecoration(new LivingRVDecoration(UIManager.dpToPx(7)));

        contentBeans = new ArrayList<>();
        adapter = new LivingAdapter(mContext, contentBeans);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        // Loads as soon as the config arrives, so views and adapter from initView/initData must
        // already exist.
        getLiveGroup();
    }

    /**
     * 直播列表
     */
    private void getLiveGroup() {

        // No request is made without a config or with an empty API, and the views keep their
        // current visibility.
        if (mConfigComponent != null) {

            String api = mConfigComponent.getApi();

            if (!TextUtils.isEmpty(api)) {

                setTitle(mConfigComponent.getTitle());

                contentsRestEngine.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {

                    @Override
                    public void onSuccess(ArrayList<ContentBean> contents) {

                        // mContext must be an Activity for this cast; results that arrive after
                        // the activity starts finishing are dropped.
                        if (!((Activity) mContext).isFinishing()) {

                            if (contents != null && contents.size() > 0) {

                                // Old items are dropped only when new ones exist; an empty result
                                // keeps the list but hides the component.
                                ComponentLiving.this.contentBeans.clear();

                                for (ContentBean contentBean : contents) {
                                    ContentLiveBean liveBean = ContentLiveBean.parse(contentBean);
                                    ComponentLiving.this.contentBeans.add(liveBean);
                                }

                                adapter.notifyDataSetChanged();
                                setAllChildVisibility();

                            } else {
                                setAllChildGone();
                            }

                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        // Failures are logged and hide the component, so the list from any earlier
                        // successful load stays but is not visible.
                        DeBugLog.i("------code:" + netCode.code + "------msg:" + netCode.msg);
                        if (!((Activity) mContext).isFinishing()) {
                            setAllChildGone();
                        }
                    }
                });
            }
        }
    }

    /**
     * An empty or null title leaves the previous text unchanged.
     */
    public void setTitle(String componentTitle) {
        if (!TextUtils.isEmpty(componentTitle))
            tv_title.setText(String.valueOf(componentTitle));
    }

    /**
     * Binds each ContentLiveBean to a square cover image sized 135 dp and opens the live watch
     * screen for it on tap.
     */
    public static class LivingAdapter extends RecyclerView.Adapter<LivingViewHolder> {

        private Context context;

        private List<ContentLiveBean> contentBeans;

        private int imageSize;

        public LivingAdapter(Context context, List<ContentLiveBean> liveBeans) {
            this.context = context;
            this.contentBeans = liveBeans;
            imageSize = UIManager.dpToPx(135);
        }

        @Override
        public LivingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the item's root layout params are not taken from the
            // RecyclerView.
            final View v = LayoutInflater.from(context).inflate(R.layout.xx_live_component_living_item, null);

            return new LivingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final LivingViewHolder holder, int position) {

            final ContentLiveBean contentBean = contentBeans.get(position);

            // A response without a bitmap, or an error, shows the default avatar image instead of
            // a cover.
            ImageUtil.get(context).getImageBitmap(contentBean.getCover(), new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response != null && response.getBitmap() != null) {
                        holder.iv_cover.setImageBitmap(response.getBitmap());
                    } else {
                        holder.iv_cover.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    holder.iv_cover.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
                }

            }, imageSize, imageSize);

            // A new listener is attached on each bind and captures that position's bean, so
            // recycled holders open the right stream.
            holder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XingXiuController.goToLiveWatch(LivingAdapter.this.context, contentBean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return contentBeans == null ? 0 : contentBeans.size();
        }
    }

    public static class LivingViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_cover;
        /**
         * Found here but never set by the adapter.
         */
        public TextView tv_viewerCount;

        public LivingViewHolder(View itemView) {
            super(itemView);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_viewerCount = (TextView) itemView.findViewById(R.id.tv_liveViewerCount);
        }
    }

    /**
     * Puts horizontal space to the left of each item, with a wider gap before the first.
     */
    public static class LivingRVDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public LivingRVDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With space = 7 dp, the first item gets 7·2 + 1 = 15 dp on its left and every later
            // item gets 7 dp.
            switch (parent.getChildPosition(view)) {
                case 0:
                    outRect.left = space * 2 + UIManager.dpToPx(1);
                    break;
                default:
                    outRect.left = space;
            }
        }
    }
}
