/*
 * Coach ticket query: departure stations are loaded from the server into items, the first becomes
 * startStation and its name is shown. Tapping the departure label offers every loaded name in a
 * dialog. search sends the departure label text, the typed destination and the chosen date to the
 * detail screen, after checking that a station has loaded and that both texts are non-empty. No
 * suggestions are wired to the terminal field here, so the destination is free text.
 */
package com.zenbefen.android.main.transport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.main.util.BeanUtils;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 汽车查询
 */
public class TransportCoachFragment extends TransportBaseFragment {

	public TransportCoachFragment() {

	}

	public TransportCoachFragment(String title) {
		super(title);
	}

	/**
	 * In this class the id is only declared; initActionBar adds no menu item, so onMenuClick
	 * handles only the back button.
	 */
	public static final int mid = 107;
	/**
	 * First station from the last successful load; null until then, which makes search refuse.
	 */
	private StartStation startStation;
	/**
	 * Cleared and refilled on each departure response; showDeparture reads its names.
	 */
	private List<StartStation> items = new ArrayList<TransportCoachFragment.StartStation>();

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("查询客运");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color
				.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(R.color.divider_color)));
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

	@Override
	protected void initView() {
		btnSearch.setText("查询客运");
		tvDeparture.setText("点击选择");
		// The request starts before the click listener is set; until it returns, tapping the label
		// shows the no-data toast.
		loadDeparture();
		tvDeparture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeparture();
			}
		});
	}

	/**
	 * 加载出发站
	 */
	private void loadDeparture() {
		String url = BaseUtil.getUrl("bus_start_stations.php", null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Cleared before parsing so a repeated load does not add the same
							// stations twice.
							items.clear();
							JSONArray array = new JSONArray(response);
							StartStation bean;
							for (int i = 0; i < array.length(); i++) {
								bean = new StartStation();
								BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
								items.add(bean);
							}
							// An empty array leaves startStation unchanged and the label still
							// reads "点击选择".
							if(items.size() > 0){
								startStation = items.get(0);
								tvDeparture.setText(startStation.name);
							}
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
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
					}
				});
		queue.add(request);
	}

	private void showDeparture() {
		if (items.size() == 0) {
			showToast("未获取到数据");
			return;
		}
		// Labels for the dialog, in the order of items.
		final String[] names = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			names[i] = items.get(i).name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the label changes; search sends this label text as rst_name.
				tvDeparture.setText(names[which]);
			}
		});
		builder.create().show();
	}

	@Override
	protected void search(String terminalStr) {
		// startStation is used only to check that stations have loaded; its fields are not sent.
		if (startStation == null) {
			showToast("请选择出发站");
			return;
		}
		// Concatenating with "" turns the CharSequence into a String.
		String rst_name = "" + tvDeparture.getText();
		String dst_name = "" + etTermainl.getText();
		if (TextUtils.isEmpty(dst_name) || TextUtils.isEmpty(rst_name)) {
			showToast("请输入出发站和终点站");
			return;
		}

		Intent i = new Intent(getActivity(), CoachDetailActivity.class);

		i.putExtra("rst_name", rst_name);
		i.putExtra("dst_name", dst_name);
		i.putExtra("drive_date", getDate());

		getActivity().startActivity(i);
	}

	/**
	 * Filled by BeanUtils from each station entry; only name is read in this class.
	 */
	public class StartStation {
		public String name;
		public String code;
	}

}
