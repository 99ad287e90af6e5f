/*
 * Shows one configured page as a vertical RecyclerView of its child components, where the first
 * list component found gets its items fetched page by page from its API. initData locates that
 * component, builds the adapter and requests page 1. Pull-to-refresh and every onResume after the
 * first reset to page 1, while push-to-load-more asks for page_number + 1. The shared isRefresh
 * flag tells the single response callback whether to replace or append mContents and which spinner
 * to stop. The adapter's media is paused in onPause and released in onDestroy.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.xingxiu.main.adapter.PageFRVAdapter;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * PageFragment
 * 此类记录单个页面
 */
public class PageFragment extends BaseFragment {


    private ConfigComponent component;
    private List<ConfigComponent> child_components;
    private RecyclerView rv_page_content;
    private PageFRVAdapter mPageFRVAdapter;
    private CustomSwipeRefreshLayout csrl_page_refresh;
    private View view_empty;
    private ContentsRestEngine contentsRestEngine;
    private ArrayList<ContentBean> mContents;
    /**
     * Last page merged into mContents; it only advances when a load-more returns a non-empty
     * batch.
     */
    private int page_number = 1;
    /**
     * Set by whichever trigger fired last (refresh, load-more, onResume, onPause) and read by the
     * asynchronous callback to choose between replacing and appending.
     */
    private boolean isRefresh = true;
    private ConfigComponent list_component;
    /**
     * Index of list_component within child_components, handed to the adapter so it knows where the
     * fetched items belong.
     */
    private int list_position;
    /**
     * Makes the first onResume (or onPause) skip its reload, since initData already requests page
     * 1.
     */
    private boolean isFirst = true;
    private String page;

    /**
     * With this constructor component, child_components and contentsRestEngine stay null, so
     * initData returns early and getListContent never reaches the engine.
     */
    public PageFragment() {
    }

    @SuppressLint("ValidFragment")
    public PageFragment(ConfigComponent component) {
        this.component = component;
        child_components = component.getComponents();
        contentsRestEngine = new ContentsRest();
    }

    /**
     * The component is passed both to the constructor, which fills the fields, and into the
     * Bundle; only "PAGE_ID" is read back in this class.
     */
    public static Fragment newInstance(int num, ConfigComponent component, String page_id) {
        PageFragment mPageFragment = new PageFragment(component);
        Bundle args = new Bundle();
        args.putInt("viewpager_count", num);
        args.putSerializable("child_component", component);
        args.putString("PAGE_ID", page_id);
        mPageFragment.setArguments(args);
        return mPageFragment;
    }


    @Override
    protected void initOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_ui_fragment_page;

    }

    @Override
    protected void initView() {
        rv_page_content = (RecyclerView) findViewById(R.id.rv_page_content);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rv_page_content.setLayoutManager(mLinearLayoutManager);
        csrl_page_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_page_refresh);
        view_empty = findViewById(R.id.view_empty);

    }

    @Override
    protected void initData() {
        mContents = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey("PAGE_ID")) {
            page = getArguments().getString("PAGE_ID");
        }
        if (child_components == null) {
            return;
        }
        // Stops at the first list component, e.g. children [banner, list, list] give list_position
        // 1; later list components are not fetched here.
        for (int i = 0; i < child_components.size(); i++) {
            ConfigComponent mComponent = child_components.get(i);
            if (XingXiuController.isListComponent(mComponent)) {
                list_component = mComponent;
                list_position = i;
                break;
            }
        }
        mPageFRVAdapter = new PageFRVAdapter(getActivity(), child_components);
        rv_page_content.setAdapter(mPageFRVAdapter);
        getListContent(1);
    }

    /**
     * 获取列表数据
     */
    private void getListContent(int page) {
        // The parameter shadows the String field page and is the page number to request; without a
        // list component or with an empty API, nothing is requested and no spinner is stopped.
        if (list_component == null) {
            return;
        }
        String list_api = list_component.getApi();
        if (TextUtils.isEmpty(list_api)) {
            return;
        }
        contentsRestEngine.getContents(list_api, list_component.getParams(), page, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> contents) {
                // Drops responses that arrive while the host activity is finishing, before any
                // view is touched.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                if (isRefresh) {
                    csrl_page_refresh.setRefreshing(false);
                    // A refresh restarts paging at 1 and discards old items and any "no more data"
                    // footer before the new batch is added.
                    page_number = 1;
                    mContents.clear();
                    mPageFRVAdapter.removeFootView();
                } else {
                    if (contents != null) {
                        // Load-more example: page_number 1 requests 2, gets 10 items, page_number
                        // becomes 2; the next request for 3 returns empty, the footer is added and
                        // page_number stays 2. A null batch changes neither.
                        if (contents.isEmpty()) {
                            mPageFRVAdapter.addFootView(new XXNoMoreDataView(getActivity()));
                        } else {
                            page_number++;
                        }
                    }
                    csrl_page_refresh.setLoadMore(false);
                }
                if (contents != null) {
                    mContents.addAll(contents);
                }
                if (mContents.isEmpty()) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }
                if (isHavaList()) {
                    // Load-more stays enabled only while the latest batch was non-empty.
                    csrl_page_refresh.setIsLoadMore(contents != null && !contents.isEmpty());
                }
                mPageFRVAdapter.setListData(mContents, list_position);
                mPageFRVAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetCode netCode) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                // A refresh stops the pull-refresh spinner, a load-more the load-more one.
                if (isRefresh) {
                    csrl_page_refresh.setRefreshing(false);
                } else {
                    csrl_page_refresh.setLoadMore(false);
                }
                if (isHavaList()) {
                    // After a failure load-more is switched off until a later successful response
                    // turns it back on.
                    csrl_page_refresh.setIsLoadMore(false);
                }
                // The empty view reflects the items already held, so a failed refresh over old
                // data keeps that data showing.
                if (mContents.isEmpty()) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }
                CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {
        // Load-more is offered only when the page has a list component.
        csrl_page_refresh.setIsLoadMore(isHavaList());
        csrl_page_refresh.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                if (isHavaList()) {
                    page_number = 1;
                    getListContent(page_number);
                }
                // Stops the spinner after 1000 ms even when no request is made, for example on a
                // page with no list component, where no callback would clear it.
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        csrl_page_refresh.setRefreshing(false);
                    }
                }, 1000);
                // The adapter is null when initData returned early, hence the check.
                if (mPageFRVAdapter != null) {
                    mPageFRVAdapter.onRefresh();
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        csrl_page_refresh.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Asks for the page after the last one merged; page_number itself is only advanced
                // in onSuccess.
                getListContent(page_number + 1);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });
    }

    /**
     * 是否有list组件
     *
     * @return 是否list组件
     */
    private boolean isHavaList() {
        if (list_component != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void initOther() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload page 1 as a refresh and let the adapter refresh its own views.
        if (!isFirst) {
            isRefresh = true;
            if (isHavaList()) {
                page_number = 1;
                getListContent(page_number);
            }
            if (mPageFRVAdapter != null) {
                mPageFRVAdapter.onRefresh();
            }
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isFirst) {
            // Any response arriving after the pause is then handled as a refresh, replacing the
            // items.
            isRefresh = true;
            if (mPageFRVAdapter != null) {
                mPageFRVAdapter.onPause();
            }
        } else {
            isFirst = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放多媒体
        if (mPageFRVAdapter != null) {
            // Only when initData got far enough to build the adapter.
            mPageFRVAdapter.onRelease();
        }
    }
}
