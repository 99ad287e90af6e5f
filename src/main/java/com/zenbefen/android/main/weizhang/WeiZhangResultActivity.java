/*
 * Shows a vehicle's traffic violation records from a violation.php endpoint, using the drv, code
 * and type extras of the launching intent. On start it waits 300 ms, shows progress, renders any
 * cached first page, then always asks the network for the first page, which replaces the adapter
 * and re-saves the cache when rows arrive. Pull-to-refresh reruns that first-page request, and
 * load-more asks for the rows after those already shown and appends them. A page with fewer than
 * 20 rows turns load-more off. Every request is tagged with the activity so that onDestroy can
 * cancel them.
 */
package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.WeiZhangResultBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class WeiZhangResultActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView mBackImageView;

	private XListView mListView;
	/**
	 * Rebuilt by setDataToView for each first page shown; loadMoreData reads its count as the
	 * offset, so load-more needs a first page on screen.
	 */
	private WeiZhangResultAdapter adapter;

	/**
	 * Created with the activity on the main thread, so the delayed loads posted to it run on the
	 * main thread too.
	 */
	private Handler handler = new Handler();

	private LayoutInflater mInflater;
	/**
	 * code, type and drv are read from the intent in initView and go into every request URL; only
	 * type is URL-encoded, as UTF-8.
	 */
	private String code;
	private String type;

	private String drv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		// Kept in mContentView so initView can find the list inside it.
		mContentView = mInflater.inflate(R.layout.weizhang_result_layout, null);
		setContentView(mContentView);
		initActionBar();
		initBaseViews();
		initView();
		setListener();
		// The first load is deferred 300 ms; by then initView has read drv, code and type, which
		// the URL is built from.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showProgressView(true);
				loadDataFromDB();
			}
		}, 300);
	}

	protected void initActionBar() {

		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("查询结果");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(R.color.divider_color)));

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// The action-bar back button leaves the screen through goBack.
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	private void initView() {
		mInflater = getLayoutInflater();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		drv = intent.getStringExtra("drv");
		code = intent.getStringExtra("code");
		mListView = (XListView) mContentView.findViewById(R.id.listView);
		mListView.setXListViewListener(this);

		// The no-data view shows only this message, without its icon.
		mNoDataIcon.setVisibility(View.GONE);
		mNoDataMsg.setText("近期未有此车辆违章信息");
	}

	private void setListener() {
		// Tapping the failure container retries the network request only, without the cache step.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDataFromNet();
			}
		});
	}

	/**
	 * The cache key is the first page's URL, under which loadDataFromNet saves it, so a cached page
	 * appears at once with its saved time. The network request always follows, even when the
	 * lookup throws.
	 */
	private void loadDataFromDB() {
		try {
			String url = BaseUtil.getUrl("violation.php?drv="+drv+"&code=" + code
					+ "&type="
					+ URLEncoder.encode(type, "utf-8") + "&access_token="
					+ (Variable.SETTING_USER_TOKEN == null ? "" : Variable.SETTING_USER_TOKEN), null);
			DBDetailBean dbbean = (DBDetailBean) BaseUtil.find(fdb,
					DBDetailBean.class, url);
			if (dbbean != null) {
				List<WeiZhangResultBean> beans = JsonUtil
						.getWeiZhangResultList(dbbean.getData());
				setDataToView(beans, dbbean.getSave_time());
				mListView.showRefreshProgress((int) (60 * Variable.DESITY));
			}
		} catch (Exception e) {
		}
		loadDataFromNet();
	}

	private void loadDataFromNet() {
		// If building the URL throws, nothing is queued and the views stay as they are.
		try {
			String url = BaseUtil.getUrl("violation.php?drv="
					+ drv
					+ "&code="
					+ code
					+ "&type="
					+ URLEncoder.encode(type, "utf-8")
					+ "&access_token="
					+ (Variable.SETTING_USER_TOKEN == null ? ""
							: Variable.SETTING_USER_TOKEN), null);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							// Responses that arrive once the activity is finishing are ignored.
							if (!isFinishing()) {
								if (!BaseUtil.isEmpty(json)) {
									showContentView(true);
									// A body containing ErrorText is a server error: its ErrorText
									// is toasted unless empty, in which case ErrorCode is toasted
									// instead, or the literal "null", in which case nothing is
									// toasted; then the no-data view shows. If that body fails to
									// parse as JSON, the trace is printed and the body falls
									// through to list parsing.
									if (json.contains("ErrorText")) {
										try {
											JSONObject obj = new JSONObject(
													json);
											String ErrorText = JsonUtil
													.parseJsonBykey(obj,
															"ErrorText");
											if (TextUtils.isEmpty(ErrorText)) {
												String carErrorText = JsonUtil
														.parseJsonBykey(obj,
																"ErrorCode");
												showToast(carErrorText);
											} else {
												if (!"null".equals(ErrorText))
													showToast(ErrorText);
											}
											showNoDataView(true);
											return;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									mListView.stopRefresh();
									List<WeiZhangResultBean> beans = JsonUtil
											.getWeiZhangResultList(json);
									// Only a non-empty list is cached and shown, stamped with the
									// current time in milliseconds; a first page of 20 rows
									// enables load-more, one of 7 disables it.
									if (beans != null && !beans.isEmpty()) {
										BaseUtil.save(fdb, DBDetailBean.class, json, url);
										setDataToView(
												beans,
												System.currentTimeMillis() + "");
										if (beans.size() < 20)
											mListView.setPullLoadEnable(false);
										else
											mListView.setPullLoadEnable(true);
									} else {
										showNoDataView(true);
									}
								} else {
									showNoDataView(true);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only a failed first-page request shows the failure container, whose
							// tap retries it.
							if (!isFinishing()) {
								mListView.stopRefresh();
								if (BaseUtil.isConnected())
									showToast(com.zenbefen.base.library.R.string.error_connection);
								else
									showToast(com.zenbefen.base.library.R.string.no_connection);
								showLoadingFailureContainer(true);
							}
						}
					});
			request.setTag(WeiZhangResultActivity.this);
			queue.add(request);
		} catch (Exception e) {
		}
	}

	private void loadMoreData() {
		try {
			// The next page uses a=newshow with offset set to the rows already shown, e.g. 20
			// after one full page and 40 after two; unlike the first page it sends no
			// access_token.
			String url = BaseUtil.getUrl("violation.php?a=newshow&drv="+drv+"&code=" + code
					+ "&type="
					+ URLEncoder.encode(type, "utf-8") + "&offset="
					+ adapter.getCount(), null);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							if (!isFinishing()) {
								mListView.stopLoadMore();
								List<WeiZhangResultBean> more_list = JsonUtil
										.getWeiZhangResultList(json);
								// Appends to the list object the adapter was built with, so that
								// list must accept addAll.
								adapter.addMoreData(more_list);
								if (more_list.size() < 20)// 最后一页
									mListView.setPullLoadEnable(false);
								else
									mListView.setPullLoadEnable(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// This listener runs whether or not the activity is finishing, and
							// keeps the rows already shown.
							if (BaseUtil.isConnected())
								showToast(com.zenbefen.base.library.R.string.error_connection);
							else
								showToast(com.zenbefen.base.library.R.string.no_connection);
							mListView.stopLoadMore();
						}
					});
			request.setTag(WeiZhangResultActivity.this);
			queue.add(request);
		} catch (Exception e) {
		}
	}

	/**
	 * A new adapter is made on each call, so a refresh drops any rows that load-more appended.
	 */
	private void setDataToView(List<WeiZhangResultBean> list, String refresh_time) {
		showContentView(true);
		mListView.setRefreshTime(refresh_time);
		adapter = new WeiZhangResultAdapter(list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataFromNet();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMoreData();
			}
		}, 300);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Volley drops the responses of cancelled requests, so no listener here runs after the
		// activity is gone.
		queue.cancelAll(this);
		super.onDestroy();
	}

	/**
	 * Renders each violation row, alternating between two row layouts by position.
	 */
	private class WeiZhangResultAdapter extends BaseAdapter {

		private List<WeiZhangResultBean> list;

		public WeiZhangResultAdapter(List<WeiZhangResultBean> list) {
			this.list = list;
		}

		private void addMoreData(List<WeiZhangResultBean> more_list) {
			list.addAll(more_list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem gives null and getItemId gives 0; getView reads the list directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keyed by position parity make the list recycle a row only into a row
			// of the same parity, so each keeps the layout inflated for it.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Even positions inflate weizhang_result_item and odd ones weizhang_result_item2.
				if (position % 2 == 0) {
					convertView = mInflater.inflate(
							R.layout.weizhang_result_item, null);
				} else {
					convertView = mInflater.inflate(
							R.layout.weizhang_result_item2, null);
				}

				holder.mDateTime = (TextView) convertView
						.findViewById(R.id.datetime);
				holder.mPlace = (TextView) convertView.findViewById(R.id.place);
				holder.mMemo = (TextView) convertView.findViewById(R.id.memo);
				holder.mPls = (TextView) convertView.findViewById(R.id.pls);
				convertView.setTag(holder);
			} else {
				// A recycled row already holds its four text views in its tag.
				holder = (ViewHolder) convertView.getTag();
			}
			WeiZhangResultBean bean = list.get(position);
			holder.mDateTime.setText(bean.getDatetime());
			holder.mMemo.setText(bean.getMemo());
			holder.mPlace.setText(bean.getPlace());
			holder.mPls.setText(bean.getPls());
			return convertView;
		}

		class ViewHolder {
			TextView mDateTime;
			TextView mPlace;
			TextView mMemo;
			TextView mPls;
		}

	}

}
