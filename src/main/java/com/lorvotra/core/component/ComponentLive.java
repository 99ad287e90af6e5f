/*
 * Shows a titled list of content items fetched from the API in the component's config, using a
 * RecyclerView with a fixed-height layout manager. setComponentConfig and refresh both call
 * getData, which requests page page_number through ContentsRest. A non-empty result fills
 * contentBeans, which is shared with a ContentsAdapter that is created once and updated
 * afterwards. An empty result or an error hides the block and also detaches it from its parent.
 * Tapping the block opens ContentListActivity and passes along the current config.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.ContentsAdapter;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.ContentListActivity;
import com.lorvotra.core.widget.FixedHeightLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * live组件
 */

public class ComponentLive extends ComponentBase {

    private static final String TAG = "ComponentLive";
    private TextView tvTitle;
    private ContentsRestEngine contentsRestEngine;
    private RecyclerView xxCoreLiveRecyclerView;
    private ContentsAdapter mContentsAdapter;
    private List<ContentBean> contentBeans;
    private View vSign;

    /**
     * Not changed anywhere in this class, so every request asks for page 1.
     */
    private int page_number = 1;

    public ComponentLive(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        getData();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_live;
    }

    @Override
    protected void initView() {
        vSign = findViewById(R.id.v_sign);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        xxCoreLiveRecyclerView = (RecyclerView) findViewById(R.id.xx_core_live_recyclerView);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // Starts hidden, so nothing shows until a load returns at least one item.
        setAllChildGone();
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        // The marker view takes its colour from the global theme; this needs ConfigInit's theme to
        // be available before the view is set up.
        vSign.setBackgroundColor(theme.getMainPageSignBgColor());
        contentBeans = new ArrayList<>();
        xxCoreLiveRecyclerView.setLayoutManager(new FixedHeightLayoutManager(mContext));
    }

    @Override
    protected void initListener() {
        // A tap anywhere on the block opens the full content list, but only once a config has been
        // set.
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


    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        getData();
    }

    public void setTitle(String componentTitle) {
        if (!TextUtils.isEmpty(componentTitle)) {
            tvTitle.setText(componentTitle);
        }
    }

    private void startContentsActivity() {
        if (mConfigComponent != null) {
            Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
            Bundle contentsBundle = new Bundle();
            // The whole ConfigComponent is sent to ContentListActivity as a Serializable under
            // this key, so that activity can repeat the same request.
            contentsBundle.putSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity",
                    mConfigComponent);
            startContentsIntent.putExtras(contentsBundle);
            ActivityManager.get().startActivity(mContext, startContentsIntent);
        }
    }

    private void getData() {
        // With no config or an empty api, no request is sent and the title stays as it was.
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                setTitle(mConfigComponent.getTitle());
                contentsRestEngine.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        // The cast requires mContext to be an Activity. Responses that arrive
                        // after the activity has started finishing are ignored.
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // A null or empty response hides the block and detaches it through the
                        // override below.
                        if (null == t || t.size() <= 0) {
                            setAllChildGone();
                            return;
                        } else {
                            setAllChildVisibility();
                            // The list is refilled in place. The adapter is created on the first
                            // non-empty load and gets the same list through setData on later
                            // loads.
                            contentBeans.clear();
                            contentBeans.addAll(t);
                            DeBugLog.e(TAG, "onSuccess: live contents size = ", t.size());
                            if (mContentsAdapter == null) {
                                mContentsAdapter = new ContentsAdapter(mContext, contentBeans);
                                xxCoreLiveRecyclerView.setAdapter(mContentsAdapter);
                            } else {
                                mContentsAdapter.setData(contentBeans);
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // Unlike the user lattice, errors are only logged here, with no toast.
                        setAllChildGone();
                        DeBugLog.e(ComponentLive.this.getClass().getSimpleName() + ":" + netCode.toString());
                    }
                });
            }
        }
    }

    @Override
    public void setAllChildGone() {
        // Besides hiding rootView, this removes it from its parent container. The removal happens
        // on the initial hide in initData as well as after an empty or failed load.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
    }
}
