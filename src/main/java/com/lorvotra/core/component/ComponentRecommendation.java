/*
 * Shows a titled grid of recommended content fetched from the API named in the component's config,
 * and opens a full content list when the component root is tapped. Setting a config and calling
 * refresh both run getData, which requests page 1, refills the shared contentBeans list and either
 * creates the grid adapter or hands it that same list again. The adapter and the item click
 * handler read the same contentBeans list, so a grid position maps straight to a bean. Empty
 * results and network errors hide every child view, and errors also log the NetCode and toast its
 * message while the Activity is still running.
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
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.ContentListActivity;
import com.lorvotra.core.widget.FixedHeightGridView;
import com.lorvotra.core.widget.RecommendationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐组件
 *
 */
public class ComponentRecommendation extends ComponentBase {

    private FixedHeightGridView gridView;
    private RecommendationAdapter adapter;
    /**
     * Created in initData and passed by reference to the adapter; each successful load clears and
     * refills it in place, so the adapter sees the new data without getting a new list.
     */
    private List<ContentBean> contentBeans;
    private TextView tv_title;
    private ContentsRestEngine contentsRestEngine;
    /**
     * Never changed in this class, so every request asks for the first page.
     */
    private int page_number = 1;// 请求数据页码

    public ComponentRecommendation(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_recommendation;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        gridView = (FixedHeightGridView) findViewById(R.id.gv_recommendation);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // Children stay hidden until a non-empty response arrives.
        setAllChildGone();
        contentBeans = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contentBeans directly, which holds because the adapter is
                // backed by that same list.
                XingXiuController.goToStatus(mContext, contentBeans.get(position));
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContentsActivity();
            }
        });
    }

    @Override
    protected void initOther() {
    }

    private void startContentsActivity() {
        // Without a config there is nothing to pass to the list screen, so the tap is ignored.
        if (mConfigComponent != null) {
            //启动活动
            Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
            Bundle contentsBundle = new Bundle();
            // The whole ConfigComponent is passed as a Serializable under this key, so
            // ContentListActivity must read it back with the same key.
            contentsBundle.putSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity", mConfigComponent);
            startContentsIntent.putExtras(contentsBundle);
            ActivityManager.get().startActivity(mContext, startContentsIntent);
        }
    }

    @Override
    public void refresh() {
        getData();
    }

    public void setTitle(String componentTitle) {
        // A null or empty title leaves the current text in tv_title unchanged.
        if (!TextUtils.isEmpty(componentTitle)) {
            tv_title.setText(componentTitle);
        }
    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        // super runs first so mConfigComponent is set before getData reads it; loading starts as
        // soon as a config arrives.
        getData();
    }

    private void getData() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            // With no API there is no request and no title change, so the children stay hidden
            // after initData.
            if (!TextUtils.isEmpty(api)) {
                setTitle(mConfigComponent.getTitle());
                contentsRestEngine.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        // mContext is cast to Activity, so this component must be built with an
                        // Activity context; results that arrive after the Activity starts
                        // finishing are dropped.
                        if (!((Activity) mContext).isFinishing()) {
                            if (t != null && t.size() > 0) {
                                setAllChildVisibility();
                                contentBeans.clear();
                                contentBeans.addAll(t);
                                // The first successful load creates the adapter; later loads reuse
                                // it and pass the same list object that was just refilled above.
                                if (adapter == null) {
                                    adapter = new RecommendationAdapter(mContext, contentBeans);
                                    gridView.setAdapter(adapter);
                                } else {
                                    adapter.setContentBeans(contentBeans);
                                }
                            } else {
                                setAllChildGone();
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!((Activity) mContext).isFinishing()) {
                            setAllChildGone();
                            DeBugLog.e(ComponentRecommendation.this.getClass().getSimpleName() + ":" + netCode.toString());
                            CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Tag stored on each grid cell: the item widget plus the bean type it was built for.
     */
    public static class ViewHolder {
        RecommendationItem item;
        Object type;
    }

    public static class RecommendationAdapter extends BaseAdapter {
        private Context context;
        private List<ContentBean> beans;

        public RecommendationAdapter(Context context, List<ContentBean> contentBeans) {
            this.context = context;
            this.beans = contentBeans;
        }

        /**
         * Replaces the backing list and invalidates the data set, so the grid rebuilds its cells.
         */
        public void setContentBeans(List<ContentBean> contentBeans) {
            this.beans = contentBeans;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; the click handler looks beans up in the
            // component's list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Object type = beans.get(position).getType();

            // For example, a recycled cell whose tag type is null is reused only for a bean whose
            // type is also null, through sameType; every view this method returns carries a
            // ViewHolder tag, which the cast relies on.
            if (convertView == null || !sameType(((ViewHolder) convertView.getTag()).type, type)) {
                holder = new ViewHolder();
                // The item's type comes from the bean at creation time. A recycled view is reused
                // only when its type matches and then just gets new data below.
                holder.item = new RecommendationItem(context, "hot", beans.get(position).getType());
                holder.type = type;
                convertView = holder.item.getView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Data is bound on every call, for new and recycled cells alike, so a reused cell
            // never keeps the previous bean's content.
            holder.item.setData(beans.get(position));
            return convertView;
        }

        private static boolean sameType(Object a, Object b) {
            // Null-safe equality: two nulls match, and null never matches a non-null type.
            return a == null ? b == null : a.equals(b);
        }
    }
}
