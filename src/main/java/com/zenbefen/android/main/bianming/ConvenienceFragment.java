/*
 * Lists convenience categories fetched from news-8-column.php, and each row opens
 * ConvenienceActivity for that category. getContentView inflates the layout, sets up the views and
 * starts loading. The loading follows the same cycle as the activity: cached rows are shown by
 * URL, a refresh always follows, responses are saved back, and paging stops after a page shorter
 * than Variable.DEFAULT_COUNT. Every network callback except one returns early when getActivity()
 * is null, so a fragment that is no longer attached does not touch its views. The exception is an
 * empty refresh response, which goes straight to stopping the indicators and showing the no-data
 * view.
 */
package com.zenbefen.android.main.bianming;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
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
 * 统一号码
 */
@SuppressLint("ValidFragment")
public class ConvenienceFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Kept from getContentView so the adapter can inflate rows later.
	 */
	private LayoutInflater mInflater;
	private XListView mListView;
	private List<ConvenienceBean> data_list;
	private ConvenienceAdapter adapter;
	/**
	 * Read from the "common" argument in onCreate. It stays false when the fragment has no
	 * arguments.
	 */
	private boolean isCommon = false;

	public ConvenienceFragment() {
	}

	public ConvenienceFragment(String moduleId) {
		super(moduleId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (null != bundle) {
			isCommon = bundle.getBoolean("common");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		// mParentView must be assigned before initView, which finds the list view inside it.
		mParentView = inflater.inflate(R.layout.convenience_layout, null);
		initBaseViews();
		initView();
		setListener();
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		// mTitle is not assigned in this class; the title shown is whatever the base class holds.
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
		mListView = (XListView) mParentView.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		loadDataFromDB();
	}

	private void setListener() {
		// A retry here goes through onRefresh, so the reload starts after its 200 ms delay.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	private void loadDataFromDB() {
		// The same URL serves as the cache key here and in loadDataFromNet, so saved responses are
		// found on the next load.
		String url = BaseUtil.getUrl("news-8-column.php", null);
		DBListBean db_DBListBean = BaseUtil.find(fdb, DBListBean.class, url);
		if (db_DBListBean == null) {
			if (BaseUtil.isConnected()) {
				showProgressView(true);
			} else {
				showLoadingFailureContainer(true);
			}
		} else {
			showContentView(true);
			data_list = JsonUtil.getConvenienceList(db_DBListBean.getData());
			adapter = new ConvenienceAdapter(data_list);
			mListView.setAdapter(adapter);
			mListView.setRefreshTime(db_DBListBean.getSave_time());
			if (data_list != null && data_list.size() < Variable.DEFAULT_COUNT)
				mListView.setPullLoadEnable(false);
			else
				mListView.setPullLoadEnable(true);
			mListView.showRefreshProgress((int) (60 * Variable.DESITY));
		}
		// The refresh runs even after a cache hit, keeping cached rows only until the network
		// reply arrives.
		onRefresh();
	}

	private void loadDataFromNet() {
		final String url = BaseUtil.getUrl("news-8-column.php", null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!BaseUtil.isEmpty(response)) {
					// When the fragment is detached, the response is dropped without updating
					// views or saving it to the cache.
					if (getActivity() == null) {
						return;
					}
					showContentView(true);
					mListView.setRefreshTime(System.currentTimeMillis() + "");
					BaseUtil.save(fdb, DBListBean.class, response, url);
					delayStopRefreshAndLoadMore();
					data_list = JsonUtil.getConvenienceList(response);
					adapter = new ConvenienceAdapter(data_list);
					mListView.setAdapter(adapter);
					if (data_list.size() < Variable.DEFAULT_COUNT)
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
				} else {
					// An empty response stops the pull indicators at once before showing the
					// no-data view.
					stopRefreshAndLoadMore();
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				stopRefreshAndLoadMore();
				if (BaseUtil.isConnected())
					showToast(getResources().getString(
							com.zenbefen.base.library.R.string.load_failure));
				else
					showToast(getResources().getString(
							com.zenbefen.base.library.R.string.no_connection));
				// Rows already on screen are kept after a failed refresh. The failure view appears
				// only when there are none.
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
		// The next page starts at the current row count; with 20 rows the URL ends in
		// "?offset=20".
		String url = BaseUtil.getUrl("news-8-column.php?offset=" + adapter.getCount(), null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (getActivity() == null) {
					return;
				}
				List<ConvenienceBean> more_data_list = JsonUtil.getConvenienceList(response);
				stopRefreshAndLoadMore();
				// The new rows go into the same list the adapter holds, so notifyDataSetChanged
				// redraws them without a new adapter.
				data_list.addAll(more_data_list);
				adapter.notifyDataSetChanged();
				if (more_data_list.size() < Variable.DEFAULT_COUNT)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				stopRefreshAndLoadMore();
				if (BaseUtil.isConnected())
					showToast(com.zenbefen.base.library.R.string.load_failure);
				else
					showToast(com.zenbefen.base.library.R.string.no_connection);
			}
		});
		queue.add(stringRequest);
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
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			ConvenienceBean bean = data_list.get(position);
			// The id string is parsed as a long. A null or non-numeric id throws
			// NumberFormatException.
			return Long.parseLong(bean.getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ConvenienceBean bean = data_list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.convenience_list_item1_layout, null);
				holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTitleTextView.setText(bean.getTitle());
			// A click passes the bean's id and title as the "id" and "title" extras, which
			// ConvenienceActivity reads in onCreate to build its URL and title.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ConvenienceActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("title", bean.getTitle());
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView mTitleTextView;
		}
	}

	@Override
	public void onRefresh() {
		// The network load is posted 200 ms later. Each call makes a new Handler and its own
		// request.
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
		// The indicators stop 200 ms after a successful refresh.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

}
