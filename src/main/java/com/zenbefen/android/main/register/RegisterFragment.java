/*
 * Shows two swipeable lists of registrations, one per tab: page 0 loads a general list, and page 1
 * loads the user's own list using the stored access token, or shows a login prompt when there is
 * no token. setTags builds a tab button and a pager page for each tab and stores each page's views
 * in maps keyed by page index. The Handler turns a message's what value into a getData call for
 * that page. getData fetches the first 20 items with Volley, caches the response in fdb under its
 * URL, and falls back to that cache on error. setData then builds the adapter and wires refresh,
 * load-more and item clicks, show makes one of each page's five layouts visible, and scrollLine
 * slides the cursor under the selected tab.
 */
package com.zenbefen.android.main.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.bean.RegisterBean;
import com.zenbefen.android.main.live.MyPagerAdapter;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonParseUtil;
import com.zenbefen.android.main.web.WebActivity;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterFragment extends BaseFragment {

	/**
	 * Tab buttons in order, so a button's list position, its view id and its page index are the
	 * same number. The checked-change listener relies on this when it passes checkedId straight to
	 * setCurrentItem.
	 */
	private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
	/**
	 * This and the following view maps are keyed by page index 0 or 1 and filled in setTags. Every
	 * later lookup by index assumes setTags has already run.
	 */
	private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();
	private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();
	private Map<Integer, LinearLayout> mFailureLayoutMap = new HashMap<Integer, LinearLayout>();
	private Map<Integer, RelativeLayout> mNoDataLayoutMap = new HashMap<Integer, RelativeLayout>();
	private Map<Integer, LinearLayout> mLoginLayoutMap = new HashMap<Integer, LinearLayout>();
	private List<View> views;
	/**
	 * A page has an adapter here only after setData received a non-empty list for it.
	 * onPageSelected loads a page only while its entry is missing, and getMoreData does nothing
	 * without an entry.
	 */
	private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, RegisterFragment.MyAdapter>();

	@InjectByName
	private RadioGroup tag_group;
	@InjectByName
	private ImageView cursor_btn;
	@InjectByName
	private ViewPager view_pager;

	/**
	 * The number of tags divides the screen width into equal tab widths.
	 */
	private String[] tags = { "全部报名", "我的报名" };
	/**
	 * Page to show first, read from the fragment arguments. getData, getMoreData, setData and show
	 * each take a parameter with the same name that hides this field.
	 */
	private int index = 0;
	/**
	 * Shared by every getData call and overwritten on each one. Each request therefore copies it
	 * into its own reqUrl before it is sent.
	 */
	private String url = "";
	/**
	 * Tab the cursor currently sits under, which is where the next slide animation starts.
	 */
	private int oldIndex = 0;

	/* 显示内容 */
	private static final int SHOW_DATA = 0;
	/* 显示正在请求 */
	private static final int SHOW_REQUEST = 1;
	/* 显示加载失败 */
	private static final int SHOW_FAILURE = 2;
	/* 显示没有数据 */
	private static final int SHOW_NO_DATA = 3;
	/* 显示试图登录 */
	private static final int SHOW_LOGIN = 4;

	public RegisterFragment() {
		super();
	}

	public RegisterFragment(String fragmentName) {
		super(fragmentName);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with an arguments bundle; if getArguments returned null,
		// this line would fail.
		index = getArguments().getInt("index", 0);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color
				.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// ACTION_ID is the back action set up in initActionBar.
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	protected boolean isBelowActionBar() {
		return true;
	};

	@Override
	public void onResume() {
		// Reloads the user's list whenever the fragment resumes on page 1. For example, after
		// returning from the login screen with a token, the login layout is replaced by the list.
		// The message's what value 1 is the page index.
		if (view_pager != null && view_pager.getCurrentItem() == 1) {
			handler.sendEmptyMessage(1);
		}
		super.onResume();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = (RelativeLayout) inflater.inflate(R.layout.register,
				null);
		// Injection.init fills the @InjectByName fields, and setListeners and setTags both use
		// them, so it must run before those two calls.
		Injection.init(this, mParentView);
		initNetWorkImageViewRequest();
		setListeners();
		setTags();
		return mParentView;
	}

	private void setListeners() {
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Moves the cursor and checks the matching tab. A page whose last load failed or
				// came back empty still has no adapter, so it is fetched again each time it is
				// selected.
				scrollLine(pos);
				childs.get(pos).setChecked(true);
				if (mAdapterMap.get(pos) == null) {
					handler.sendEmptyMessageDelayed(pos, 200);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		tag_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is 0 or 1 because setTags gives each button its index as its
						// id.
						view_pager.setCurrentItem(checkedId);
					}
				});
	}

	private void setTags() {
		tag_group.removeAllViews();
		childs.clear();
		views = new ArrayList<View>();
		// For example, a 1080 px screen with two tags gives 540 px per tab. The cursor gets the
		// same width so that it covers exactly one tab.
		int unit_width = Variable.WIDTH / tags.length;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(unit_width,
				FrameLayout.LayoutParams.MATCH_PARENT);
		cursor_btn.setLayoutParams(lp);

		for (int i = 0; i < 2; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.indicator_text, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					unit_width, RadioGroup.LayoutParams.MATCH_PARENT);
			tag_group.addView(rb, params);
			childs.add(rb);
			// Ids 0 and 1 double as page numbers in onCheckedChanged.
			rb.setId(i);
			rb.setText(tags[i]);

			View view = mInflater.inflate(R.layout.register_pager_item, null);
			mListMap.put(i, (XListView) view.findViewById(R.id.mListView));
			mRequestLayoutMap.put(i,
					(LinearLayout) view.findViewById(R.id.request_layout));
			mFailureLayoutMap.put(i,
					(LinearLayout) view.findViewById(R.id.loading_failure_layout));
			mNoDataLayoutMap.put(i,
					(RelativeLayout) view.findViewById(R.id.no_data_layout));
			mLoginLayoutMap.put(i,
					(LinearLayout) view.findViewById(R.id.login_layout));
			views.add(view);
		}

		view_pager.setAdapter(new MyPagerAdapter(views));

		// The 200 ms delay lets the new buttons be laid out first, so that getLeft returns their
		// real offsets when scrollLine runs.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollLine(index);
				childs.get(index).setChecked(true);
			}
		}, 200);
		// Starts the first load for the initial page, with the page index carried as the message's
		// what value.
		handler.sendEmptyMessageDelayed(index, 200);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message is treated as a page index to load; there are no separate command
			// codes.
			getData(msg.what);
			super.handleMessage(msg);
		};
	};

	private void getData(final int index) {
		// Only a toast is shown here and the request still goes out, so the error path can show
		// the cached copy.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}

		final XListView mListView = mListMap.get(index);
		LinearLayout mLoginLayout = mLoginLayoutMap.get(index);

		// Page 0 needs no token, while page 1 is built from the user's access token.
		if (index == 0) {
			url = BaseUtil.getUrl("list.php?count=20", null);
		} else {
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				// Without a token, page 1 shows the login layout and returns without making a
				// request. The button's login callback closes the login screens, and onResume then
				// reloads this page.
				show(index, SHOW_LOGIN);
				mLoginLayout.findViewById(R.id.submit_login_btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
									@Override
									public void loginCallBack(Context context) {
										NewLoginActivity.clearLoginActivities();
										((Activity) context)
												.overridePendingTransition(
														com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
														com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
										clearLoginCallBack();
									}
								};
								Intent intent = new Intent(mContext,
										NewLoginActivity.class);
								startActivity(intent);
							}
						});
				return;
			} else {
				url = BaseUtil.getUrl(
						"feedback_list.php?count=20&access_token="
								+ Variable.SETTING_USER_TOKEN, null);
			}
		}

		// the access token is masked so it does not end up in the log
		BaseUtil.d("cz", "url = " + (index == 0 ? url
				: url.replace(Variable.SETTING_USER_TOKEN, "***")));
		// Snapshot of the shared url field, so that this request's cache key and its error lookup
		// stay the same even if getData runs again before the response arrives.
		final String reqUrl = url;
		StringRequest request = new StringRequest(reqUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				if (!BaseUtil.isEmpty(response)) {
					// A non-empty response is saved under its URL and shown with the current time
					// in milliseconds as its refresh time.
					BaseUtil.save(fdb, DBListBean.class, response, reqUrl);
					setData(response, System.currentTimeMillis() + "", index);
				} else {
					show(index, SHOW_NO_DATA);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mListView.stopRefresh();
				// The error toast appears only while a connection exists, because the offline case
				// was already reported. A cached copy is shown with its own save time, and if
				// there is none, the tappable failure layout is shown instead.
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				DBListBean bean = BaseUtil.find(fdb,
						DBListBean.class, reqUrl);
				if (bean != null) {
					setData(bean.getData(), bean.getSave_time(), index);
				} else {
					show(index, SHOW_FAILURE);
				}
			}
		});
		queue.add(request);
	}

	/**
	 * Fetches the next 20 items, using the adapter's current count as the offset. For example,
	 * with 20 items loaded the request asks for offset=20.
	 */
	private void getMoreData(final int index) {
		final XListView mListView = mListMap.get(index);
		if (!BaseUtil.isConnected()) {
			mListView.stopLoadMore();
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			final MyAdapter adapter = mAdapterMap.get(index);
			if (adapter != null) {
				String url = "";
				if (index == 0) {
					url = BaseUtil.getUrl("list.php?count=20&offset="
							+ adapter.getCount(), null);
				} else {
					url = BaseUtil.getUrl("feedback_list.php?count=20&offset="
							+ adapter.getCount() + "&access_token="
							+ Variable.SETTING_USER_TOKEN, null);
				}
				StringRequest request = new StringRequest(url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								mListView.stopLoadMore();
								if (!BaseUtil.isEmpty(response)) {
									List<RegisterBean> data = JsonParseUtil
											.getRegisterData(response);
									if (data != null && data.size() > 0) {
										adapter.appendData(data);
										// A full batch of 20 (size > 19) suggests more may exist,
										// so load-more stays enabled; a batch of 7 turns it off.
										mListView.setPullLoadEnable(data
												.size() > 19);
									} else {
										mListView.setPullLoadEnable(false);
									}
								} else {
									mListView.setPullLoadEnable(false);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								mListView.stopLoadMore();
								// Any error stops further load-more attempts until the list is
								// rebuilt.
								mListView.setPullLoadEnable(false);
								if (BaseUtil.isConnected()) {
									showToast(com.zenbefen.base.library.R.string.error_connection);
								}
							}
						});
				queue.add(request);
			}
		}
	}

	/**
	 * Each call builds a new adapter and replaces the old one. A pull-to-refresh therefore resets
	 * the list to its first batch, and the listeners are attached again each time.
	 */
	private void setData(String data, String time, final int index) {
		XListView mListView = mListMap.get(index);
		mListView.setRefreshTime(time);
		List<RegisterBean> items = JsonParseUtil.getRegisterData(data);
		if (items != null && items.size() > 0) {
			show(index, SHOW_DATA);
			final MyAdapter adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(items.size() > 19);
			mAdapterMap.put(index, adapter);

			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					getData(index);
				}

				@Override
				public void onLoadMore() {
					getMoreData(index);
				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position counts two rows ahead of the first data row, so
					// position 2 maps to item 0.
					RegisterBean bean = (RegisterBean) mAdapterMap.get(index)
							.getItem(position - 2);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("title", bean.getTitle());
					intent.putExtra("url", bean.getUrl());
					mContext.startActivity(intent);
				}
			});
		} else {
			show(index, SHOW_NO_DATA);
		}
	}

	/**
	 * Shows exactly one of the page's five layouts and hides the other four. A type outside the
	 * five constants changes nothing.
	 */
	private void show(final int index, int type) {
		XListView mListView = mListMap.get(index);
		RelativeLayout mNoDataLayout = mNoDataLayoutMap.get(index);
		LinearLayout mFailureLayout = mFailureLayoutMap.get(index);
		LinearLayout mRequestLayout = mRequestLayoutMap.get(index);
		LinearLayout mLoginLayout = mLoginLayoutMap.get(index);
		switch (type) {
		case SHOW_DATA:
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			break;
		case SHOW_REQUEST:
			mRequestLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			break;
		case SHOW_FAILURE:
			mFailureLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			// Tapping the failure layout shows the request layout and retries the same page.
			mFailureLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					show(index, SHOW_REQUEST);
					getData(index);

				}
			});
			break;
		case SHOW_NO_DATA:
			mNoDataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			break;
		case SHOW_LOGIN:
			mLoginLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the cursor from the old tab's left edge to the new tab's left edge. For example,
	 * going from tab 0 (left 0) to tab 1 (left 540) moves it 540 px over 500 ms. Fill-after keeps
	 * it at the destination, and oldIndex records that spot as the next starting point.
	 */
	private void scrollLine(int position) {
		RadioButton view = childs.get(position);
		RadioButton oldView = childs.get(oldIndex);
		Animation showAction = new TranslateAnimation(oldView.getLeft(),
				view.getLeft(), 0, 0);
		oldIndex = position;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		cursor_btn.startAnimation(showAction);
	}

	@Override
	public void left2Right() {
		if (view_pager != null && view_pager.getCurrentItem() == 0) {
			super.left2Right();
		}
	}

	/**
	 * Holds one row's views, stored in the row's tag, so that recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		NetworkImageView mLogo;
		TextView mName;
		TextView mStatus;
		TextView mCount;
	}

	/**
	 * Keeps the list it was given and grows it in place through appendData, so getCount is also
	 * the offset for the next page.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<RegisterBean> list;

		public MyAdapter(List<RegisterBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The bean's id must be numeric text, otherwise Long.parseLong throws
			// NumberFormatException.
			return Long.parseLong(list.get(position).getId());
		}

		public void appendData(List<RegisterBean> data) {
			list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.register_list_item,
						null);
				holder.mLogo = (NetworkImageView) convertView
						.findViewById(R.id.item_preview);
				holder.mName = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.mStatus = (TextView) convertView
						.findViewById(R.id.item_status);
				holder.mCount = (TextView) convertView
						.findViewById(R.id.item_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RegisterBean bean = list.get(position);
			holder.mLogo.setImageUrl(bean.getIndexpic(), mImageLoader);
			final String title = bean.getTitle();

			// Trims the title to about two lines once the TextView has been measured. The first
			// line fits width / textSize characters and the second fits (width - 40) / textSize.
			// For example, a width of 600 and a text size of 30 give 20 + 18 = 38 characters, so a
			// 50-character title is cut to 38. The listener removes itself so that it runs only
			// once.
			holder.mName.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							holder.mName.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int length = title.length();
							int count1 = (int) (holder.mName.getMeasuredWidth() / holder.mName
									.getTextSize());
							int count2 = (int) ((holder.mName.getMeasuredWidth() - 40) / holder.mName
									.getTextSize());
							int count = count1 + count2;
							if (length > count) {
								holder.mName.setText(title.substring(0, count));
							} else {
								holder.mName.setText(title);
							}
						}
					});

			// Process codes "0", "1" and "2" each get their own label and background colour, while
			// an empty or unknown code hides the status view.
			if (BaseUtil.isEmpty(bean.getProcess())) {
				holder.mStatus.setVisibility(View.GONE);
			} else {
				holder.mStatus.setVisibility(View.VISIBLE);
				if (bean.getProcess().equals("0")) {
					holder.mStatus.setBackgroundColor(Color
							.parseColor("#aaaaaa"));
					holder.mStatus.setText("未审核");
				} else if (bean.getProcess().equals("1")) {
					holder.mStatus.setBackgroundResource(R.color.main_color);
					holder.mStatus.setText("已审核");
				} else if (bean.getProcess().equals("2")) {
					holder.mStatus.setBackgroundColor(Color
							.parseColor("#E44B4D"));
					holder.mStatus.setText("未通过");
				} else {
					holder.mStatus.setVisibility(View.GONE);
				}
			}

			// The reply badge is hidden when the count is empty or "0", and otherwise shows the
			// count as text.
			if (BaseUtil.isEmpty(bean.getAdmin_reply_count()) || bean.getAdmin_reply_count().equals("0")) {
				holder.mCount.setVisibility(View.GONE);
			} else {
				holder.mCount.setVisibility(View.VISIBLE);
				holder.mCount.setText(bean.getAdmin_reply_count());
			}

			return convertView;
		}
	}

}
