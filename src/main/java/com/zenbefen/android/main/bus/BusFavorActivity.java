/*
 * Shows the user's saved transit routes, read from the local store `fdb`, and lets them open or
 * delete each one. `onCreate` finds the views, attaches listeners, then calls `setData`. `setData`
 * loads every `TransitChangeBean` row and either shows the empty-state icon or a list. The list's
 * adapter renders each route as one to three coloured ride legs with optional walking legs.
 * Deleting a row writes to the store and calls `setData` again, which rebuilds the list from the
 * table.
 */
package com.zenbefen.android.main.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.TransitChangeBean;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusFavorActivity extends BaseActivity {

	private ImageView mBackBtn;
	private XListView mListView;
	private ChangeSearchResultAdapter adapter;
	private ImageView mNoContentImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_favor);

		// The order matters: the listeners and `setData` both use the fields that `getViews`
		// assigns, so it must run first.
		getViews();
		setListeners();
		setData();
	}

	private void getViews() {
		mBackBtn = (ImageView) findViewById(R.id.header_back_btn);
		mListView = (XListView) findViewById(R.id.list_view);
		mNoContentImg = (ImageView) findViewById(R.id.no_content_icon);
	}

	private void setListeners() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the click through the activity's own `onKeyDown` as a back-key press, so
				// the header button behaves the same as the hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are offset by 2 from adapter indexes, so positions 0 and 1 do
				// nothing; for example, position 2 opens the first saved route (index 0).
				if (position - 2 >= 0) {
					TransitChangeBean bean = (TransitChangeBean) adapter
							.getItem(position - 2);
					Intent intent = new Intent(BusFavorActivity.this,
							BusTransferResultDetailActivity.class);
					intent.putExtra("datas", bean);
					startActivity(intent);
				}
			}
		});
	}

	private void setData() {
		// Each call builds a fresh adapter from the current table contents, which is also how the
		// list refreshes after a delete.
		List<TransitChangeBean> list = fdb.findAll(TransitChangeBean.class);
		if (list.size() > 0) {
			mNoContentImg.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter = new ChangeSearchResultAdapter(list);
			mListView.setAdapter(adapter);
			// Pull-to-load and pull-to-refresh are switched off because all saved routes come from
			// the local store in one read.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		} else {
			// With no saved routes, the list is hidden and only the empty-state icon shows.
			mNoContentImg.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	// Escapes single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(Object value) {
		// `String.valueOf` turns null into the text "null", and each quote is doubled; for
		// example, O'Hare becomes O''Hare.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Adapter over the loaded routes; its indexes are 0-based, and each one maps to the same entry
	 * in `mChangeResults`.
	 */
	private class ChangeSearchResultAdapter extends BaseAdapter {

		private List<TransitChangeBean> mChangeResults;

		public ChangeSearchResultAdapter(List<TransitChangeBean> mChangeResults) {
			this.mChangeResults = mChangeResults;
		}

		@Override
		public int getCount() {
			return mChangeResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mChangeResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			View view = v;

			// Only a new row is inflated and given a holder. A recycled row already carries its
			// holder as its tag.
			if (v == null) {
				view = getLayoutInflater().inflate(
						R.layout.bus_transfer_result_list_item, null);
				ChangeSearchResultHoldView hv = new ChangeSearchResultHoldView();
				hv.index = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_item_index);
				hv.allStandsAndType = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_item_total_stations);
				hv.addFavorite = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_item_collection_btn);
				hv.removeFavorite = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_item_collectioned_btn);
				hv.line1 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line1);
				hv.line2 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line2);
				hv.line3 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_line3);
				hv.walk1 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_walk1);
				hv.walk2 = (LinearLayout) view
						.findViewById(R.id.bus_transfer_result_list_walk2);
				hv.line1_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line1_text);
				hv.line2_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line2_text);
				hv.line3_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_line3_text);
				hv.walk1_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_walk1_text);
				hv.walk2_txt = (TextView) view
						.findViewById(R.id.bus_transfer_result_list_walk2_text);
				hv.line1_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line1_img);
				hv.line2_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line2_img);
				hv.line3_img = (ImageView) view
						.findViewById(R.id.bus_transfer_result_list_line3_img);
				view.setTag(hv);
			}

			// Runs for new and recycled rows alike, so every visibility and text must be set here,
			// not left from the row's last use.
			bindView(position, view);

			return view;
		}

		private void bindView(int position, View view) {
			final ChangeSearchResultHoldView hv = (ChangeSearchResultHoldView) view
					.getTag();
			// The number shown is 1-based: index 0 displays "1".
			hv.index.setText(String.valueOf(position + 1));
			final TransitChangeBean bean = mChangeResults.get(position);
			StringBuilder sb = new StringBuilder();
			String type = bean.getType();
			// `type` holds the transfer count: "0" is direct, "1" is one transfer and "2" is two.
			// For example, type "1" gives " 换乘1次" and distance 12 gives "共有12站".
			String change = " 换乘" + type + "次";
			String allStands = "共有" + bean.getDistance() + "站";

			String station1 = bean.getStation1();
			String station2 = bean.getStation2();

			if (type.equals("0")) {
				String start = bean.getStart();
				String line_name = bean.getLine_name();
				String end = bean.getEnd();
				sb.append("从 ").append("<font color=#6ECBF6>" + start + "</font>")
						.append(" 坐 ")
						.append("<font color=#6ECBF6>" + line_name + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + end + "</font>");
				hv.allStandsAndType.setText(allStands + " 直达");
				hv.line1_txt.setText(Html.fromHtml(sb.toString()));
				// A direct route uses only the first leg, so the second and third legs and both
				// walks are hidden.
				hv.line2.setVisibility(View.GONE);
				hv.line3.setVisibility(View.GONE);
				hv.walk1.setVisibility(View.GONE);
				hv.walk2.setVisibility(View.GONE);
			} else if (type.equals("1")) {
				String start = bean.getStart();
				String line1 = bean.getLine1();
				String line2 = bean.getLine2();
				String end = bean.getEnd();
				String distance1 = bean.getDistance1();
				String distance2 = bean.getDistance2();

				String s2mid1;// 换乘站
				// The transfer stop is the "mid1" key of the JSON in `station1`. If `station1`
				// isn't JSON or lacks that key, the raw `station1` text is used instead. For
				// example, {"mid1":"A","mid2":"B"} means ride to A, then walk to B.
				if (getStationMid(station1, "mid1") == null) {
					s2mid1 = station1;
				} else {
					s2mid1 = getStationMid(station1, "mid1");
				}

				sb.append("从 ").append("<font color=#6ECBF6>" + start + "</font>")
						.append(" 坐 ")
						.append("<font color=#6ECBF6>" + line1 + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + s2mid1 + "</font>")
						.append(distance1 == null ? "" : "(" + distance1 + "站)");
				hv.line1_txt.setText(Html.fromHtml(sb.toString()));

				StringBuilder sb2 = new StringBuilder();
				// The walking leg appears only when `station1` carries "mid2", meaning the next
				// line boards at a different stop.
				if (getStationMid(station1, "mid2") == null) {
					hv.walk1.setVisibility(View.GONE);
				} else {
					hv.walk1.setVisibility(View.VISIBLE);
					sb2.append(" 步行至 ")
							.append("<font color=#6ECBF6>"
									+ getStationMid(station1, "mid2")
									+ "</font>");
					hv.walk1_txt.setText(Html.fromHtml(sb2.toString()));
				}

				sb2 = new StringBuilder();
				sb2.append(" 换乘 ").append("<font color=#6ECBF6>" + line2 + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + end + "</font>")
						.append(distance2 == null ? "" : "(" + distance2 + "站)");
				// Made visible explicitly because a recycled row may have had this leg hidden by a
				// direct route.
				hv.line2.setVisibility(View.VISIBLE);
				hv.line2_txt.setText(Html.fromHtml(sb2.toString()));
				// Shows the total stop count followed by the transfer count.
				hv.allStandsAndType.setText(allStands + change);
				hv.line3.setVisibility(View.GONE);
				hv.walk2.setVisibility(View.GONE);
			} else if (type.equals("2")) {
				String start = bean.getStart();
				String line1 = bean.getLine1();
				String line2 = bean.getLine2();
				String line3 = bean.getLine3();
				String end = bean.getEnd();
				String distance1 = bean.getDistance1();
				String distance2 = bean.getDistance2();
				String distance3 = bean.getDistance3();

				String s2mid1;// 第一个换乘站
				// The first transfer comes from `station1`, with the same JSON-or-raw fallback as
				// the one-transfer case.
				if (getStationMid(station1, "mid1") == null) {
					s2mid1 = station1;
				} else {
					s2mid1 = getStationMid(station1, "mid1");
				}

				String s3mid1;// 第二个换乘站
				// The second transfer stop comes from `station2` in the same way, and it ends the
				// second leg.
				if (getStationMid(station2, "mid1") == null) {
					s3mid1 = station2;
				} else {
					s3mid1 = getStationMid(station2, "mid1");
				}

				sb.append("从 ").append("<font color=#6ECBF6>" + start + "</font>")
						.append(" 坐 ")
						.append("<font color=#6ECBF6>" + line1 + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + s2mid1 + "</font>")
						.append(distance1 == null ? "" : "(" + distance1 + "站)");
				hv.line1_txt.setText(Html.fromHtml(sb.toString()));

				if (getStationMid(station1, "mid2") == null) {
					hv.walk1.setVisibility(View.GONE);
				} else {
					hv.walk1.setVisibility(View.VISIBLE);
					String mid2 = getStationMid(station1, "mid2");
					hv.walk1_txt.setText(Html.fromHtml(" 步行至 "
							+ "<font color=#6ECBF6>" + mid2 + "</font>"));
				}
				StringBuilder sb2 = new StringBuilder();
				sb2.append(" 换乘 ")
						.append("<font color=#6ECBF6>" + line2 + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + s3mid1 + "</font>")
						.append(distance2 == null ? "" : "(" + distance2 + "站)");
				hv.line2.setVisibility(View.VISIBLE);
				hv.line2_txt.setText(Html.fromHtml(sb2.toString()));

				// The walk between the second and third legs depends on `station2` having "mid2".
				if (getStationMid(station2, "mid2") == null) {
					hv.walk2.setVisibility(View.GONE);
				} else {
					hv.walk2.setVisibility(View.VISIBLE);
					String walk = getStationMid(station2, "mid2");
					hv.walk2_txt.setText(Html.fromHtml(" 步行至"
							+ "<font color=#6ECBF6>" + walk + "</font>"));
				}

				StringBuilder sb3 = new StringBuilder();
				sb3.append(" 换乘 ")
						.append("<font color=#6ECBF6>" + line3 + "</font>")
						.append(" 到 ")
						.append("<font color=#6ECBF6>" + end + "</font>")
						.append(distance3 == null ? "" : "(" + distance3 + "站)");
				// All three ride legs are shown for a two-transfer route; the two walks depend on
				// their "mid2" keys.
				hv.line3.setVisibility(View.VISIBLE);
				hv.line3_txt.setText(Html.fromHtml(sb3.toString()));
				hv.allStandsAndType.setText(allStands + change);
			}

			// Every row on this screen is already a favourite, so the remove icon shows and the
			// add icon is hidden.
			hv.removeFavorite.setVisibility(View.VISIBLE);
			hv.addFavorite.setVisibility(View.GONE);
			hv.removeFavorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes every stored row whose position, start and end all match this route,
					// so duplicates with those same three values go too. `setData` then reloads
					// the list from the table.
					fdb.deleteByWhere(TransitChangeBean.class, "position='"
							+ escapeSql(bean.getPosition()) + "' and start='"
							+ escapeSql(bean.getStart()) + "' and end='"
							+ escapeSql(bean.getEnd()) + "'");
					setData();
				}
			});
		}
	}

	/**
	 * Holds each row's child views so that `findViewById` runs only once per inflated row; it is
	 * stored as the row's tag.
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

	/**
	 * Parses `station` as a JSON object and returns the text under key `mid`. It returns null when
	 * the key is absent or the text is not valid JSON, because the `JSONException` is caught and
	 * dropped. The `bindView` callers depend on that null to pick a fallback or hide a walking
	 * leg.
	 */
	public String getStationMid(String station, String mid) {
		String midName = null;
		try {
			JSONObject json = new JSONObject(station);
			if (json.has(mid)) {
				midName = json.getString(mid);
			}
		} catch (JSONException e) {

		}
		return midName;
	}

}
