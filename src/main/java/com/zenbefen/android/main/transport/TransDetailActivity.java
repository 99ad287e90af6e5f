/*
 * Shows train departures from the current city to a chosen destination for one date, using the
 * city names, city codes and dates passed in the launching intent. onCreate sets up the header and
 * the list and asks the list for its first load 300 ms later. onLoadMore sends a Volley request to
 * train_query.php, turns each returned train into an ItemBean with the first seat type taken from
 * its SeatList, and fills DataListAdapter. The latest request is kept in mRequest, so onRestart
 * can send a fresh refresh when onStop has cancelled it.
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
import com.zenbefen.android.base.util.JsonUtil;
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
 * TransDetailActivity.java
 * 列车
 */
public class TransDetailActivity extends BaseActivity implements ListViewLayout.XListLoadCall {

    private View convertView;
    private LayoutInflater mInflater;

    private ListViewLayout listView;
    private View mTransportHeader;

    private TextView tvStations;
    private TextView tvDate;

    /**
     * The city names go into the query URL-encoded, and the city codes go in as given.
     */
    private String depart_city_name;
    private String depart_city;
    private String arrive_city_name;
    private String arrive_city;
    /**
     * depart_date is only sent in the query, while dateStr is only displayed in the header.
     */
    private String depart_date;
    private String dateStr;
    /**
     * The most recently queued request; onRestart reads its cancelled state to decide whether to
     * reload.
     */
    private StringRequest mRequest;

