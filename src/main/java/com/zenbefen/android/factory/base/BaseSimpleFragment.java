/*
 * Base for module pages: onCreate reads the page's module from the "sign" argument and readies the
 * shared helpers, and onCreateView puts the subclass's content from getContentView and a fresh
 * action bar together in a RelativeLayout. Loading and failure views come from the page's own
 * layout through initBaseViews, and showState switches them and the container by visibility.
 * Permission requests go through the host activity, which must be a BaseSimpleActivity.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.garriza.android.changzhou.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * 模块根界面和分页的基类：导航条和内容（getContentView）；模块（sign、module_data）取自参数 "sign"
 */
public abstract class BaseSimpleFragment extends Fragment implements HogeActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected SharedPreferenceService mSharedPreferenceService;
    protected HogeActionBar actionBar;
    protected View mContentView;
    protected LayoutInflater mLayoutInflater;
    /** The action bar's height in pixels. */
    protected int barHeight;
    protected DataRequestUtil mDataRequestUtil;
    /** The loading and failure views of the content (request_layout, loading_failure_layout), found by initBaseViews. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected View mFailureRetryText;
    /** The tab a page with tabs starts on. */
    protected int index;
    /** The page's outer layout, where a page keeps one. */
    protected android.view.ViewGroup layout_4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        BaseSimpleActivity.initScreen(mContext);
        // No arguments leaves sign null, and that null goes to ConfigureUtils.getModuleData as it
        // is.
        sign = getArguments() != null ? getArguments().getString("sign") : null;
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(module_data);
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        LoginUtil.syncUser();
        left2Right();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mLayoutInflater is null before this point unless a subclass sets it earlier, as
        // BaseFragment does.
        mLayoutInflater = inflater;
        // A new bar is built each time the view is created, replacing the one from any earlier
        // view.
        actionBar = new HogeActionBar(mContext);
        actionBar.setOnMenuClickListener(this);
        barHeight = actionBar.getLayoutParams().height;
        // Content is built before initActionBar, so an override of initActionBar can reach views
        // that getContentView created.
        View content = getContentView(inflater);
        initActionBar();
        RelativeLayout layout = new RelativeLayout(mContext);
        // An id is needed for the BELOW rule to refer to the bar.
        actionBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // When this is false, the content fills the whole layout and the bar, added after it, is
        // drawn over its top.
        if (isBelowActionBar()) {
            lp.addRule(RelativeLayout.BELOW, actionBar.getId());
        }
        // A null content, as BaseFragment returns, leaves a layout with just the bar.
        if (content != null) {
            layout.addView(content, lp);
        }
        layout.addView(actionBar);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginUtil.getInstance(mContext).onResume(mContext);
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /** The loading and failure views in the page's view (see load_states). */
    protected void initBaseViews(View view) {
        // Both ids must exist in the given view, or the fields stay null; until this runs, the
        // show methods get null state views.
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
        // One view fills both failure fields.
        mFailureRetryText = mLoadingFailureLayout;
    }

    /** The loading view in place of the container (which stays when it holds the loading view). */
    public void showProgressView(boolean anim, View container) {
        showState(container, mRequestLayout);
    }

    public void showContentView(boolean anim, View container) {
        showState(container, null);
    }

    public void showLoadingFailureContainer(boolean anim, View container) {
        showState(container, mLoadingFailureLayout);
    }

    private void showState(View container, View state) {
        // The requested state view becomes VISIBLE and the other GONE; a null state hides both.
        Util.setVisibility(mRequestLayout, state == mRequestLayout ? View.VISIBLE : View.GONE);
        Util.setVisibility(mLoadingFailureLayout, state == mLoadingFailureLayout ? View.VISIBLE : View.GONE);
        boolean holdsState = false;
        // Walks up from the state view while each parent is a View, marking whether the container
        // is one of its ancestors.
        for (View v = state; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            holdsState |= v.getParent() == container;
        }
        // The container stays visible for content or when it holds the state view; for example,
        // with request_layout inside the container, showProgressView shows the loader and keeps
        // the container, while a request_layout beside it hides the container.
        Util.setVisibility(container, state == null || holdsState ? View.VISIBLE : View.GONE);
    }

    /** The bar's back button, and the module's title. */
    protected void initActionBar() {
        actionBar.setActionView(android.R.drawable.ic_menu_revert);
        // Title taken from module_data's "name", with "" as the default argument.
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
    }

    /** The page's opening transition; a page that wants none overrides it. */
    public void left2Right() {
    }

    /** The page's closing transition. */
    public void right2Left() {
    }

    /** Selects the page's starting tab; pages with tabs override it. */
    protected void dynamicChangeTab() {
    }

    /** Events of the bus (EventUtil) for a page that registered itself there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    /** Whether the content starts below the action bar. */
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the bar's action button leads to goBack.
        if (mid == HogeActionBar.ACTION_ID) {
            goBack();
        }
    }

    public void goBack() {
        // A detached page has no activity, and the tap then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg, int duration) {
        // Durations other than Toast.LENGTH_LONG fall back to LENGTH_SHORT.
        Toast.makeText(mContext, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(mContext, resId, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The host must be a BaseSimpleActivity, or the cast throws ClassCastException; results arrive
     * at that activity's onRequestPermissionsResult, matched by request code.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        ((BaseSimpleActivity) getActivity()).requestPermission(requestCode, permissions, callBack);
    }
}
