/*
 * Shows a list of coach departures between two stations on one date, taken from the launching
 * intent's rst_name, dst_name and drive_date extras. onCreate builds the header and the list,
 * registers the activity as the list's load callback, and asks the list for its first load 300 ms
 * later. The query runs in onLoadMore, which sends a Volley request to bus_query.php and feeds the
 * parsed ItemBean rows into DataListAdapter. The loadPending and pendingRefresh flags link
 * onLoadMore, onStop and onRestart, so a request cancelled when the activity stops is sent again,
 * in the same refresh mode, when it restarts.
 */
package com.zenbefen.android.main.transport;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.util.BeanUtils;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoachDetailActivity.java
 * 客车
 */
public class CoachDetailActivity extends BaseActivity implements ListViewLayout.XListLoadCall {

    private View convertView;
    private LayoutInflater mInflater;

    private ListViewLayout listView;
    private View mTransportHeader;

    private TextView tvStations;
    private TextView tvDate;

    private String rst_name;
    private String dst_name;
    private String drive_date;

    /**
     * True from the moment a request is queued until its success or error callback runs. A request
     * cancelled in onStop gets neither callback, so the flag stays set for onRestart.
     */
    private boolean loadPending;
    /**
     * The isRefresh value of the last request sent, so a reissued load clears or appends as the
     * original one would have.
     */
    private boolean pendingRefresh;

