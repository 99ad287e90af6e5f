/*
 * Lets the user search cities by keyword and pick one to add to a stored list. Each edit of the
 * text field calls loadData, which sends a Volley request to the city search endpoint; a matching
 * response is parsed into names and shown through a new CityAdapter. Tapping a row calls
 * checkCity, which reads the comma-separated city string from the local store, rejects a duplicate
 * with a toast, or else appends the city, returns it as the activity result and goes back.
 * Requests are tagged with the activity so onStop can cancel them, and onRestart reloads for the
 * current text.
 */
package com.zenbefen.android.main.weather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import cn.zenbefen.base.ui.toast.CustomToast;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.garriza.android.changzhou.R;

import java.net.URLEncoder;
import java.util.List;

public class WeatherAddCityActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private ListView mListView;
    private EditText mEditText;
    private View convertView;

    private List<String> city_list;
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = this.getLayoutInflater();
        convertView = mInflater.inflate(R.layout.weather_add_city_layout, null);
        setContentView(convertView);
        initActionBar();
        initView();
        setListener();
        // An empty keyword encodes to an empty value, so the first request asks for the list with
        // "keywords=" and no filter text.
        loadData("");
    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("请选择");
        actionBar.setTitleTextSize(20);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.ACTION_ID:
                ((BaseActivity) mContext).goBack();
                break;
        }
    }

    private void initView() {
        mInflater = this.getLayoutInflater();
        mListView = (ListView) findViewById(R.id.listView);
        mEditText = (EditText) findViewById(R.id.editText);
    }

    private void setListener() {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends its own request. Only a response whose keyword still matches
                // the current text replaces the list.
                loadData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadData(final String keywords) {
        try {
            // Encoding the keyword keeps non-ASCII names and characters such as "&" or spaces from
            // breaking the query string.
            String url = BaseUtil.getUrl("weather_city.php?keywords=" + URLEncoder.encode(keywords, "utf-8"), null);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Replies can arrive out of order: after typing "ab" then "abc", a late reply
                    // for "ab" carries keywords "ab", which differs from the field's "abc", so it
                    // is dropped.
                    if (!keywords.equals(mEditText.getText().toString())) {
                        return;
                    }
                    city_list = JsonUtil.getCityNameList(response);
                    adapter = new CityAdapter(city_list);
                    mListView.setAdapter(adapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    CustomToast.makeText(WeatherAddCityActivity.this, "加载失败", 2000).show();
                }

            });
            // Tagging with the activity lets onStop remove every request sent from here with a
            // single cancelAll call.
            request.setTag(this);
            queue.add(request);
        } catch (Exception e) {
        }

    }

    private void checkCity(String city_name) {
        DBListBean bean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, "getCity");

        // Stored data keeps a comma after each name, e.g. "AB,B,". Prefixing a comma gives
        // ",AB,B,", so searching ",B," matches only the whole name B, and a name like "A" does not
        // match inside "AB".
        if (bean != null && ("," + bean.getData()).contains("," + city_name + ",")) {
            CustomToast.makeText(this, "此城市已添加过",2000).show();
        } else {
            // The launching intent is reused to carry city_name back to the caller together with
            // RESULT_OK.
            Intent intent = getIntent();
            intent.putExtra("city_name", city_name);
            setResult(RESULT_OK, intent);
            // Appending the name plus a comma keeps the trailing-comma format that the duplicate
            // check relies on; with no stored bean the string starts empty.
            BaseUtil.save(fdb, DBListBean.class, (bean != null ? bean.getData() : "") + city_name + ",", "getCity");
            goBack();
        }
    }

    /**
     * Each response builds a new adapter over its own list, so rows always reflect the latest
     * accepted reply.
     */
    private class CityAdapter extends BaseAdapter {

        private List<String> city_list;

        public CityAdapter(List<String> city_list) {
            this.city_list = city_list;
        }

        @Override
        public int getCount() {
            return city_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position, which getView captures for the click handler,
            // so getItem and getItemId are not used here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (converView == null) {
                holder = new ViewHolder();
                converView = mInflater.inflate(R.layout.weather_city_item_layout, null);
                holder.mCityName = (TextView) converView.findViewById(R.id.city_name);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            holder.mCityName.setText(city_list.get(position));
            // The listener is replaced on every bind because a recycled row may now show a
            // different position.
            converView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCity(city_list.get(position));
                }
            });
            return converView;
        }

        class ViewHolder {
            TextView mCityName;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests cancelled in onStop never delivered their results, so the list is requested
        // again for whatever text the field holds.
        loadData(mEditText.getText().toString());
    }

    @Override
    protected void onStop() {
        queue.cancelAll(this);
        super.onStop();
    }

}
