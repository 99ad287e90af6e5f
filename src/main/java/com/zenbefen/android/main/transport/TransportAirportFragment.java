/*
 * Lets the user look up flights from a departure city fetched from the server to an arrival city
 * picked from server suggestions. Typing in the terminal field is debounced by the watcher and
 * handler, which request matching cities and fill both citis and the dropdown from the response.
 * Picking an entry stores that Airport as endStation and sets isItemSelect, so the text change
 * caused by the pick does not start another lookup. loadDeparture fills startStation once the view
 * is built. search either opens the quick query screen or passes both stations' codes, names and
 * the chosen date to the detail screen, but only when both stations are known and the typed text
 * still equals endStation's name.
 */
package com.zenbefen.android.main.transport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.base.library.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 机票查询
 */
public class TransportAirportFragment extends TransportBaseFragment {

	/**
	 * Airports from the latest city lookup, in the same order as the dropdown labels, so a
	 * dropdown position indexes straight into this list.
	 */
	private List<Airport> citis;
	/**
	 * Receives the delayed message sent by the watcher, whose obj is the typed text, and runs the
	 * city lookup on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Picking a dropdown item rewrites the field text, which fires the watcher again; the
			// flag set in the item click swallows that one lookup and is reset here.
			if (isItemSelect) {
				isItemSelect = false;
				return;
			}
			String cityString = "";
			try {
				// Concatenating with "" turns the CharSequence into a String; if encoding throws,
				// the empty keyword is still sent.
				cityString = BaseUtil.enCodeUtf8(msg.obj + "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(KEYWORDS, cityString);
			String url = BaseUtil.getUrl("airport_city.php", map);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONArray array = new JSONArray(response);
								// A new list is made for each response so that index i here
								// matches citsStrs[i] and the adapter position.
								citis = new ArrayList<Airport>();
								String[] citsStrs = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									Airport airport = new Airport();
									BeanUtils.parseBeanFromJson(airport,
											array.getJSONObject(i));
									// Label for dropdown position i; an entry without city_name
									// throws JSONException and the whole response is dropped
									// without a dropdown.
									citsStrs[i] = array.getJSONObject(i)
											.getString("city_name");
									citis.add(airport);
								}
								showCity(citsStrs);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Volley can deliver the error after the fragment is detached, and
							// getResources needs an attached fragment.
							if (getActivity() == null)
								return;
							if (!BaseUtil.isConnected()) {
								showToast(getResources().getString(
										R.string.no_connection));
							} else {
								showToast(getResources().getString(
										R.string.error_connection));
							}
						}
					});
			queue.add(request);
		}
	};
	/**
	 * True only between a dropdown click and the next handler run.
	 */
	private boolean isItemSelect = false;
	/**
	 * Built from the first element of the departure response; stays null if that request fails,
	 * which makes search refuse.
	 */
	private Airport startStation;
	/**
	 * Set only by a dropdown pick; search also needs the field text to still equal its city_name.
	 */
	private Airport endStation;

	public TransportAirportFragment() {

	}

	public TransportAirportFragment(String title) {
		super(title);
	}

	// 输入停顿 200ms 后再查询城市
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			Message message = handler.obtainMessage(1, s);
			handler.sendMessageDelayed(message, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Menu id of the quick query item added in initActionBar and matched in onMenuClick.
	 */
	public static final int mid = 106;

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(com.garriza.android.changzhou.R.color.actionbar_color);
		actionBar.setActionView(com.garriza.android.changzhou.R.drawable.back_selector);
		actionBar.setTitle("查询航班");
		actionBar.setTitleTextSize(20);
		// Color.parseColor takes a text such as "#RRGGBB", so the colour resource is read as a
		// string first.
		actionBar.setTitleColor(Color
				.parseColor(getString(com.garriza.android.changzhou.R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(com.garriza.android.changzhou.R.color.divider_color)));
		TextView tv_menu = new TextView(mContext);
		tv_menu.setText("快速查询");
		tv_menu.setGravity(Gravity.CENTER);
		// Right padding of 15 dp, converted to pixels with the density factor.
		tv_menu.setPadding(0, 0, (int) (15 * Variable.DESITY), 0);
		tv_menu.setTextColor(Color.parseColor(getString(com.garriza.android.changzhou.R.color.main_color)));
		actionBar.addMenu(mid, tv_menu, true);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		case TransportAirportFragment.mid:
			// "quick" is the marker search checks for to open the quick query screen without
			// checking stations.
			search("quick");
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// Placeholder text until loadDeparture replaces it with the server's city name.
		tvDeparture.setText("常州");
		btnSearch.setText("查询航班");
		// initView runs from getContentView after the views are bound, so the watcher and the
		// departure request start once the view exists.
		etTermainl.addTextChangedListener(watcher);
		loadDeparture();
	}

	/**
	 * 加载出发站
	 */
	private void loadDeparture() {
		String url = BaseUtil.getUrl("get_airport_started_city.php", null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray array = new JSONArray(response);
							startStation = new Airport();
							// Only the first element is used; an empty array throws JSONException,
							// which is caught and leaves startStation null.
							BeanUtils.parseBeanFromJson(startStation, array.getJSONObject(0));
							tvDeparture.setText(startStation.city_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null)
							return;
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									R.string.no_connection));
						} else {
							showToast(getResources().getString(
									R.string.error_connection));
						}
					}
				});
		queue.add(request);
	}

	/**
	 * Builds the dropdown from citsStrs; an empty result shows a toast and keeps the previous
	 * adapter.
	 */
	protected void showCity(String[] citsStrs) {
		if (citsStrs.length == 0) {
			showToast("未找到相关城市");
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, citsStrs);
		etTermainl.setAdapter(adapter);
		etTermainl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isItemSelect = true;
				// position indexes citis, because the adapter was built from citsStrs in the same
				// order.
				endStation = citis.get(position);
			}
		});
		// The response can arrive after the screen starts closing; the popup is only shown on a
		// live activity.
		if (getActivity() != null && !getActivity().isFinishing())
			etTermainl.showDropDown();
	}

	@Override
	protected void search(String terminalStr) {
		if ("quick".equals(terminalStr)) {
			getActivity().startActivity(
					new Intent(getActivity(), AirportDetailActivity.class));
		} else {
			// Requires a dropdown pick whose name still matches the field; for example, picking a
			// city and then adding a letter fails this check and shows a toast.
			if(endStation == null || !etTermainl.getText().toString().equals(endStation.city_name)){
				showToast("请选择终点站");
				return;
			}else if(startStation == null){
				showToast("未获取到起点站");
				return;
			}
			Intent i = new Intent(getActivity(), AirportDetailActivity2.class);
			i.putExtra("depart_aircode", startStation.city_code);
			i.putExtra("arrive_aircode", endStation.city_code);
			
			i.putExtra("depart_name", startStation.city_name);
			i.putExtra("arrive_name", endStation.city_name);
			
			// getDate turns the selected month-day label into a year-month-day string.
			i.putExtra("depart_date", getDate());

			getActivity().startActivity(i);
		}
	}

	/**
	 * Holds the city_code and city_name read from each entry of the lookup and departure
	 * responses.
	 */
	public class Airport {
		public String city_code;
		public String city_name;
	}

}