    /**
     * Posts the first load 300 ms later on a Handler tied to the calling thread, which is the main
     * thread when called from onCreate.
     */
    private void loadData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.firstLoad();
            }
        }, 300);
    }

    /**
     * One train row. BeanUtils.parseBeanFromJson fills most fields, and SeatTypeName is set
     * separately from the first SeatList entry. TicketCount is an Integer, so it starts as null
     * and stays null if nothing fills it.
     */
    private class ItemBean {
        public String DepartPort;
        public String ArrivePort;
        public String TrainName;
        public String DepartTime;
        public String ArriveTime;
        public String SeatTypeName;
        public String Price;
        public Integer TicketCount;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        convertView = mInflater.inflate(R.layout.trans_detail_layout, null);
        setContentView(convertView);
        initActionBar();
        initBaseViews();

        depart_city_name = getIntent().getStringExtra("depart_city_name");
        depart_city = getIntent().getStringExtra("depart_city");
        arrive_city_name = getIntent().getStringExtra("arrive_city_name");
        arrive_city = getIntent().getStringExtra("arrive_city");
        depart_date = getIntent().getStringExtra("depart_date");
        dateStr = getIntent().getStringExtra("dateStr");
        listView = (ListViewLayout) convertView.findViewById(R.id.list_view_layout);
        mTransportHeader = getLayoutInflater().inflate(R.layout.transprot_header_layout, null);
        tvStations = (TextView) mTransportHeader.findViewById(R.id.tvStations);
        tvDate = (TextView) mTransportHeader.findViewById(R.id.tvDate);

        tvDate.setText(dateStr);
        // The departure side of the header shows Variable.CITY_NAME, not the depart_city_name
        // extra, although the query still uses the extra.
        tvStations.setText(Variable.CITY_NAME + "-" + arrive_city_name);
        listView.setListLoadCall(this);
        listView.setAdapter(new DataListAdapter());
        listView.setEmptyText("无相关数据");
        // Pull-up loading is off because the request carries no page or offset value.
        listView.getListView().setPullLoadEnable(false);
        listView.getListView().addHeaderView(mTransportHeader);
        loadData();
    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("列车查询");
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
     * Queues one GET request for the route and date. isRefresh decides whether a non-empty result
     * replaces the current rows or is added after them.
     */
    public void onLoadMore(final ListViewLayout listView, final boolean isRefresh) {

        // Encode into locals so repeated loads don't encode the names again
        String encodedDepartCityName = depart_city_name;
        String encodedArriveCityName = arrive_city_name;
        try {
            encodedDepartCityName = BaseUtil.enCodeUtf8(depart_city_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            encodedArriveCityName = BaseUtil.enCodeUtf8(arrive_city_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("depart_city_name", encodedDepartCityName);
        map.put("depart_city", depart_city);
        map.put("arrive_city_name", encodedArriveCityName);
        map.put("arrive_city", arrive_city);
        map.put("depart_date", depart_date);
        // The script name and the five parameters are combined into the request URL by
        // BaseUtil.getUrl.
        String url = BaseUtil.getUrl("train_query.php", map);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // An empty body, or the two-character body "", is treated as no trains found.
                    if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "\"\"")) {
                        ArrayList<ItemBean> newItems = new ArrayList<TransDetailActivity.ItemBean>();
                        // The expected shape is an array whose first object holds the trains under
                        // "data". An empty outer array or a missing key throws JSONException and
                        // stops the whole parse, so no rows from this response are added.
                        JSONArray datas = new JSONArray(response);
                        JSONObject data = datas.getJSONObject(0);
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ItemBean item = new ItemBean();
                            BeanUtils.parseBeanFromJson(item, object);
                            // getJSONArray throws when SeatList is absent, so a single train
                            // without it discards the whole response. An empty SeatList only
                            // leaves SeatTypeName as the bean parse left it.
                            JSONArray seatList = object.getJSONArray("SeatList");
                            if(seatList.length() > 0){
                                // Only the first seat type is shown; later entries in SeatList are
                                // ignored.
                                JSONObject seatType = seatList.getJSONObject(0);
                                String SeatTypeName = JsonUtil.parseJsonBykey(seatType, "SeatTypeName");
                                item.SeatTypeName = SeatTypeName;
                            }
                            newItems.add(item);
                        }
                        DataListAdapter adapter = (DataListAdapter) listView.getAdapter();

                        // Zero trains only shows the toast, so on a refresh the earlier rows stay
                        // on screen.
                        if (newItems.size() == 0) {
                            showToast("没有更多数据");
                        } else {
                            if (isRefresh) {
                                // clearData does not notify the list; the notifyDataSetChanged in
                                // appendData, called just after, redraws it once for both steps.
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
                    // The finally block runs after success, an empty body or a JSON error, so the
                    // list leaves its loading state in every response case.
                    listView.showData();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (BaseUtil.isConnected() == false) {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                } else {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                }
                // A failed request is not cancelled, so onRestart does not resend it.
                listView.showFailure();
            }
        });
        // The activity tag lets onStop cancel this request through cancelAll.
        request.setTag(TransDetailActivity.this);
        // This replaces the previous reference, so onRestart only ever checks the latest request.
        mRequest = request;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // View holder: a new row view gets an ItemView stored as its tag, and a recycled one
            // reuses it, so findViewById runs once per row view.
            ItemView view = null;
            if (convertView == null) {
                convertView = TransDetailActivity.this.getLayoutInflater().inflate(R.layout.trans_list_item, null);
                view = new ItemView(convertView);
                convertView.setTag(view);
            } else {
                view = (ItemView) convertView.getTag();
            }
            view.setData(position);
            return convertView;
        }

        private class ItemView {
            private View holder;

            private TextView tvStations;
            private TextView tvSeat;
            private TextView tvDepartureTime;
            private TextView tvArriveTime;
            private TextView tvCoachNumber;
            private TextView tvPrice;
            private TextView tvLeftTickets;

            public ItemView(View holder) {
                this.holder = holder;
                tvStations = (TextView) holder.findViewById(R.id.tvStations);
                tvSeat = (TextView) holder.findViewById(R.id.tvSeat);
                tvDepartureTime = (TextView) holder.findViewById(R.id.tvDepartureTime);
                tvArriveTime = (TextView) holder.findViewById(R.id.tvArriveTime);
                tvCoachNumber = (TextView) holder.findViewById(R.id.tvCoachNumber);
                tvPrice = (TextView) holder.findViewById(R.id.tvPrice);
                tvLeftTickets = (TextView) holder.findViewById(R.id.tvLeftTickets);
            }

            /**
             * Odd positions get a tinted row with a white ticket label, and even positions get the
             * reverse. For example, position 4 gives 4 % 2 = 0, a white row. Both backgrounds are
             * reset on each call because recycled views keep their old colours.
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

                tvStations.setText(item.DepartPort + "-" + item.ArrivePort);
                tvSeat.setText(item.SeatTypeName);
                tvDepartureTime.setText(item.DepartTime);
                tvArriveTime.setText("-" + item.ArriveTime);
                tvCoachNumber.setText(item.TrainName);
                tvPrice.setText("￥" + item.Price);
                // Hidden when the count is 0 or missing. Any other value, including a negative one,
                // shows as "余票" plus the number; for example, 12 gives 余票12.
                if (item.TicketCount == null || item.TicketCount == 0) {
                    tvLeftTickets.setVisibility(View.GONE);
                } else {
                    tvLeftTickets.setVisibility(View.VISIBLE);
                    tvLeftTickets.setText("余票" + item.TicketCount);
                }
            }
        }

    }

    @Override
    protected void onStop() {
        // Cancels every request tagged with this activity. A cancelled request gets no callback,
        // and its isCanceled flag is what onRestart checks.
        queue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reload is always a refresh, whatever mode the cancelled request had, so a non-empty
        // result replaces the current rows. onLoadMore then stores the new request in mRequest.
        if (mRequest != null && mRequest.isCanceled()) {
            mRequest = null;
            onLoadMore(listView, true);
        }
    }
    
}
