/*
 * Shows a list of VOD items, which can be split into column tabs. loadTab fetches the column list,
 * first from the local cache and then from the network, turns each TagBean into a TabData, and
 * hands the tabs to a VodTypeFiveDataList. That list calls back into onLoadMore for each tab's
 * page loads. onLoadMore builds a sub_column URL from the tab, offset and page size, shows a
 * cached first page while the list is empty, and then requests the live page. dataIsInView is set
 * once a network page arrives and stops onStart from reloading the tabs.
 */
package com.zenbefen.android.factory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.style.VodTypeFiveDataList;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class ModVodStyle4Fragment extends BaseSimpleFragment implements
        DataLoadListener, ModuleBackEvent {
    /**
     * Comes from attrs/CompColumnBar/openColumn; when false, no column request is made and the
     * list is shown at once.
     */
    private boolean openColumn;
    private ArrayList<TagBean> tag_list;
    private BaseDataList dataView;
    private boolean dataIsInView = false;

    /**
     * Joins the ids of all loaded columns with commas, e.g. ids 5, 7, 9 give "5,7,9"; returns an
     * empty string when no columns are loaded.
     */
    public String getTagIds() {
        StringBuilder sb = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }

        // Drops the trailing comma left by the loop.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
                R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,
                "attrs/globalBackground", ""));
        openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", ""));
        initBaseViews(mContentView);
        // The list view needs openColumn both at construction and through enableTabBar below.
        dataView = new VodTypeFiveDataList(mContext, module_data, actionBar, openColumn);
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(openColumn);
        dataView.getView().setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));

        // Inserted at index 0, so it is drawn behind every child already in the layout.
        mContentView.addView(dataView.getView(), 0);
        setListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a fragment that has not yet shown network data shows the loading view and fetches
        // tabs again; reinit runs on every start.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadTab();
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    @Override
    public void goBack() {

    }

    private void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills one tab's list; refresh means reload from the first page, otherwise the next page is
     * appended.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean refresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        String params = "";
        // A refresh starts at offset 0; a load-more continues after the current rows, e.g. 20 rows
        // loaded gives &offset=20.
        if (!refresh) {
            offset = adapter.getCount();
        }
        TabData tab = xListLayout.getTab();
        // A tab titled "NO" covers every column, so its fid is the joined list from getTagIds,
        // e.g. &fid=5,7,9.
        if ("NO".equals(tab.getTitle())) {
            params += "&fid=" + getTagIds();
        } else {
            params += "&fid=" + ((TagBean) tab.getTag()).getId();
        }

        final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count="
                + Variable.DEFAULT_COUNT + "&offset=" + offset + params;

        // The cache is used only when a refresh finds an empty list, so cached rows never replace
        // rows already on screen.
        if (refresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<VodBean> newItems = VodJsonParse.getVodList(bean.getData());
                adapter.clearData();
                // Shows the refresh header 60 density-scaled pixels tall while the cached rows are
                // displayed.
                xListLayout.showRefreshProgress((int) (Variable.DESITY * 60));
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }
        // Local lists stop here and get no network request.
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    boolean failed = false;
                    try {
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }
                        // Only the first page is cached, under the same URL key that the lookup
                        // above uses.
                        if (refresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }

                        ArrayList<VodBean> newItems = VodJsonParse.getVodList(response);

                        // An empty refresh leaves the rows already shown, including cached ones;
                        // an empty load-more tells the user there is nothing further.
                        if (newItems.size() == 0) {
                            if (!refresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (refresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(newItems);
                        }

                        // A page shorter than DEFAULT_COUNT is taken as the last one, so
                        // pull-to-load is switched off.
                        xListLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);// 是否可以加载更多
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                        xListLayout.showFailure();
                    } finally {
                        // This runs even after the early return for invalid data, so the list
                        // leaves its loading state either way. A parse failure keeps the failure view.
                        if (!failed) {
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // On a network error the list shows its failure state and the error is
                    // reported, whether this was a refresh or a load-more.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    /**
     * 初始化栏目数据
     */
    public void loadTab() {
        // Without columns there are no tabs to fetch, so the list is shown directly and both
        // overlays are hidden.
        if (!openColumn) {
            dataView.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } else {
            final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
            Log.d("app_factory", "url = " + url);
            // A cached column list is shown at once so the tabs appear before the network answers.
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    if (openColumn && tag_list != null && tag_list.size() > 0) {
                        List<TabData> datas = new ArrayList<>();
                        for (int i = 0; i < tag_list.size(); i++) {
                            datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                        }
                        dataView.setTabs((ArrayList) datas);
                    }
                    dataView.show(true);
                } catch (Exception e) {

                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
            // The request is always made, even after a cache hit, and its result replaces the tabs
            // built from the cache.
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }
                        // Cached before parsing, so the next loadTab can show these columns
                        // straight away.
                        Util.save(fdb, DBListBean.class, response, url);
                        tag_list = JsonUtil.getTagBeanList(response);

                        // With no columns a toast is shown and nothing is displayed; the finally
                        // block still hides both overlays.
                        if (tag_list == null || tag_list.size() == 0) {
                            CustomToast.showToast(mContext, getString(R.string.vod_no_column_data), Toast.LENGTH_SHORT);
                            return;
                        }

                        if (openColumn) {

                            List<TabData> datas = new ArrayList<>();
                            for (int i = 0; i < tag_list.size(); i++) {
                                datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                            }

                            dataView.setTabs((ArrayList) datas);
                        }
                        dataView.show(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }

                }
            }, new HGLNet.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(mActivity, error);
                    mRequestLayout.setVisibility(View.GONE);
                    // The failure view appears only if no columns were loaded from the cache or
                    // earlier; otherwise the existing tabs stay in use.
                    if (tag_list == null || tag_list.size() == 0) {
                        mLoadingFailureLayout.setVisibility(View.VISIBLE);
                    } else {
                        dataView.show(false);
                    }
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dataView != null) {
            // Lets the list view release its own resources when the fragment is destroyed.
            dataView.destory();
        }
    }
}
