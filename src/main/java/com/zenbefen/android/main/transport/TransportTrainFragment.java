/*
 * Train ticket query from the fixed city CITY to a destination typed into the terminal field.
 * Typing is debounced by the watcher and handler, which request matching city names with city_type
 * "trains" and show them as a dropdown. Picking a name sets isItemSelect, so the text change it
 * causes skips one lookup. search accepts any non-empty destination and sends both cities' names
 * and pinyin, the raw date label and the year-month-day date to the detail screen.
 */
package com.zenbefen.android.main.transport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.base.library.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 火车票查询
 */
public class TransportTrainFragment extends TransportBaseFragment {
	
	public TransportTrainFragment(){
		
	}
	public TransportTrainFragment(String title){
		super(title);
	}

	/**
	 * Runs on the main thread when the 200 ms delayed message fires; obj is the text at the last
	 * keystroke.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A dropdown pick rewrites the field text and triggers the watcher; this skips that
			// one queued lookup and resets the flag.
			if (isItemSelect) {
				isItemSelect = false;
				return;
			}
			String cityString = "";
			try {
				// If encoding throws, the keyword stays empty and the request is still sent.
				cityString = BaseUtil.enCodeUtf8(msg.obj + "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(KEYWORDS, cityString);
			// Extra parameter sent with the train city lookup.
			map.put("city_type", "trains");
			String url = BaseUtil.getUrl("train_city.php", map);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONArray array = new JSONArray(response);
								// Only names are kept; no per-city objects are stored, so a pick
								// only sets the field text.
								String[] citsStrs = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									citsStrs[i] = array.getJSONObject(i)
											.getString("city_name");
								}
								// Volley delivers responses on the main thread, so the dropdown
								// can be updated directly.
								showCity(citsStrs);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The fragment may be detached by the time the error arrives, and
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

	// 输入停顿 200ms 后再查询城市
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Removing the pending message restarts the delay, so only the text after a 200 ms
			// pause is searched; for example, four keystrokes 100 ms apart send one request.
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			// what 1 links this message to the removeMessages call above.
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

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(com.garriza.android.changzhou.R.color.actionbar_color);
		actionBar.setActionView(com.garriza.android.changzhou.R.drawable.back_selector);
		actionBar.setTitle("查询列车");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color
				.parseColor(getString(com.garriza.android.changzhou.R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(com.garriza.android.changzhou.R.color.divider_color)));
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
		// Departure is fixed; no request loads it on this screen.
		tvDeparture.setText(CITY);
		btnSearch.setText("查询列车");
		// Lookups can only start once the view is built and this watcher is attached.
		etTermainl.addTextChangedListener(watcher);
	}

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
				// The dropdown already sets the text, so only the flag is needed.
				isItemSelect = true;
			}
		});
		// The response can land while the screen is closing. The popup is not shown on a finishing
		// or detached activity.
		if (getActivity() != null && !getActivity().isFinishing())
			etTermainl.showDropDown();
	}

	@Override
	protected void search(String terminalStr) {
		String dst_name = "" + etTermainl.getText();
		// Any non-empty text is accepted; a pick from the dropdown is not required.
		if(TextUtils.isEmpty(dst_name)){
			showToast("请选择终点站");
			return;
		}
		Intent i = new Intent(getActivity(), TransDetailActivity.class);
		
		i.putExtra("depart_city_name", CITY);
		// The departure city is also sent as pinyin built from the fixed name.
		i.putExtra("depart_city", BaseUtil.getPingYin(CITY));
		
		i.putExtra("arrive_city_name", dst_name);
		i.putExtra("arrive_city", BaseUtil.getPingYin(dst_name));
		
		// The raw label, such as "3月7日", sent as a CharSequence next to the parsed date below.
		i.putExtra("dateStr", tvDate.getText());
		i.putExtra("depart_date", getDate());
		
		getActivity().startActivity(i);
	}

}