    /**
     * Posts the first load to a new Handler bound to the calling thread, which is the main thread
     * when called from onCreate, so it runs 300 ms after setup rather than inside onCreate.
     */
    private void loadData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.firstLoad();
            }
        }, 300);
    }

    /**
     * One coach departure row. onResponse fills it from a JSON object through
     * BeanUtils.parseBeanFromJson, and DataListAdapter only reads its fields. Every value is a
     * String, including the price and the remaining ticket count.
     */
    public class ItemBean {
        public String departStation;
        public String terminalStation;
        public String busLevel;
        public String departTime;
        public String arriveTime;
        public String busCode;
        public String fullPrice;
        public String remainTickets;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        convertView = mInflater.inflate(R.layout.coach_detail_layout, null);
        setContentView(convertView);
        initActionBar();
        initBaseViews();

        // A missing extra yields null, and string concatenation then shows it as "null" in the
        // header.
        rst_name = getIntent().getStringExtra("rst_name");
        dst_name = getIntent().getStringExtra("dst_name");
        drive_date = getIntent().getStringExtra("drive_date");

        listView = (ListViewLayout) convertView.findViewById(R.id.list_view_layout);
        // 45 scaled by the density factor; with Variable.DESITY at 2.0, the list gets 90 px of top
        // padding.
        int paddingTop = (int) (45 * Variable.DESITY);
        listView.setPadding(0, paddingTop, 0, 0);
        mTransportHeader = getLayoutInflater().inflate(R.layout.transprot_header_layout, null);
        tvStations = (TextView) mTransportHeader.findViewById(R.id.tvStations);
        tvDate = (TextView) mTransportHeader.findViewById(R.id.tvDate);

        tvDate.setText(drive_date);
        tvStations.setText(rst_name + "-" + dst_name);

        listView.setListLoadCall(this);
        listView.setEmptyText("无相关数据");
        listView.setAdapter(new DataListAdapter());
        // Pull-up loading is switched off because the request sends no page or offset value, so a
        // further load would only repeat the same query.
        listView.getListView().setPullLoadEnable(false);
        // The header is part of the list, so it scrolls with the rows instead of staying fixed.
        listView.getListView().addHeaderView(mTransportHeader);
        loadData();
    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("客运查询");
        actionBar.setTitleTextSize(20);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
    }

    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Only ACTION_ID is handled; any other id does nothing.
            case HogeActionBar.ACTION_ID:
                ((BaseActivity) mContext).goBack();
                break;
        }
    }

    /**
     * Builds the query from the three extras and queues a GET request on the inherited queue. A
     * non-empty response replaces the rows when isRefresh is true and is appended to them
     * otherwise.
     */
    public void onLoadMore(final ListViewLayout listView, final boolean isRefresh) {
        // Encode into locals so repeated loads don't encode the names again
        String encodedRstName = rst_name;
        String encodedDstName = dst_name;
        try {
            encodedRstName = BaseUtil.enCodeUtf8(rst_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            encodedDstName = BaseUtil.enCodeUtf8(dst_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The station names are sent encoded, while drive_date is sent as it came in the intent.
        params.put("rst_name", encodedRstName);
        params.put("dst_name", encodedDstName);
        params.put("drive_date", drive_date);
        String url = BaseUtil.getUrl("bus_query.php", params);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body, or the two-character body "" (a JSON empty string), is
                    // treated as no results.
                    if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "\"\"")) {
                        ArrayList<ItemBean> newItems = new ArrayList<CoachDetailActivity.ItemBean>();
                        // The expected shape is an array whose first object holds the rows under
                        // "data". An empty outer array or a missing key throws JSONException,
                        // which is caught below and leaves the list unchanged.
                        JSONArray datas = new JSONArray(response);
                        JSONObject data = datas.getJSONObject(0);
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            ItemBean item = new ItemBean();
                            BeanUtils.parseBeanFromJson(item, array.getJSONObject(i));
                            newItems.add(item);
                        }
                        DataListAdapter adapter = (DataListAdapter) listView.getAdapter();

                        // Zero rows only shows the toast, so on a refresh the earlier rows stay on
                        // screen.
                        if (newItems.size() == 0) {
                            showToast("没有更多数据");
                        } else {
                            if (isRefresh) {
                                // clearData does not notify the list itself; the
                                // notifyDataSetChanged in appendData right after covers both
                                // steps.
                                adapter.clearData();
                                listView.updateRefreshTime();
                            }
                            adapter.appendData(newItems);
                        }
                    } else {
                        showToast("没有更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on success, on an empty body and after a JSON error,
                    // so in every response case the pending flag is cleared and the list leaves
                    // its loading state.
                    loadPending = false;
                    listView.showData();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // The toast text depends on whether the device has a connection at all.
                if (BaseUtil.isConnected() == false) {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                } else {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                }
                // Clearing the flag here means onRestart does not retry a failed load.
                loadPending = false;
                listView.showFailure();
            }
        });
        // The tag lets onStop cancel every request this activity queued with a single cancelAll
        // call.
        request.setTag(this);
        // Both flags are set before the request is queued, so they always describe the request now
        // in flight.
        loadPending = true;
        pendingRefresh = isRefresh;
        queue.add(request);

    }

    private class DataListAdapter extends BaseAdapter {

        private List<ItemBean> items;

        public DataListAdapter() {
            items = new ArrayList<ItemBean>();
        }

        public void appendData(ArrayList<ItemBean> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        public void clearData() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Standard view holder: a new row view gets an ItemView stored as its tag, and a
            // recycled row reuses the ItemView already attached, so findViewById runs once per row
            // view.
            ItemView view = null;
            if (convertView == null) {
                convertView = CoachDetailActivity.this.getLayoutInflater().inflate(R.layout.coach_list_item, null);
                view = new ItemView(convertView);
                convertView.setTag(view);
            } else {
                view = (ItemView) convertView.getTag();
            }
            view.setData(position);
            return convertView;
        }

        public class ItemView {
            private View holder;

            private TextView tvStations;
            private TextView tvCoachCompany;
            private TextView tvDepartureTime;
            private TextView tvArriveTime;
            private TextView tvCoachNumber;
            private TextView tvPrice;
            private TextView tvLeftTickets;

            public ItemView(View holder) {
                this.holder = holder;
                tvStations = (TextView) holder.findViewById(R.id.tvStations);
                tvCoachCompany = (TextView) holder.findViewById(R.id.tvCoachCompany);
                tvDepartureTime = (TextView) holder.findViewById(R.id.tvDepartureTime);
                tvArriveTime = (TextView) holder.findViewById(R.id.tvArriveTime);
                tvCoachNumber = (TextView) holder.findViewById(R.id.tvCoachNumber);
                tvPrice = (TextView) holder.findViewById(R.id.tvPrice);
                tvLeftTickets = (TextView) holder.findViewById(R.id.tvLeftTickets);
            }

            /**
             * Alternates colours by position: odd rows get column_bar_selected_bg with a white
             * ticket label, and even rows get the reverse. For example, position 3 gives 3 % 2 =
             * 1, a tinted row. Both backgrounds are set on every call because recycled views keep
             * the previous row's colours.
             */
            public void setData(int position) {
                ItemBean item = items.get(position);
                if (position % 2 == 1) {
                    holder.setBackgroundResource(R.color.column_bar_selected_bg);
                    tvLeftTickets.setBackgroundResource(com.zenbefen.base.library.R.color.white);
                } else {
                    holder.setBackgroundResource(com.zenbefen.base.library.R.color.white);
                    tvLeftTickets.setBackgroundResource(R.color.column_bar_selected_bg);
                }

                tvStations.setText(item.departStation + "-" + item.terminalStation);
                tvCoachCompany.setText(item.busLevel);
                tvDepartureTime.setText(item.departTime);
                tvArriveTime.setText("-" + item.arriveTime);
                tvCoachNumber.setText(item.busCode);
                tvPrice.setText("￥" + item.fullPrice);
                // The label is hidden for null, empty or exactly "0"; any other string shows, so
                // "5" gives 余票5. Visibility is set in both branches because row views are
                // recycled.
                if (!TextUtils.isEmpty(item.remainTickets) && !"0".equals(item.remainTickets)) {
                    tvLeftTickets.setVisibility(View.VISIBLE);
                    tvLeftTickets.setText("余票" + item.remainTickets);
                } else {
                    tvLeftTickets.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onStop() {
        // Volley delivers no callback for a cancelled request, which is why loadPending is still
        // true when onRestart runs.
        queue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load cancelled in onStop is issued again.
        if (loadPending) {
            onLoadMore(listView, pendingRefresh);
        }
    }

}
