/*
 * Lists bus lines from the JSON array in the "data" extra, with the "name" extra as the title.
 * onCreate builds the views, wires the row click and fills the list once through setData. Tapping
 * a row sends that row's line name to line.php through the inherited Volley queue while a progress
 * dialog shows; a reply whose "error_message" is "0" is passed whole to BusLineResultActivity.
 * mPendingKey tracks the query in flight so onStop can cancel it and onRestart can send it again.
 */
package com.zenbefen.android.main.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DataBean;
import com.zenbefen.android.base.component.MyProgressDialog;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStationResultActivity extends BaseActivity {

	private View convertView;
	private LayoutInflater mInflater;
	private XListView mListView;

	/**
	 * Set only when setData finds at least one line; otherwise the list has no adapter.
	 */
	private MyAdapter adapter;
	private String data, title;
	private MyProgressDialog myProgressDialog;
	/** The line name of a query cancelled in onStop, sent again in onRestart. */
	private String mPendingKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.bus_station_result, null);
		setContentView(convertView);
		data = getIntent().getStringExtra("data");
		title = getIntent().getStringExtra("name");
		initActionBar();
		getViews();
		setListeners();
		// A parse failure in setData leaves the list without an adapter and shows a message.
		try {
			setData();
		} catch (Exception e) {
			showToast(com.zenbefen.base.library.R.string.load_failure);
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(title);
		actionBar.setTitleTextSize(20.0f);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {

		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;

		default:
			break;
		}
	}

	private void getViews() {
		mListView = (XListView) convertView.findViewById(R.id.list_view);
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		// In this class the dialog is dismissed only by the request callbacks and onStop.
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
	}

	private void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The query key is the line name as displayed in the tapped row, not read from the
				// adapter.
				TextView name = (TextView) view.findViewById(R.id.list_item_name);
				getLineResult(name.getText().toString());
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * One DataBean per line; its type, save_time and dates fields carry the line's kind, time
		 * and price.
		 */
		private ArrayList<DataBean> list;

		public MyAdapter(ArrayList<DataBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// setData only builds an adapter from a non-empty list, so list is never null here.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bus_station_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.list_item_name);
				holder.kind = (TextView) convertView.findViewById(R.id.list_item_kind);
				holder.time = (TextView) convertView.findViewById(R.id.list_item_time);
				holder.price = (TextView) convertView.findViewById(R.id.list_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataBean bean = list.get(position);
			holder.name.setText(bean.getName());
			holder.kind.setText(bean.getType());
			holder.time.setText(bean.getSave_time());
			// The price is shown between a fixed prefix and suffix.
			holder.price.setText("票价" + bean.getDates() + " 市民卡通用");
			return convertView;
		}
	}

	static class ViewHolder {
		TextView name;
		TextView kind;
		TextView time;
		TextView price;
	}

	private void setData() throws Exception {
		// Each array element becomes one row, in order; a missing "data" array or a non-object
		// element throws JSONException, caught in onCreate.
		JSONArray array = new JSONObject(data).getJSONArray("data");
		ArrayList<DataBean> list = new ArrayList<DataBean>();
		for (int i = 0, len = array.length(); i < len; i++) {
			JSONObject obj = array.getJSONObject(i);
			DataBean bean = new DataBean();
			bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
			bean.setType(JsonUtil.parseJsonBykey(obj, "kind"));
			bean.setSave_time(JsonUtil.parseJsonBykey(obj, "time"));
			bean.setDates(JsonUtil.parseJsonBykey(obj, "price"));
			list.add(bean);
		}
		// An empty array sets no adapter and shows no message, so the list stays blank.
		if (list.size() > 0) {
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		}
	}

	private void getLineResult(String key) {
		// Offline, nothing is sent and mPendingKey is left unchanged.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			String url = "";
			try {
				// The line name is percent-encoded as UTF-8, so a space becomes + and non-ASCII
				// characters become %XX bytes; UTF-8 is always supported, so the catch does not
				// run in practice.
				url = BaseUtil.getUrl("line.php?q=" + URLEncoder.encode(key, "utf-8"), null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Cleared first so onRestart never repeats a query that has already answered.
					mPendingKey = null;
					myProgressDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(response);
						// "0" means success; any other value is an error message to show
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
							if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								Intent intent = new Intent(mContext, BusLineResultActivity.class);
								// The whole raw response is passed on; BusLineResultActivity
								// parses its "data" object itself.
								intent.putExtra("data", response);
								startActivity(intent);
							} else {
								showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
							}
						}
					} catch (JSONException e) {
						// A reply that is not a JSON object ends up here with a connection-error
						// message.
						e.printStackTrace();
						showToast(com.zenbefen.base.library.R.string.error_connection);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mPendingKey = null;
					myProgressDialog.dismiss();
					// The message is shown only while still connected; a request lost along with
					// the connection shows nothing.
					if (BaseUtil.isConnected()) {
						showToast(com.zenbefen.base.library.R.string.error_connection);
					}
				}
			});
			// The tag lets onStop cancel this request with queue.cancelAll(this).
			request.setTag(this);
			// Recorded before queuing; a cancelled Volley request delivers no callback, so the key
			// survives onStop for onRestart to resend.
			mPendingKey = key;
			queue.add(request);
			myProgressDialog.show();
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The key is cleared before resending; getLineResult sets it again only when it actually
		// queues a request, so an offline restart drops the query after the no-connection message.
		if (mPendingKey != null) {
			String key = mPendingKey;
			mPendingKey = null;
			getLineResult(key);
		}
	}

	@Override
	protected void onStop() {
		// Cancels every request tagged with this activity; the dialog is dismissed here because a
		// cancelled request's callbacks never run to close it.
		queue.cancelAll(this);
		myProgressDialog.dismiss();
		super.onStop();
	}
}
