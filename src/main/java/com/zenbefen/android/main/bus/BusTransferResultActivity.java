/*
 * Shows the bus transfer plans between two stations as a list, and lets the user reverse the trip,
 * open one plan in detail, or mark plans as favorites. onCreate parses the result JSON passed in
 * the launching intent, and getTransferResult fetches a fresh one over Volley when the reverse
 * button is tapped. Both paths go through setData, which turns the response into TransitChangeBean
 * rows and installs a new ChangeSearchResultAdapter. The adapter renders each row by its type ("0"
 * direct, "1" one transfer, "2" two transfers). Favorites are kept in fdb and matched on position,
 * start and end.
 */
package com.zenbefen.android.main.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.TransitChangeBean;
import com.zenbefen.android.base.component.MyProgressDialog;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换乘查询结果 页面
 */
public class BusTransferResultActivity extends BaseActivity {

	private LayoutInflater mInflater;
	/**
	 * Root view of the inflated layout; getViews looks up all child views through it.
	 */
	private View convertView;
	private XListView mListView;
	private String data;
	/**
	 * start_station and end_station hold the pair currently shown, and the reverse button swaps
	 * them when it builds the next request.
	 */
	private String start_station;
	private String end_station;
	private ImageView mReverseBtn;// 首尾站点反转
	private TextView mTransferText;
	private MyProgressDialog myProgressDialog;
	/**
	 * Both list and adapter are rebuilt on every successful setData call, so any reference to an
	 * older list goes stale.
	 */
	private ArrayList<TransitChangeBean> list;
	private ChangeSearchResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.bus_transfer_result, null);
		setContentView(convertView);
		initActionBar();
		getViews();
		setListeners();
		// The extras are "data" (the raw response text), "start" and "end"; setData handles a
		// "data" value just like a fresh network response.
		data = getIntent().getStringExtra("data");
		start_station = getIntent().getStringExtra("start");
		end_station = getIntent().getStringExtra("end");
		// If the parse fails, the title may already show the stations while the list stays empty,
		// and a failure message is shown.
		try {
			setData(start_station, end_station, data);
		} catch (Exception e) {
			showToast(com.zenbefen.base.library.R.string.load_failure);
		}
	}

	/**
	 * Colors are read as strings from color resources and parsed, so those resources must resolve
	 * to a text form that Color.parseColor accepts.
	 */
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("换乘方案");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color
				.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only the action bar's back item is handled; other ids fall through and do nothing.
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;

		}

	}

	private void getViews() {
		mTransferText = (TextView) convertView
				.findViewById(R.id.bus_transfer_name);
		mReverseBtn = (ImageView) convertView
				.findViewById(R.id.bus_transfer_reverse_btn);
		mListView = (XListView) convertView.findViewById(R.id.list_view);

		// A single dialog serves every request: getTransferResult shows it and both Volley
		// listeners dismiss it, so it can't be closed by tapping outside while a query runs.
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
	}

	private void setListeners() {

		mReverseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passing the current end as the new start reverses the trip; the stored pair
				// changes only once setData runs on the new response.
				getTransferResult(end_station, start_station);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The first two list positions are not adapter rows, so taps on them are ignored;
				// a tap at position 2 opens adapter item 0.
				position = position - 2;
				if (position >= 0) {
					TransitChangeBean bean = (TransitChangeBean) adapter
							.getItem(position);
					Intent intent = new Intent(BusTransferResultActivity.this,
							BusTransferResultDetailActivity.class);
					intent.putExtra("datas", bean);
					startActivity(intent);
				}

			}
		});
	}

	private void getTransferResult(final String start, final String end) {
		// With no connection, only a toast is shown and no request or dialog follows.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			String url = null;
			try {
				// Both stations are URL-encoded as UTF-8 into the q and q1 parameters, so for
				// example a space becomes "+".
				url = BaseUtil.getUrl("change.php?q="+URLEncoder.encode(start, "utf-8")+"&q1="+URLEncoder.encode(end, "utf-8"), null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							// The dialog is dismissed first so that it closes whatever the parsing
							// below does.
							myProgressDialog.dismiss();
							JSONObject obj;
							try {
								obj = new JSONObject(s);
								// An absent or empty error_message makes the response be ignored
								// without a toast; "0" means success, and any other value is shown
								// to the user as the message.
								if(!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))){						
									if ("0".equals(obj.getString("error_message"))) {
										try {
											setData(start, end, s);
										} catch (Exception e) {
											// setData has already stored the requested pair before
											// it failed, so swapping back restores the pair the
											// user was viewing while the old list stays on screen.
											start_station = end;
											end_station = start;
											mTransferText.setText(start_station + "——" + end_station);
											showToast(com.zenbefen.base.library.R.string.error_connection);
										}
									} else {
										showToast(obj.getString("error_message"));
									}
								}	
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							myProgressDialog.dismiss();
							// Errors get a toast only while still connected, so failures caused by
							// going offline stay silent.
							if (BaseUtil.isConnected())
								showToast(com.zenbefen.base.library.R.string.error_connection);
						}
					});
			// The dialog is shown before queuing so that it is already up when either listener
			// dismisses it.
			myProgressDialog.show();
			queue.add(request);

		}
	}

	/**
	 * Stores the station pair and updates the title before parsing. Any JSON failure therefore
	 * leaves the new title with the previous list, and callers catch the exception. The "data"
	 * value is itself a JSON string holding "type" and "result".
	 */
	private void setData(String start, String end, String data) throws Exception {
		start_station = start;
		end_station = end;
		mTransferText.setText(start_station + "——" + end_station);
		// Drops everything up to and including the first "/>", so text like "<x/>{...}" is parsed
		// as "{...}".
		if(data.contains("/>")){
			int index1 = data.indexOf("/>");
			data = data.substring(index1 + 2,data.length());
		}
		JSONObject obj = new JSONObject(data);
		list = new ArrayList<TransitChangeBean>();
		JSONObject typeObj = new JSONObject(obj.getString("data"));
		String type = typeObj.getString("type");
		JSONArray resultArray = new JSONArray(typeObj.getString("result"));
		// In direct results the row positions count across all result entries: two entries with 2
		// and 1 lines give positions 0, 1 and 2, which match the list indices.
		int index = -1;
		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject res = resultArray.getJSONObject(i);
			// For type "0", each element of an entry's "line" array becomes its own row, and all
			// of them share the entry's start and end.
			if (type.equals("0")) {
				String line = getJsonString(res, "line", false);
				String start_name = getJsonString(res, "start", true);
				String end_name = getJsonString(res, "end", true);
				// The "line" value is read without bracket stripping so that it stays parseable as
				// a JSON array.
				JSONArray lineArray = new JSONArray(line);
				for (int j = 0; j < lineArray.length(); j++) {
					index++;
					TransitChangeBean bean = new TransitChangeBean();
					bean.setPosition(String.valueOf(index));
					bean.setType(type);
					JSONObject lineObj = lineArray.getJSONObject(j);
					bean.setLine_name(getJsonString(lineObj, "line_name", true));
					bean.setDistance(getJsonString(lineObj, "distance", true));
					bean.setStart(start_name);
					bean.setEnd(end_name);
					list.add(bean);
				}
			} else {
				// For transfer types, each result entry becomes exactly one row, and its position
				// is the entry index i.
				TransitChangeBean bean = new TransitChangeBean();
				bean.setPosition(String.valueOf(i));
				bean.setType(type);
				bean.setDistance(getJsonString(res, "distance", true));
				bean.setStation1(getJsonArrayData(res, "station1"));
				bean.setStation2(getJsonArrayData(res, "station2"));
				bean.setStart(getJsonString(res, "start", true));
				bean.setEnd(getJsonString(res, "end", true));
				bean.setLine1(getJsonArrayData(res, "line1"));
				bean.setLine2(getJsonArrayData(res, "line2"));
				bean.setLine3(getJsonArrayData(res, "line3"));
				bean.setDistance1(getJsonString(res, "distance1", true));
				bean.setDistance2(getJsonString(res, "distance2", true));
				bean.setDistance3(getJsonString(res, "distance3", true));
				list.add(bean);
			}
		}
		// Pulling to load more and pulling to refresh are turned off, so the list shows only this
		// single response.
		adapter = new ChangeSearchResultAdapter(list);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	}

	/**
	 * Returns the value under mid when station parses as a JSON object that has that key. It
	 * returns null when the key is absent or the text isn't a JSON object, and callers then show
	 * the raw station text.
	 */
	public String getStationMid(String station, String mid) {
		JSONObject obj;
		String result = null;
		try {
			obj = new JSONObject(station);
			if (obj.has(mid)) {
				result = obj.getString(mid);
			}
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * A missing key gives null. Otherwise the value must be a JSON array, and its first element is
	 * returned as text; an empty array or a non-array value throws JSONException.
	 */
	private String getJsonArrayData(JSONObject obj, String key)
			throws JSONException {
		String result;
		if (!obj.has(key)) {
			result = null;
		} else {
			String data = obj.getString(key);
			JSONArray resultArray = new JSONArray(data);
			result = resultArray.getString(0);
		}

		return result;
	}

	/**
	 * With stripBrackets set, a value containing a quote loses every bracket and quote, so ["A","B"]
	 * becomes A,B. A blank value becomes the key in capitals, e.g. "start" gives "[START]". A
	 * missing key gives null.
	 */
	private String getJsonString(JSONObject obj, String key, boolean stripBrackets)
			throws JSONException {
		String value;
		if (obj.has(key)) {
			value = obj.getString(key);
			if (stripBrackets && value.contains("\"")) {
				value = value.replaceAll("\\[", "").replaceAll("\\]", "")
						.replaceAll("\"", "");
			}
			if (value.trim().equals("")) {
				value = "[" + key.toUpperCase() + "]";
			}
		} else {
			value = null;
		}
		return value;
	}

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		// For example, O'Hare becomes O''Hare, which keeps the quoted literals in the fdb where
		// clauses intact.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Renders the rows built by setData; getItem returns the TransitChangeBean at that index, and
	 * the item click handler sends it on to the detail screen.
	 */
	private class ChangeSearchResultAdapter extends BaseAdapter {
		private ArrayList<TransitChangeBean> mChangeResults;

		public ChangeSearchResultAdapter(
				ArrayList<TransitChangeBean> mChangeResults) {
			this.mChangeResults = mChangeResults;
		}

		public int getCount() {
			return mChangeResults.size();
		}

		public Object getItem(int i) {
			return mChangeResults.get(i);
		}

		/**
		 * The item id is simply the row index.
		 */
		public long getItemId(int i) {
			return i;
		}

		public View getView(final int position, View viewItem,
				ViewGroup viewgroup) {
			View view;
			// A holder is built only when a new view is inflated; recycled views reuse their
			// tagged holder, so bindView must reset every visibility it depends on.
			if (viewItem == null) {
				view = getLayoutInflater().inflate(
						R.layout.bus_transfer_result_list_item, null);
				final ChangeSearchResultHoldView holder = new ChangeSearchResultHoldView();
				holder.index = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_item_index);
				holder.allStandsAndType = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_item_total_stations);
				holder.addFavorite = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_item_collection_btn);
				holder.removeFavorite = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_item_collectioned_btn);
				holder.line1 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line1);
				holder.line2 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line2);
				holder.line3 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line3);
				holder.walk1 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_walk1);
				holder.walk2 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_walk2);
				holder.line1_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line1_text);
				holder.line2_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line2_text);
				holder.line3_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line3_text);
				holder.walk1_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_walk1_text);
				holder.walk2_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_walk2_text);
				holder.line1_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line1_img);
				holder.line2_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line2_img);
				holder.line3_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line3_img);
				view.setTag(holder);
			} else {
				view = viewItem;
			}
			bindView(position, view);
			return view;
		}

		private void bindView(final int position, View view) {
			final ChangeSearchResultHoldView holder = (ChangeSearchResultHoldView) view
					.getTag();
			// The displayed number starts at 1, so row 0 shows "1".
			holder.index.setText(String.valueOf(position + 1));

			final TransitChangeBean bean = mChangeResults.get(position);
			StringBuilder b = new StringBuilder();
			String type = bean.getType();
			// The type string is used directly as the transfer count, so type "2" reads " 换乘2次".
			String change = " 换乘" + type + "次";
			String allStands = "共有" + bean.getDistance() + "站";
			String station1 = bean.getStation1();
			String station2 = bean.getStation2();

			// A direct route fits on one line, so all other legs and walks are hidden because a
			// recycled view may have shown them.
			if (type.equals("0")) {
				StringBuilder b1 = new StringBuilder();

				b1.append("从 ")
						.append("<font color=#6ECBF6>" + bean.getStart()
								+ "</font>").append(" 坐 ")
						.append("<font color=#6ECBF6>" + bean.getLine_name()
								+ "</font>").append(" 到 ")
						.append("<font color=#6ECBF6>" + bean.getEnd()
								+ "</font>");
				holder.allStandsAndType.setText(allStands + " 直达");
				holder.line1_txt.setText(Html.fromHtml(b1.toString()));
				holder.line2.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
				holder.walk1.setVisibility(View.GONE);
				holder.walk2.setVisibility(View.GONE);

			} else if (type.equals("1")) {
				// The first leg ends at station1's mid1 value, or at the whole station1 text when
				// there is no such value. A distance is appended only when the key is present; a
				// blank one shows as [DISTANCE1].
				String s1Mid1 = getStationMid(station1, "mid1") == null ? station1
						: getStationMid(station1, "mid1");
				StringBuilder b1 = new StringBuilder();
				b1.append("从 ")
						.append("<font color=#6ECBF6>" + bean.getStart()
								+ "</font>").append(" 坐 ")
						.append("<font color=#6ECBF6>" + bean.getLine1()
								+ "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + s1Mid1 + "</font>")
						.append(bean.getDistance1() == null ? "" : "("
								+ bean.getDistance1() + "站)");
				holder.line1_txt.setText(Html.fromHtml(b1.toString()));
				StringBuilder b2 = new StringBuilder();
				// station1's mid2 value, when present, is a walk to the boarding stop of the
				// second line; otherwise the walk row is hidden.
				if (getStationMid(station1, "mid2") == null) {
					holder.walk1.setVisibility(View.GONE);
				} else {
					holder.walk1.setVisibility(View.VISIBLE);
					b2.append(" 步行至 ")
							.append("<font color=#6ECBF6>"
									+ getStationMid(station1, "mid2")
									+ "</font>");
					holder.walk1_txt.setText(Html.fromHtml(b2.toString()));
				}
				b2 = new StringBuilder();
				b2.append(" 换乘 ")
						.append("<font color=#6ECBF6>" + bean.getLine2()
								+ "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + bean.getEnd()
								+ "</font>")
						.append(bean.getDistance2() == null ? "" : "("
								+ bean.getDistance2() + "站)");
				holder.line2.setVisibility(View.VISIBLE);
				holder.line2_txt.setText(Html.fromHtml(b2.toString()));
				holder.allStandsAndType.setText(allStands + change);
				holder.line3.setVisibility(View.GONE);
				holder.walk2.setVisibility(View.GONE);

			} else if (type.equals("2")) {
				// With two transfers, leg 1 ends at station1's stop and leg 2 at station2's stop,
				// and leg 3 reaches the final end. Each of these stop names falls back to the raw
				// station text.
				String s1Mid1 = getStationMid(station1, "mid1") == null ? station1
						: getStationMid(station1, "mid1");
				String s2Mid1 = getStationMid(station2, "mid1") == null ? station2
						: getStationMid(station2, "mid1");
				StringBuilder b1 = new StringBuilder();
				b1.append("从 ")
						.append("<font color=#6ECBF6>" + bean.getStart()
								+ "</font>").append(" 坐 ")
						.append("<font color=#6ECBF6>" + bean.getLine1()
								+ "</font>").append(" 到 ")
						.append("<font color=#6ECBF6>" + s1Mid1 + "</font>")
						.append(bean.getDistance1() == null ? "" : "("
								+ bean.getDistance1() + "站)");
				holder.line1_txt.setText(Html.fromHtml(b1.toString()));
				if (getStationMid(station1, "mid2") == null) {
					holder.walk1.setVisibility(View.GONE);
				} else {
					holder.walk1.setVisibility(View.VISIBLE);
					holder.walk1_txt.setText(Html.fromHtml(" 步行至 <font color=#6ECBF6>"
							+ getStationMid(station1, "mid2") + "</font>"));
				}
				StringBuilder b2 = new StringBuilder();
				b2.append(" 换乘 ")
						.append("<font color=#6ECBF6>" + bean.getLine2()
								+ "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + s2Mid1 + "</font>")
						.append(bean.getDistance2() == null ? "" : "("
								+ bean.getDistance2() + "站)");
				holder.line2.setVisibility(View.VISIBLE);
				holder.line2_txt.setText(Html.fromHtml(b2.toString()));
				// A second walk, between legs 2 and 3, appears only when station2 carries mid2.
				if (getStationMid(station2, "mid2") == null) {
					holder.walk2.setVisibility(View.GONE);
				} else {
					holder.walk2.setVisibility(View.VISIBLE);
					String walk = getStationMid(station2, "mid2");
					holder.walk2_txt.setText(Html.fromHtml(" 步行至"
							+ "<font color=#6ECBF6>" + walk + "</font>"));
				}
				StringBuilder b3 = new StringBuilder();
				b3.append(" 换乘 ")
						.append("<font color=#6ECBF6>" + bean.getLine3()
								+ "</font>").append(" 到 ")
						.append("<font color=#6ECBF6>" + bean.getEnd()
								+ "</font>")
						.append(bean.getDistance3() == null ? "" : "("
								+ bean.getDistance3() + "站)");
				holder.line3.setVisibility(View.VISIBLE);
				holder.line3_txt.setText(Html.fromHtml(b3.toString()));
				holder.allStandsAndType.setText(allStands + change);
			}

			// Decides which favorite icon to show by looking for a stored bean with the same row
			// position, start and end. This lookup uses the adapter position, while the delete
			// below uses the bean's stored position; setData makes the two equal.
			List<TransitChangeBean> favors = fdb.findAllByWhere(
					TransitChangeBean.class, "position='" + position
							+ "' and start='" + escapeSql(bean.getStart()) + "' and end='"
							+ escapeSql(bean.getEnd()) + "'");
			if (favors.size() > 0) {
				holder.removeFavorite.setVisibility(View.VISIBLE);
				holder.addFavorite.setVisibility(View.GONE);
			} else {
				holder.removeFavorite.setVisibility(View.GONE);
				holder.addFavorite.setVisibility(View.VISIBLE);
			}
			// The click listeners are set again on every bind, so a recycled view always acts on
			// the bean it currently shows.
			final TransitChangeBean dataBean = bean;
			holder.addFavorite
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							fdb.save(dataBean);
							holder.removeFavorite.setVisibility(View.VISIBLE);
							holder.addFavorite.setVisibility(View.GONE);
						}
					});
			holder.removeFavorite
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Deletes every stored favorite with this position, start and end, and
							// then switches the icons back without querying fdb again.
							fdb.deleteByWhere(TransitChangeBean.class,
									"position='" + escapeSql(dataBean.getPosition())
											+ "' and start='"
											+ escapeSql(dataBean.getStart()) + "' and end='"
											+ escapeSql(dataBean.getEnd()) + "'");
							holder.removeFavorite.setVisibility(View.GONE);
							holder.addFavorite.setVisibility(View.VISIBLE);
						}
					});

		}

	}

	/**
	 * Caches the row's child views so that a recycled row is not looked up again with
	 * findViewById.
	 */
	public final class ChangeSearchResultHoldView {
		public TextView index;
		public TextView allStandsAndType;
		public ImageView addFavorite;
		public ImageView removeFavorite;
		public LinearLayout line1;
		public LinearLayout line2;
		public LinearLayout line3;
		public LinearLayout walk1;
		public LinearLayout walk2;
		public TextView line1_txt;
		public TextView line2_txt;
		public TextView line3_txt;
		public TextView walk1_txt;
		public TextView walk2_txt;
		public ImageView line1_img;
		public ImageView line2_img;
		public ImageView line3_img;

	}
}
