/*
 * Lists the user's credit log entries (remark, credit amount, date) in a pull-to-refresh
 * XListView. The cached copy stored under the first-page URL is shown first, then the first page
 * is fetched from the network. Refresh reloads that page, and load more requests the next page
 * with offset set to the number of rows already shown. Every response goes through setAdapter,
 * which fills the list that the adapter shares and enables load more only after a page of at least
 * 20 entries. The activity stays in NewLoginActivity.loginActivities while it is alive.
 */
package com.zenbefen.android.main.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.ScoreBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金币
 * 
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	/**
	 * The same list object the adapter holds, so mutating it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private ArrayList<ScoreBean> mMsgList = new ArrayList<ScoreBean>();
	private ListAdapter adapter;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		// Removed again in onDestroy.
		NewLoginActivity.loginActivities.add(this);
		mTitle = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = "我的金币";
		}
		initView();
		loadDataFromDB();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity triggers a full reload: the cache first, then the network.
		loadDataFromDB();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.listView);
		mProgressContainer = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureContainer = (LinearLayout) findViewById(R.id.loading_failure_layout);
		adapter = new ListAdapter(mMsgList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);

		initActionBar();
	}

	/**
	 * 初始化头部
	 */
	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.setTitleColor(getResources().getColor(R.color.main_color));
		actionBar.setTitle(mTitle);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		goBack();
	}

	/**
	 * 加载数据
	 */
	private void loadDataFromNet() {
		final String url = BaseUtil.getUrl("m_credit_log.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				showContentView(false);
				if (BaseUtil.isValidData(mContext, response, "还没有消息提醒哦")) {
					// The first page is cached under its URL, which loadDataFromDB later looks up.
					BaseUtil.save(fdb, DBDetailBean.class, response, url);
					// The current time in milliseconds becomes the refresh time label, and offset
					// 0 replaces the list.
					setAdapter(response, System.currentTimeMillis() + "", 0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request ends the refresh animation and offers a tap-to-retry container.
				mListView.stopRefresh();
				showLoadingFailureContainer(false);
				mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLoadingFailureContainer.setVisibility(View.GONE);
						mProgressContainer.setVisibility(View.VISIBLE);
						loadDataFromNet();
					}
				});
			}
		});
		queue.add(request);
	}

	private void loadMoreDataFromNet() {
		final String url = BaseUtil
				.getUrl("m_credit_log.php?access_token=" + Variable.SETTING_USER_TOKEN + "&offset=" + adapter.getCount(), null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				showContentView(false);
				if (BaseUtil.isValidData(mContext, response, "还没有消息提醒哦")) {
					// Cached under the offset URL, which loadDataFromDB never looks up.
					BaseUtil.save(fdb, DBDetailBean.class, response, url);
					// A non-zero offset makes setAdapter append instead of replace.
					setAdapter(response, "", adapter.getCount());
				} else {
					// An invalid or empty page ends paging until a later page of at least 20
					// re-enables it.
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopLoadMore();
				showLoadingFailureContainer(false);
				mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLoadingFailureContainer.setVisibility(View.GONE);
						mProgressContainer.setVisibility(View.VISIBLE);
						// Retrying after a failed load-more fetches the first page, not the next
						// one.
						loadDataFromNet();
					}
				});

			}
		});
		queue.add(request);
	}

	private void loadDataFromDB() {
		String url = BaseUtil.getUrl("m_credit_log.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
		// The cache key is the same first-page URL that loadDataFromNet saves under.
		DBDetailBean detail = BaseUtil.find(fdb, DBDetailBean.class, url);
		if (detail != null) {
			mProgressContainer.setVisibility(View.GONE);
			// The cached copy hides the progress view and shows its save time until the network
			// answers.
			setAdapter(detail.getData(), detail.getSave_time(), 0);
		}
		// The network is always queried, even when cached data was shown.
		loadDataFromNet();
	}

	private ArrayList<ScoreBean> getList(String json) {
		ArrayList<ScoreBean> list = new ArrayList<ScoreBean>();
		ScoreBean bean;
		try {
			// Input that is not a JSON array yields an empty list. A failure partway keeps the
			// entries parsed before it.
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj == null) {
						return null;
					}
					bean = new ScoreBean();
					bean.setRemark(JsonUtil.parseJsonBykey(obj, "remark"));
					bean.setCredit1(JsonUtil.parseJsonBykey(obj, "credit1"));
					bean.setDateline(JsonUtil.parseJsonBykey(obj, "dateline"));
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	private void setAdapter(String json, String save_time, int offset) {
		// An empty save_time, as load more passes, keeps the previous refresh label.
		if (!TextUtils.isEmpty(save_time)) {
			mListView.setRefreshTime(save_time);
		}
		ArrayList<ScoreBean> list = getList(json);
		// Offset 0 means a first-page response, so old rows are dropped and the refresh stops.
		// Otherwise the load-more animation stops.
		if (offset == 0) {
			mMsgList.clear();
			mListView.stopRefresh();
		} else {
			mListView.stopLoadMore();
		}
		mMsgList.addAll(list);
		adapter.notifyDataSetChanged();
		// 20 is taken as the page size. A page of 20 enables load more, and a following page of 7
		// disables it.
		mListView.setPullLoadEnable(list.size() >= 20);
	}

	@Override
	public void onRefresh() {
		loadDataFromNet();
	}

	@Override
	public void onLoadMore() {
		loadMoreDataFromNet();
	}

	class ListAdapter extends BaseAdapter {

		private ArrayList<ScoreBean> list;

		public ListAdapter(ArrayList<ScoreBean> list) {
			// Holds the activity's mMsgList by reference rather than a copy.
			this.list = list;
		}

		public void setList(ArrayList<ScoreBean> list) {
			this.list = list;
		}

		public void addMoreList(ArrayList<ScoreBean> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and reused, with their TextViews cached in a ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
				viewHolder.mRemark = (TextView) convertView.findViewById(R.id.message_remark);
				viewHolder.mCredit = (TextView) convertView.findViewById(R.id.message_credit);
				viewHolder.mTime = (TextView) convertView.findViewById(R.id.message_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ScoreBean pushBean = list.get(position);
			viewHolder.mRemark.setText(pushBean.getRemark());
			viewHolder.mCredit.setText(pushBean.getCredit1());
			viewHolder.mTime.setText(pushBean.getDateline());
			return convertView;
		}

		class ViewHolder {
			private TextView mRemark;
			private TextView mCredit;
			private TextView mTime;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the activity from the shared list it joined in onCreate.
		NewLoginActivity.loginActivities.remove(this);
		super.onDestroy();
	}
}
