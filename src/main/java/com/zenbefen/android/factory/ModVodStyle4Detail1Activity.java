/*
 * Shows one video column. readParams takes the column id and name from the bundle. initView builds
 * a RecyclerViewLayout with a header and registers this activity as its load listener, and
 * setAdapterType picks a one- or two-column adapter and starts the first refresh. onLoadMore
 * fetches pages by offset; on an empty list it first shows the cached first page, and it stores
 * each fresh first page under its request URL. getTitleName separately fills the header with the
 * column's title, grade, brief and picture. A receiver for this package's media-state broadcasts,
 * and each resume, redraw the rows one second later.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.StarView;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

public class ModVodStyle4Detail1Activity extends BaseSimpleActivity implements
        RecyclerDataLoadListener {
    /**
     * Stays empty until readParams copies the bundle's "id"; it is then appended to both the
     * column request URL and the list request URL.
     */
    private String column_id = "";
    private String name = "";

    private BaseSimpleRecycleAdapter adapter;
    private RecyclerViewLayout recyclerViewLayout;

    private ImageView vod_newdetail_topview_indeximage;
    private StarView vod_newdetail_topview_starview;
    private TextView vod_newdetail_topview_grade;
    private ExpandableTextView vod_newdetail_topview_brief;
    private ImageView vod_newdetail_topview_expandimage;
    private RelativeLayout vod_newdetail_topview_layout;

    private View home_vod_newdetail_topview_mark;
    private TextView home_vod_newdetail_topview_title;
    private TextView home_vod_newdetail_topview_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readParams runs first so the title is set early. initView must run before setAdapterType
        // and getTitleName, which use the layout and header views it creates.
        readParams();
        initView();
        setAdapterType();
        getTitleName();
        initReceiver();
    }

    private void initView() {
        recyclerViewLayout = new RecyclerViewLayout(mContext);
        setContentView(recyclerViewLayout, true);
        // The empty fallback string applies when the global config sets no background color.
        recyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,
                "attrs/globalBackground", ""));
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setHeaderView(getHeaderView());
    }

    private void setAdapterType() {
        // Only the value 2 selects the two-way adapter on a 2-column grid. Any other value,
        // including the default 0, uses the single-list adapter and sets no layout manager here.
        int type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
        if (type == 2) {
            adapter = new VodNewTwoWayListAdapter(mContext, module_data);
            recyclerViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        } else {
            adapter = new VodNewSingleListAdapter(mContext, module_data);
        }

        recyclerViewLayout.setAdapter(adapter);
        recyclerViewLayout.setEmpty_tip(Util.getString(R.string.no_data));
        // Loading more stays off until a reply arrives; onLoadMore turns it back on only after a
        // full page.
        recyclerViewLayout.setPullLoadEnable(false);
        recyclerViewLayout.showLoading();
        recyclerViewLayout.startRefresh();
    }

    private void readParams() {
        column_id = bundle.getString("id");
        name = bundle.getString("name");
        // The bundle name shows at once; getTitleName later replaces it with the name from the
        // server.
        actionBar.setTitle(name);
    }

    private AudioStateReceiver receiver;

    private void initReceiver() {
        receiver = new AudioStateReceiver();
        // The action is the app's package name plus ".media.state"; for example, package "a.b.c"
        // listens for "a.b.c.media.state".
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws every row one second after resuming, on the handler from Util.getHandler;
            // nothing is posted if no adapter was built.
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }

    @SuppressLint("InflateParams")
    private View getHeaderView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.vod4_detail_typetwo_list_topview, null);

        vod_newdetail_topview_indeximage = (ImageView) headView.findViewById(R.id.vod_newdetail_topview_indeximage);
        vod_newdetail_topview_starview = (StarView) headView.findViewById(R.id.vod_newdetail_topview_starview);
        vod_newdetail_topview_grade = (TextView) headView.findViewById(R.id.vod_newdetail_topview_grade);
        vod_newdetail_topview_brief = (ExpandableTextView) headView.findViewById(R.id.vod_newdetail_topview_brief);
        vod_newdetail_topview_expandimage = (ImageView) headView.findViewById(R.id.vod_newdetail_topview_expandimage);
        vod_newdetail_topview_layout = (RelativeLayout) headView.findViewById(R.id.vod_newdetail_topview_layout);

        home_vod_newdetail_topview_mark = headView.findViewById(R.id.home_vod_newdetail_topview_mark);
        home_vod_newdetail_topview_title = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_title);
        home_vod_newdetail_topview_select = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_select);

        // The fallback color string applies when the module sets no button color.
        home_vod_newdetail_topview_mark.setBackgroundColor(
                ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        vod_newdetail_topview_starview.setStarSzie(10, 4);

        return headView;
    }

    private void getTitleName() {
        // With column_id "12", the request is the configured column URL followed by "&id=12".
        String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    VodDetailInfoBean bean = VodJsonParse.getVodDetailInfo(response);
                    // A missing or non-numeric grade makes Float.valueOf throw. The empty catch
                    // then leaves the grade text and stars unchanged, while the title, brief and
                    // image below are still set.
                    try {
                        // The grade text is rounded to one decimal, e.g. "7.46" shows as 7.5, and
                        // the stars take the grade rounded to a whole number.
                        vod_newdetail_topview_grade.setText("" + ConvertUtils.round(Float.valueOf(bean.getGrade()), 1));
                        vod_newdetail_topview_starview.setStarNum(Math.round(Float.valueOf(bean.getGrade())));
                    } catch (Exception e) {

                    }
                    actionBar.setTitle(bean.getName());
                    // The brief is shown prefixed with the localized introduction label.
                    vod_newdetail_topview_brief.setText(getString(R.string.vod_introduce) + bean.getBrief());
                    ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), vod_newdetail_topview_indeximage, Util.toDip(104), Util.toDip(78));
                }
            }
        }, null);
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh always asks from offset 0. Loading more starts after the rows already held, so
        // 20 rows give "&offset=20".
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }

        final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&column_id=" + column_id
                + "&offset=" + offset;
        // 首次刷新时先展示缓存数据
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<VodBean> newItems = VodJsonParse.getVodDetailList(bean.getData());
                adapter.clearData();
                adapter.appendData(newItems);
                recyclerLayout.showData(true);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // An invalid reply empties the list on refresh. When loading more, it keeps
                    // the rows, stops further loading and shows a no-more-data toast.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            adapter.clearData();
                            recyclerViewLayout.showData(false);
                        } else {
                            recyclerViewLayout.setPullLoadEnable(false);
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh replies are saved, under the same URL key that the cache
                        // lookup above reads.
                        Util.save(fdb, DBListBean.class, response, url);
                    }

                    ArrayList<VodBean> newItems = VodJsonParse.getVodDetailList(response);
                    // An empty page stops further loading; the toast appears only when loading
                    // more, not on refresh.
                    if (newItems.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        recyclerLayout.setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(newItems);
                        // A short page ends paging. If DEFAULT_COUNT is 20, a page of 20 keeps
                        // loading on, while a page of 7 turns it off.
                        recyclerLayout.setPullLoadEnable(newItems.size() < Variable.DEFAULT_COUNT ? false : true);
                    }
                    recyclerLayout.showData(true);

                } catch (Exception e) {
                    // Any exception while parsing or appending still switches the layout to show
                    // its data.
                    recyclerLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Only a failed refresh shows the failure view; a failed load-more keeps the
                // current rows. The refresh is stopped in either case, and the connection toast
                // appears only when the device is offline.
                if (isRefresh) {
                    recyclerViewLayout.showFailure();
                }
                recyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initReceiver; the null check skips it when no receiver
        // was registered.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        System.gc();
    }

    /**
     * Reacts to any broadcast matching the filter from initReceiver, ignoring the intent's
     * contents, by redrawing the rows one second later.
     */
    private class AudioStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                Util.getHandler(mContext).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        }
    }
}
