/*
 * Shows one bus transfer plan, read as a serialized TransitChangeBean from the "datas" extra:
 * start and end names, the first ride, and up to two transfer rows chosen by the bean's type.
 * Tapping any of the four underlined station names shows a progress dialog and sends a Volley
 * request to stand.php with that name. When the reply's error_message is "0", it opens
 * BusStationResultActivity with the name and the raw reply. mPendingKey records the lookup in
 * flight, so a request cancelled in onStop is sent again in onStart.
 */
package com.zenbefen.android.main.bus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class BusTransferResultDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private View convertView;
	private LayoutInflater mInflater;

	private TextView mStartStationName;
	private TextView mEndStationName;

	private TextView mFirstStation;
	private TextView mFirstStationContent;

	private LinearLayout mDetails_L02;
	private TextView mSecondStation;
	private TextView mSecondStationContent;

	private LinearLayout mDetails_L03;
	private TextView mThirdStation;
	private TextView mThirdStationContent;

	private TextView mEndStation;
	private TextView mEndStationContent;

	private ImageView mChangeImg;
	private ImageView mChangeImg02;

	private MyProgressDialog myProgressDialog;

	public FinalHttp fh;
	/**
	 * The plan on screen, replaced by onNewIntent when a new intent carries a bean.
	 */
	private TransitChangeBean mChangeBean;
	/**
	 * Non-null from the moment a lookup is sent until its success or error callback runs. It is
	 * also cleared when there is no connection. Because cancelled Volley requests deliver no
	 * callback, a lookup cut off by onStop keeps its key here.
	 */
	private String mPendingKey;

	// 公交换乘
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.bus_transfer_result_detail,
				null);
		setContentView(convertView);
		initActionBar();
		Intent intent = getIntent();
		// Finishing without initView is only safe because the return skips showTypeView, which
		// needs the view fields.
		if (intent == null) {
			finish();
			return;
		} else {
			mChangeBean = (TransitChangeBean) intent.getSerializableExtra("datas");
			if(mChangeBean==null){
				finish();
				return;
			}else{
				// initView must come first, since showTypeView writes into the fields it looks up.
				initView();
				showTypeView();
			}
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("换乘方案");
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
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The views are already bound, so only the content is redrawn; an intent without a bean
		// leaves the previous plan on screen.
		if(intent!=null){
			mChangeBean = (TransitChangeBean) intent.getSerializableExtra("datas");
			if(mChangeBean!=null){
				showTypeView();
			}
		}
	}

	private void showTypeView() {
		mStartStationName.setText(mChangeBean.getStart());
		mEndStationName.setText(mChangeBean.getEnd());
		// type must be a decimal integer string, or parseInt throws NumberFormatException. Values
		// other than 0, 1 and 2 match no case, so row visibility and leg texts stay as they were.
		int type = Integer.parseInt(mChangeBean.getType());
		String station1 = mChangeBean.getStation1();
		String station2 = mChangeBean.getStation2();
		mFirstStation.setText(mChangeBean.getStart());
		mEndStation.setText(mChangeBean.getEnd());
		// type is the number of transfers. For example, type 1 with line1 "K1" and distance1 "5"
		// gives the first leg "坐 K1 (5站);" plus one transfer row, with the second transfer row and
		// its icon hidden.
		switch (type) {
		case 0:
			setVisibilityOrNot(mChangeImg, false);
			setVisibilityOrNot(mDetails_L02, false);
			setVisibilityOrNot(mSecondStation, false);
			setVisibilityOrNot(mSecondStationContent, false);
			setVisibilityOrNot(mChangeImg02, false);
			setVisibilityOrNot(mDetails_L03, false);
			setVisibilityOrNot(mThirdStation, false);
			setVisibilityOrNot(mThirdStationContent, false);
			// 详情的内容
			String detail0 = "坐 " + "<font color=#6ECBF6>"
					+ mChangeBean.getLine_name() + "</font>" + " ("
					+ mChangeBean.getDistance() + "站);";
			mFirstStationContent.setText(Html.fromHtml(detail0));
			break;
		case 1:
			setVisibilityOrNot(mChangeImg, true);
			setVisibilityOrNot(mDetails_L02, true);
			setVisibilityOrNot(mSecondStation, true);
			setVisibilityOrNot(mSecondStationContent, true);
			setVisibilityOrNot(mChangeImg02, false);
			setVisibilityOrNot(mDetails_L03, false);
			setVisibilityOrNot(mThirdStation, false);
			setVisibilityOrNot(mThirdStationContent, false);
			// 详情的内容
			String detail1 = "坐 " + "<font color=#6ECBF6>"
					+ mChangeBean.getLine1() + "</font>" + " ("
					+ mChangeBean.getDistance1() + "站);";
			mFirstStationContent.setText(Html.fromHtml(detail1));
			setStation(mSecondStation, mSecondStationContent, station1,
					mChangeBean.getLine2(), mChangeBean.getDistance2());

			break;
		case 2:
			setVisibilityOrNot(mChangeImg, true);
			setVisibilityOrNot(mDetails_L02, true);
			setVisibilityOrNot(mSecondStation, true);
			setVisibilityOrNot(mSecondStationContent, true);
			setVisibilityOrNot(mChangeImg02, true);
			setVisibilityOrNot(mDetails_L03, true);
			setVisibilityOrNot(mThirdStation, true);
			setVisibilityOrNot(mThirdStationContent, true);
			// 详情的内容
			String detail2 = "坐 " + "<font color=#6ECBF6>"
					+ mChangeBean.getLine1() + "</font>" + " ("
					+ mChangeBean.getDistance1() + "站);";
			mFirstStationContent.setText(Html.fromHtml(detail2));
			setStation(mSecondStation, mSecondStationContent, station1,
					mChangeBean.getLine2(), mChangeBean.getDistance2());
			setStation(mThirdStation, mThirdStationContent, station2,
					mChangeBean.getLine3(), mChangeBean.getDistance3());
			break;
		}
	}

	private void setStation(TextView view, TextView viewContent,
			String station, String line, String dic) {
		// station is expected to hold a JSON object string; mid1 becomes the row title, and when
		// it is absent or station is not JSON, the raw station string is shown instead.
		String sm1 = null;
		if (getStationMid(station, "mid1") != null) {
			sm1 = getStationMid(station, "mid1");
		} else {
			sm1 = station;
		}
		// This title text is later read back in onClick as the lookup key, so whatever appears
		// here is exactly what is queried.
		view.setText(Html.fromHtml("<font color=#6ECBF6>" + sm1 + "</font>"));
		String sm2 = null;
		// With station {"mid1":"A","mid2":"B"}, line "2" and dic "3", the content is "步行至 B 换乘 2
		// (3站);". Without mid2 it is " 换乘 2 (3站);".
		if (getStationMid(station, "mid2") != null) {
			sm2 = "步行至 " + "<font color=#6ECBF6>"
					+ getStationMid(station, "mid2") + "</font>";
		} else {
			sm2 = "";
		}
		String content = sm2 + " 换乘 " + "<font color=#6ECBF6>" + line
				+ "</font>" + " (" + dic + "站);";
		viewContent.setText(Html
				.fromHtml(content));

	}

	/**
	 * Returns null when the key is missing or the text is not a JSON object; the swallowed
	 * JSONException is what lets plain station names fall back in setStation.
	 */
	private String getStationMid(String station, String mid) {
		String s = null;
		try {
			JSONObject obj = new JSONObject(station);
			if (obj.has(mid)) {
				s = obj.getString(mid);
			}
		} catch (JSONException e) {
		}
		return s;
	}

	private void setVisibilityOrNot(View v, boolean visible) {
		// GONE also removes the view from layout, so hidden transfer rows take no space.
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initView() {
		mStartStationName = (TextView) convertView
				.findViewById(R.id.tv_BusTransfer_details_startStation);
		mEndStationName = (TextView) convertView
				.findViewById(R.id.tv_BusTransfer_details_endStation);
		// 起点站
		mFirstStation = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_first_station);
		// 起点站对应的内容
		mFirstStationContent = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_first_station_content);
		mDetails_L02 = (LinearLayout) convertView
				.findViewById(R.id.bus_transfer_details_L02);
		// 第一个换乘点
		mSecondStation = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_second_station);
		// 第一个换乘点对应的内容
		mSecondStationContent = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_second_station_content);
		mDetails_L03 = (LinearLayout) convertView
				.findViewById(R.id.bus_transfer_details_L03);
		// 第二个换乘点
		mThirdStation = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_third_station);
		// 第二个换乘点对应的内容
		mThirdStationContent = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_third_station_content);
		// 终点站
		mEndStation = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_end_station);
		// 终点站对应的内容
		mEndStationContent = (TextView) convertView
				.findViewById(R.id.bus_transfer_details_end_station_content);

		mChangeImg = (ImageView) convertView
				.findViewById(R.id.bus_transfer_trans);
		mChangeImg02 = (ImageView) convertView
				.findViewById(R.id.bus_transfer_trans02);

		mFirstStation.setOnClickListener(this);
		// Lets any link spans in the HTML-built content respond to taps.
		mFirstStationContent.setMovementMethod(LinkMovementMethod.getInstance());
		mSecondStation.setOnClickListener(this);
		mSecondStationContent.setMovementMethod(LinkMovementMethod.getInstance());
		mThirdStation.setOnClickListener(this);
		mThirdStationContent.setMovementMethod(LinkMovementMethod.getInstance());
		mEndStation.setOnClickListener(this);
		mEndStationContent.setMovementMethod(LinkMovementMethod.getInstance());
		// The underline marks the four names that start a station lookup when tapped.
		mFirstStation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSecondStation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mThirdStation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mEndStation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		// A touch outside the dialog cannot cancel it. It is closed by the success or error
		// callback, or when there is no connection.
		myProgressDialog = new MyProgressDialog(this,R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
	}

	private void getStationResult(final String key) {
		// The caller has already shown the dialog, so this branch must dismiss it. Clearing the
		// key stops onStart from retrying offline.
		if (!BaseUtil.isConnected()) {
			mPendingKey = null;
			myProgressDialog.dismiss();
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			// Set before sending, so a cancel in onStop leaves it for onStart to resend.
			mPendingKey = key;

			// URLEncoder always supports UTF-8, so the catch does not run and the URL is built
			// from the encoded name.
			String url = "";
			try {
				url = BaseUtil.getUrl("stand.php?q="
						+ URLEncoder.encode(key, "utf-8"), null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Cleared first so a finished lookup is never resent by a later
							// onStart.
							mPendingKey = null;
							myProgressDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								// error_message acts as the status. When it is empty, the dialog
								// just closes with no message. "0" means success, and any other
								// value is shown as the toast text.
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(
										obj, "error_message"))) {
									if ("0".equals(JsonUtil.parseJsonBykey(obj,
											"error_message"))) {// 查询成功

										Intent intent = new Intent(
												BusTransferResultDetailActivity.this,
												BusStationResultActivity.class);
										// The next screen receives the tapped name and the whole
										// unparsed reply body.
										intent.putExtra("name", key);
										intent.putExtra("data", response);
										startActivity(intent);
									} else {
										showToast(JsonUtil.parseJsonBykey(obj,
												"error_message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not a JSON object is reported as a connection
								// error.
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mPendingKey = null;
							myProgressDialog.dismiss();
							// When the connection is gone, no error text is shown.
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			// The tag lets onStop cancel exactly the requests from this activity.
			request.setTag(this);
			queue.add(request);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn:
			onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
		case R.id.bus_transfer_details_first_station:
			// Each station case shows the dialog before calling getStationResult, which relies on
			// it being shown and dismisses it on every outcome.
			myProgressDialog.show();
			getStationResult(mFirstStation.getText().toString());
			break;
		case R.id.bus_transfer_details_second_station:
			myProgressDialog.show();
			getStationResult(mSecondStation.getText().toString());
			break;
		case R.id.bus_transfer_details_third_station:
			myProgressDialog.show();
			getStationResult(mThirdStation.getText().toString());
			break;
		case R.id.bus_transfer_details_end_station:
			myProgressDialog.show();
			getStationResult(mEndStation.getText().toString());
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Resends a lookup whose callbacks were dropped by the cancel in onStop, showing the
		// dialog again for it.
		if (mPendingKey != null) {
			myProgressDialog.show();
			getStationResult(mPendingKey);
		}
	}

	@Override
	protected void onStop() {
		// Cancelling here keeps callbacks from starting an activity or showing toasts while
		// stopped; mPendingKey is left set on purpose for onStart.
		queue.cancelAll(this);
		super.onStop();
	}
}
