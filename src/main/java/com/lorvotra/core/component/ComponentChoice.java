/*
 * Shows a titled grid of content items fetched from the API in the component's config, and opens
 * the full content list when the component itself is tapped. getChoiceList runs when a config is
 * set or refresh is called. On a non-empty answer it refills contentBeans in place and shows the
 * component; an empty answer or an error hides it. The grid's item clicks and ChoiceAdapter both
 * read that same list, so grid positions match indexes into it.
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

public class ComponentChoice extends ComponentBase {
    private FixedHeightGridView gridView;
    private ChoiceAdapter adapter;
    private List<ContentBean> contentBeans;
    private ContentsRestEngine contentsRestEngine;
    private TextView tv_title;
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int page_number = 1;

    public ComponentChoice(Context context) {
        super(context);
    }


    @Override
    public void refresh() {
        getChoiceList();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_choice;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        gridView = (FixedHeightGridView) rootView.findViewById(R.id.gv_choice);
        // Created in initView rather than initData because the item click listener set just below
        // reads it.
        contentBeans = new ArrayList<ContentBean>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes contentBeans directly; this holds because the adapter displays that
                // same list.
                XingXiuController.goToStatus(mContext, contentBeans.get(i));
            }
        });
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // Hidden until getChoiceList receives at least one item.
        setAllChildGone();
    }

    @Override
    protected void initListener() {


        // Tapping the component's root view, rather than a grid item, opens the full list screen.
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

    /**
     * Pairs a RecommendationItem with the type it was built for, kept as a string, so getView can
     * tell whether a recycled view fits the current item.
     */
    public static class ViewHolder {
        RecommendationItem item;
        String type;
    }

    /**
     * Turns each ContentBean into a RecommendationItem view built for its type under the "choice"
     * key. getItem and getItemId both return the position, not the bean.
     */
    public static class ChoiceAdapter extends BaseAdapter {
        private List<ContentBean> contentBeans;
        private Context context;

        public ChoiceAdapter(Context context, List<ContentBean> contentBeans) {
            this.context = context;
            this.contentBeans = contentBeans;

        }


        public void setContentBeans(List<ContentBean> contentBeans) {
            this.contentBeans = contentBeans;
            // notifyDataSetInvalidated makes the grid drop and rebuild its views, even when the
            // same list object is passed back in, as getChoiceList does.
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return contentBeans == null ? 0 : contentBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder = null;
            // The type is compared as a string: if getType gives 2, it becomes "2" and matches
            // only a holder built for "2".
            String type = String.valueOf(contentBeans.get(i).getType());
            if (view == null || !type.equals(((ViewHolder) view.getTag()).type)) {
                mViewHolder = new ViewHolder();
                // The item type is fixed when the view is created. A recycled view is reused only
                // when its type matches and then only receives new data.
                mViewHolder.item = new RecommendationItem(context, "choice", contentBeans.get(i).getType());
                mViewHolder.type = type;
                view = mViewHolder.item.getView();
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.item.setData(contentBeans.get(i));
            return view;
        }
    }

    private void startContentsActivity() {
        // Without a config nothing starts, since the config is what the list screen receives.
        if (mConfigComponent != null) {
            Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
            Bundle contentsBundle = new Bundle();
            // The whole config goes to ContentListActivity as a Serializable under this key, so
            // that screen must read it back with the same string.
            contentsBundle.putSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity", mConfigComponent);
            startContentsIntent.putExtras(contentsBundle);
            ActivityManager.get().startActivity(mContext, startContentsIntent);
        }
    }

    public void setTitle(String title) {
        // A null or empty title keeps whatever text the layout or an earlier call set.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        getChoiceList();

    }

    public void getChoiceList() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            // An empty API string skips both the title update and the request, leaving the
            // component as it was.
            if (!TextUtils.isEmpty(api)) {
                setTitle(mConfigComponent.getTitle());
                contentsRestEngine.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        // mContext must be an Activity; results that arrive after it starts
                        // finishing are ignored.
                        if (!((Activity) mContext).isFinishing()) {
                            if (t != null && t.size() > 0) {
                                setAllChildVisibility();
                                contentBeans.clear();
                                contentBeans.addAll(t);
                                // The adapter is created on the first non-empty result and reused
                                // afterwards with the same list.
                                if (adapter == null) {
                                    adapter = new ChoiceAdapter(mContext, contentBeans);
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
                            DeBugLog.e("get ChoiceList fail---code:" + netCode.toString());
                            // Unlike an empty result, an error also logs the code and shows its
                            // message in a toast.
                            CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
}
