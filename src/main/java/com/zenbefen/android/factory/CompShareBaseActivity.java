/*
 * Builds a share panel whose subclass supplies the layout, icon map, function items and sizes
 * through hooks that onCreate calls in a fixed order. The id, favourite state and full-video flag
 * come from the base class's bundle, and both rows receive that bundle to send. The platform row
 * records the last tapped platform in iShare, while the function row hands its taps to
 * mFuncListener.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板的基类：分享内容在 bundle（title、content、content_url、pic_url，收藏用 id、collect_state），
 * 一排分享平台（mShareView）和一排功能（mShareFuncView），取消或点面板外关闭。
 * 子类给出布局、图标、功能项和尺寸
 */
public abstract class CompShareBaseActivity extends BaseSimpleActivity {
    protected Map<String, Integer> iconResMap = new HashMap<>();
    protected ArrayList<IShare> mFuncPlats = new ArrayList<>();
    protected CompShareView mShareView;
    protected CompShareView mShareFuncView;
    protected TextView mCancleTv;
    protected View mShareRootLayout;
    /** The platform the user tapped last. */
    protected IShare iShare;
    protected CompShareView.IShareCallBack mFuncListener;
    /** The shared content's id, its favourite state ("1" collected) and whether a full-screen video shares. */
    protected String id;
    protected String collectState;
    protected String isFullVideo;
    protected int itemWidth, iconWidth, itemPadding, itemTopPadding, fontSize, fontTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the screen width into the share code's shared variable before the panel is built.
        ShareVariable.WIDTH = Variable.WIDTH;
        actionBar.setVisibility(View.GONE);
        // initParams must run before setViewListener, which passes isFullVideo on to the platform
        // row.
        initParams();
        super.setContentView(getLayoutInflater().inflate(getResLayoutId(), null));
        // Icons and function items are prepared before the rows are filled, because setData builds
        // the items from them.
        initIconResMap();
        initFuncPlats();
        initView();
        setViewListener();
    }

    protected abstract int getResLayoutId();

    protected void initParams() {
        if (bundle != null) {
            id = bundle.getString("id");
            collectState = bundle.getString("collect_state");
            isFullVideo = bundle.getString("isFullVideo");
        }
    }

    protected void initIconResMap() {
    }

    protected void initFuncPlats() {
        // The base leaves the function row empty; subclasses override this to add items.
        mFuncPlats = new ArrayList<>();
    }

    protected ArrayList<IShare> getSharePlats() {
        return ShareUtils.getSharePlats(mActivity);
    }

    protected void initIconSize() {
    }

    protected void initView() {
        mShareView = (CompShareView) findViewById(R.id.share_view);
        mShareFuncView = (CompShareView) findViewById(R.id.share_func_view);
        mCancleTv = (TextView) findViewById(R.id.share_cancel);
        mShareRootLayout = findViewById(R.id.share_root_layout);
    }

    /** Fills the platform and function rows; cancel closes the panel. */
    protected void setViewListener() {
        // Sizes are set first so both rows below get the subclass's values.
        initIconSize();
        if (mShareView != null) {
            // Only "1" in isFullVideo sets the flag; null, including a missing bundle, gives
            // false.
            mShareView.setData(this, iconResMap, getSharePlats(), bundle, "1".equals(isFullVideo));
            mShareView.setIconSize(itemWidth, iconWidth, fontSize, fontTextColor, itemPadding, itemTopPadding);
            mShareView.setiShareCallBack(new CompShareView.IShareCallBack() {
                @Override
                public void next(IShare share) {
                    iShare = share;
                }
            });
        }
        if (mShareFuncView != null) {
            mShareFuncView.setData(iconResMap, bundle, mFuncPlats);
            mShareFuncView.setIconSize(itemWidth, iconWidth, fontSize, fontTextColor, itemPadding, itemTopPadding);
            // The listener is passed by value, so a subclass must assign mFuncListener before this
            // runs; a later assignment does not reach the row.
            mShareFuncView.setFuncListener(mFuncListener);
        }
        if (mCancleTv != null) {
            mCancleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (mShareRootLayout != null) {
            mShareRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
