/*
 * Shows a paged grid of host users fetched from "users/column/user/", with pull-to-refresh and
 * load-more. page_number is the shared state: refresh resets it to 1, load-more increments it, and
 * an error or an empty page after the first rolls it back. Each successful page either replaces
 * (page 1) or extends mUserBeanList, which was given to the adapter, and then notifies the
 * adapter. The grid switches between two columns and one column depending on how many users are
 * loaded, changing the item spacing to match. An empty first page shows the empty view.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.xingxiu.main.ui.view.SpacesItemDecoration;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.adapter.OrderHostAdaper;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.activity.UserListActivity;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主播列表fragment
 */

public class OrderHostFragment extends cn.zenbefen.base.ui.fragment.BaseFragment {

    //UserBean数据列表
    private ArrayList<UserBean> mUserBeanList;

    //主播列表适配器
    private OrderHostAdaper mInteractionRVAdapter;
    /**
     * Created in initView, so requestUserData depends on initView having run.
     */
    private UserRestEngine userRestEngine;

    //分页
    private int page_number = 1;
    /**
     * Sent as api.size with every request.
     */
    private int page_size = 20;

    //Gridlayout多列管理
    private GridLayoutManager glm;
    //item间距
    private SpacesItemDecoration spacesItemDecorationTwo = null; //2rank
    private SpacesItemDecoration spacesItemDecorationOne = null; //1rank
    //是否是两列
    private boolean isTwoRank = true;

    //view
    private RecyclerView rv_user_content;
    private CustomSwipeRefreshLayout csrl_user_refresh;
    private LinearLayout view_orderhost_empty;

    /**
     * Takes no arguments; the list content depends only on the server.
     */
    public static Fragment newInstance() {
        return new OrderHostFragment();
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_orderhost;
    }

    @Override
    protected void initView() {
        //view
        csrl_user_refresh = (CustomSwipeRefreshLayout) findViewById(com.zenbefen.zbsq.core.R.id.csrl_user_refresh);
        // These ids come from the core module's R class, not this module's.
        rv_user_content = (RecyclerView) findViewById(com.zenbefen.zbsq.core.R.id.rv_user_content);
        view_orderhost_empty = (LinearLayout) findViewById(R.id.view_orderhost_empty);


        //实例化Gridlayout多列管理，默认2列
        glm = new GridLayoutManager(getContext(), 2);

        //item间距
        //默认2列
        spacesItemDecorationTwo = new SpacesItemDecoration(10);
        // This first decoration is stored in spacesItemDecorationTwo, so a later two-column result
        // does not add a second one.
        rv_user_content.addItemDecoration(spacesItemDecorationTwo);

        //Recyclerview设置Gridlayout多列管理
        rv_user_content.setLayoutManager(glm);

        // This list is passed to the adapter; requestUserData changes it in place and then calls
        // notifyDataSetChanged.
        mUserBeanList = new ArrayList<>();
        //实例化
        mInteractionRVAdapter = new OrderHostAdaper(getContext(), mUserBeanList);
        //设置为2列
        mInteractionRVAdapter.setTwoRank(true);
        //适配器设置给RecyclerView
        rv_user_content.setAdapter(mInteractionRVAdapter);

        // requestUserData calls this engine for every page.
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        //数据请求
        requestUserData();
    }

    @Override
    protected void initListener() {

        // 设置是否加载更多
        csrl_user_refresh.setIsLoadMore(true);
        //设置下拉刷新
        csrl_user_refresh.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next success clear the list instead of appending.
                page_number = 1;
                requestUserData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        //设置上拉加载
        csrl_user_refresh.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request; an empty result or an error undoes
                // it.
                page_number++;
                requestUserData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });

    }

    @Override
    protected void initOther() {

    }

    /**
     * 数据请求
     */
    private void requestUserData() {
        // For example, the third load-more request sends api.page "3" and api.size "20".
        Map<String, String> params = new HashMap<>();
        params.put("api.page", String.valueOf(page_number));
        params.put("api.size", String.valueOf(page_size));
        userRestEngine.getUserBeans("users/column/user/", params, new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> users) {
                // 数据加载结束
                csrl_user_refresh.setRefreshing(false);
                csrl_user_refresh.setLoadMore(false);

                // Three outcomes: rows were returned; no rows after page 1 (end of data); or no
                // rows on page 1 (empty list).
                if (users.size() > 0) {
                    view_orderhost_empty.setVisibility(View.GONE);
                    //清除数据
                    if (page_number == 1) {
                        mUserBeanList.clear();
                    }
                    mUserBeanList.addAll(users);

                    // The total loaded, not the page size, decides the columns: more than one user
                    // gives two columns, and a single user gets a full-width column with spacing
                    // 0.
                    if (mUserBeanList != null && mUserBeanList.size() > 1) {//2rank
                        glm.setSpanCount(2);
                        // A decoration is added only while its field is null, and the other field
                        // is nulled so that switching back adds a new one.
                        if (spacesItemDecorationTwo == null) {
                            spacesItemDecorationTwo = new SpacesItemDecoration(10);
                            rv_user_content.addItemDecoration(spacesItemDecorationTwo);
                            spacesItemDecorationOne = null;
                        }
                        mInteractionRVAdapter.setTwoRank(true);

                    } else {//1rank
                        glm.setSpanCount(1);
                        if (spacesItemDecorationOne == null) {
                            spacesItemDecorationOne = new SpacesItemDecoration(0);
                            rv_user_content.addItemDecoration(spacesItemDecorationOne);
                            spacesItemDecorationTwo = null;
                        }
                        mInteractionRVAdapter.setTwoRank(false);
                    }

                    //Recyclerview设置Gridlayout多列管理
                    rv_user_content.setLayoutManager(glm);

                    //列表刷新
                    mInteractionRVAdapter.notifyDataSetChanged();
                } else if (page_number > 1) {
                    // 没有更多数据，保留已加载的
                    page_number--;
                } else {
                    // An empty first page clears the old rows and shows the empty view.
                    mUserBeanList.clear();
                    rv_user_content.setLayoutManager(glm);
                    mInteractionRVAdapter.notifyDataSetChanged();
                    view_orderhost_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                // 数据加载结束
                csrl_user_refresh.setRefreshing(false);
                csrl_user_refresh.setLoadMore(false);
                // Rolling back means the next load-more asks for the same page again; for example,
                // if page 3 fails, page_number returns to 2 and the next attempt requests 3.
                if (page_number > 1) {
                    page_number--;
                }
                // On error the list keeps its previous rows, and only a log line and a toast are
                // produced. The text comes from the application, as the user may have left the
                // screen and the fragment be detached by now.
                DeBugLog.e("code:" + netCode.code + "\tmsg:" + netCode.msg + "\tmyclass:" + UserListActivity.class.getSimpleName());
                CustomToast.makeText(BaseApplication.getApp(), R.string.xx_order_host_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
