/*
 * Shows the titled phone numbers of one column and asks for confirmation before calling the number
 * of a tapped row. onCreate reads the column id and page title from the launching intent, sets up
 * the action bar and views, and then starts the load. loadDataFromDB shows any cached response
 * stored for the request URL and always schedules a network refresh. Each network response is
 * saved back under that URL and replaces the list. Loading more is allowed only after a page of at
 * least Variable.DEFAULT_COUNT rows, and loadMoreData uses the current row count as its offset.
 */
package com.zenbefen.android.main.bianming;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.ConvenienceBean;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.util.List;

/**
 * 统一号码（二级页面）
 * 
 */
public class ConvenienceActivity extends BaseActivity implements XListView.IXListViewListener {
	private LayoutInflater mInflater;
	private XListView mListView;
	/**
	 * The list shown by the adapter. loadMoreData appends to this same object, so
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	private List<ConvenienceBean> data_list;
	private ConvenienceAdapter adapter;
	/**
	 * cid comes from the "id" extra and goes into every request URL. A null id is concatenated as
	 * the text "null".
	 */
	private String cid, mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = this.getLayoutInflater();
		// mContentView must be assigned before initView, which looks up the list view inside it.
		mContentView = mInflater.inflate(R.layout.convenience_detail_layout, null);
		setContentView(mContentView);

		// The extras are read before initActionBar because the title shown there comes from
		// mTitle.
		cid = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");

		initActionBar();
		initBaseViews();
		initView();
		setListener();
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20.0F);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	};

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			// 返回
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	private void initView() {
		mListView = (XListView) mContentView.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		loadDataFromDB();
	}

	private void setListener() {
		// A tap on the failure view reloads at once through loadDataFromNet, without the 200 ms
		// delay that onRefresh adds.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDataFromNet();
			}
		});
	}

	private void loadDataFromDB() {
		// The full URL is the cache key. loadDataFromNet builds the identical string, so a
		// response it saves is found here on the next visit.
		String url = BaseUtil.getUrl("news-8.php?column_id=" + cid, null);
		DBListBean db_DBListBean = BaseUtil.find(fdb, DBListBean.class, url);
		// With nothing cached, a spinner shows when online and the failure view shows when
		// offline. In both cases the refresh at the end of this method still runs.
		if (db_DBListBean == null) {
			if (BaseUtil.isConnected()) {
				showProgressView(true);
			} else {
				showLoadingFailureContainer(true);
			}
		} else {
			showContentView(true);
			data_list = JsonUtil.getConvenienceList2(db_DBListBean.getData());
			adapter = new ConvenienceAdapter(data_list);
			mListView.setAdapter(adapter);
			mListView.setRefreshTime(db_DBListBean.getSave_time());
			// A page shorter than DEFAULT_COUNT is taken to mean that no further page exists. A
			// null list falls to the else branch and leaves loading more enabled.
			if (data_list != null && data_list.size() < Variable.DEFAULT_COUNT)
				mListView.setPullLoadEnable(false);
			else
				mListView.setPullLoadEnable(true);
			// Opens the refresh header at 60 times Variable.DESITY, cast to int; a value of 2.0
			// gives 120.
			mListView.showRefreshProgress((int) (60 * Variable.DESITY));
		}
		// Runs after a cache hit as well, so cached rows are always followed by a network reload.
		onRefresh();
	}

	private void loadDataFromNet() {
		final String url = BaseUtil.getUrl("news-8.php?column_id=" + cid, null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!BaseUtil.isEmpty(response)) {
					showContentView(true);
					// Records the refresh time as the current epoch milliseconds written as a
					// string.
					mListView.setRefreshTime(System.currentTimeMillis() + "");
					BaseUtil.save(fdb, DBListBean.class, response, url);
					// The pull indicators stop 200 ms later, after the new adapter has been set.
					delayStopRefreshAndLoadMore();
					// A refresh replaces the whole list and adapter, so pages appended by earlier
					// load-more calls are dropped.
					data_list = JsonUtil.getConvenienceList2(response);
					adapter = new ConvenienceAdapter(data_list);
					mListView.setAdapter(adapter);
					if (data_list.size() < Variable.DEFAULT_COUNT)
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopRefreshAndLoadMore();
				if (BaseUtil.isConnected())
					showToast(getResources().getString(
							com.zenbefen.base.library.R.string.load_failure));
				else
					showToast(getResources().getString(
							com.zenbefen.base.library.R.string.no_connection));
				// On failure, rows already on screen, such as those from the cache, stay on
				// screen. The failure view appears only when there is nothing to show.
				if (data_list != null && data_list.size() > 0) {
					adapter = new ConvenienceAdapter(data_list);
					mListView.setAdapter(adapter);
					if (data_list != null && data_list.size() < Variable.DEFAULT_COUNT)
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
				} else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(stringRequest);
	}

	private void loadMoreData() {
		// The offset is the number of rows shown so far; with 20 rows the request ends with
		// "&offset=20".
		String url = BaseUtil.getUrl("news-8.php?column_id=" + cid + "&offset=" + adapter.getCount(), null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<ConvenienceBean> more_data_list = JsonUtil.getConvenienceList2(response);
				stopRefreshAndLoadMore();
				data_list.addAll(more_data_list);
				adapter.notifyDataSetChanged();
				// This test uses the size of the new page, not the total row count.
				if (more_data_list.size() < Variable.DEFAULT_COUNT)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopRefreshAndLoadMore();
				if (BaseUtil.isConnected())
					showToast(com.zenbefen.base.library.R.string.load_failure);
				else
					showToast(com.zenbefen.base.library.R.string.no_connection);
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * content is shown in the question and num is placed in the tel: URI. ACTION_CALL places the
	 * call directly rather than opening the dialer, and Android requires the CALL_PHONE permission
	 * for it.
	 */
	private void dialNumAction(String content, final String num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定拨打 " + content + " 吗？");

		builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent dialIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num));
				startActivity(dialIntent);
			}
		});
		builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private class ConvenienceAdapter extends BaseAdapter {
		private List<ConvenienceBean> data_list;

		public ConvenienceAdapter(List<ConvenienceBean> data_list) {
			this.data_list = data_list;
		}

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ConvenienceBean bean = data_list.get(position);
			ViewHolder holder = null;
			// Each row view is inflated once. Its child views are kept in a ViewHolder stored as
			// the tag, so a recycled view skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.convenience_list_item2_layout, null);
				holder.mPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
				holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_name);
				holder.mPhoneNum = (TextView) convertView.findViewById(R.id.phone_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The click listener is set again on every bind so that a recycled row calls the
			// number of the bean now shown in it, not the bean it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialNumAction(bean.getTitle(), bean.getPhone_num());
				}
			});
			holder.mTitleTextView.setText(bean.getTitle());
			holder.mPhoneNum.setText(bean.getPhone_num());
			return convertView;
		}

		class ViewHolder {
			LinearLayout mPhoneLayout;
			TextView mTitleTextView;
			TextView mPhoneNum;
		}
	}

	@Override
	public void onRefresh() {
		// Each call creates a new Handler and posts the load 200 ms later, so quick repeated
		// refreshes each send their own request.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDataFromNet();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public void onLoadMore() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadMoreData();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void delayStopRefreshAndLoadMore() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

}
