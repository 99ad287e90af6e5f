/*
 * Shows a vote screen: a list of vote categories laid out three to a row, topped by a carousel of
 * up to five vote items that advances on its own. getContentView builds the views, then after 300
 * ms loadDataFromDB looks up stored responses for the two endpoints in fdb by URL and renders any
 * it finds. It then always calls loadDataFromNet, whose Volley responses are saved back under the
 * same URLs and redraw the header and the list. createHeaderViews, scrollPoint, IndexPagerAdapter
 * and timerHandler all share mPicViews, index and header_list. A Timer thread only posts messages,
 * so each page change runs on the UI thread, and onDestroyView stops both the timer and its
 * pending messages.
 */
package com.zenbefen.android.main.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.VoteBean;
import com.zenbefen.android.base.bean.VoteSortBean;
import com.zenbefen.android.base.component.ChildViewPager;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 投票
 * 
 */
public class VoteFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Category entries last parsed from the cache or the network; each parse replaces the adapter
	 * with a new one built on this list.
	 */
	private ArrayList<VoteSortBean> list;
	private XListView mListView;
	private ChildViewPager mPicViewPager;
	/**
	 * One ImageView per carousel page, rebuilt by createHeaderViews; its size sets the pager's
	 * page count and the number of cursor dots.
	 */
	private List<View> mPicViews = new ArrayList<View>();
	private TextView mCursorTextView;
	protected VoteSortAdapter adapter;
	private Handler handler = new Handler();
	private LayoutInflater mInflater;
	private View mHeaderView;
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private PauseOnScrollListener listener;
	private TextView mHeaderTitle;
	/**
	 * Vote items behind the carousel; scrollPoint takes the title for a page from this list at the
	 * same position.
	 */
	private List<VoteBean> header_list;
	DisplayImageOptions header_options;
	/**
	 * Set to false as soon as either cached response is found; the node error handler uses it to
	 * choose between a tap-to-retry screen and an empty list.
	 */
	private boolean dbIsNull = true;
	/**
	 * Current carousel page, kept across header rebuilds so a refresh does not jump back to the
	 * first page unless the new page count is smaller.
	 */
	private int index = 0;
	private Timer timer;
	/**
	 * Receives the page count as msg.what from the timer and advances one page, wrapping to the
	 * start: with 5 pages, page 4 goes to (4+1)%5 = 0.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int count = msg.what;
			int currentItem = mPicViewPager.getCurrentItem();
			try {
				mPicViewPager.setCurrentItem(
						(currentItem + 1) % count, true); // 滑动到下一个
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	public VoteFragment() {
	}

	public VoteFragment(String title) {
		super(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The last two flags keep images loading during a normal touch scroll but pause them
		// during a fling.
		listener = new PauseOnScrollListener(loader,
				false, true);
		// The stub, empty-URI and failure states share one placeholder; RGB_565 stores two bytes
		// per pixel, half the memory of ARGB_8888.
		header_options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_580x330)
				.showImageForEmptyUri(R.drawable.default_pic_580x330)
				.showImageOnFail(R.drawable.default_pic_580x330)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Stored before initView, which inflates the list header with it.
		mInflater = inflater;
		mParentView = inflater.inflate(R.layout.vote, null);
		initBaseViews();
		// Header height is this fraction of the screen width: a 1080 px wide screen gives a pager
		// 526 px tall.
		initView(0.487f);
		// Loading is posted rather than run here, so the view is returned and attached before any
		// data is bound.
		loadDataDelay();
		return mParentView;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(R.color.divider_color)));
	};

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void onMenuClick(int mid, View v) {
		((BaseActivity) getActivity()).goBack();
	}

	private void initView(float rate) {
		mListView = (XListView) mParentView.findViewById(R.id.listView);
		// Subtracting DESITY times zero leaves the full screen width; the height is that width
		// times rate.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY
				* 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * rate));
		mHeaderView = mInflater.inflate(R.layout.vote_header_layout, null);
		mPicViewPager = (ChildViewPager) mHeaderView
				.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
		mHeaderTitle = (TextView) mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
		// Pauses image loading in the list during flings.
		mListView.setOnScrollListener(listener);
		mListView.setXListViewListener(this);
		// The header is added here, before setNewsAdapter first sets an adapter on the list.
		mListView.addHeaderView(mHeaderView);
		setListener();
	}

	private void setListener() {
		// Tapping the failure view reloads both endpoints and shows only the progress view until a
		// response arrives.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDataFromNet();
				mProgressContainer.setVisibility(View.VISIBLE);
				mLoadingFailureContainer.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Defers the first load by 300 ms on the main-thread handler.
	 */
	private void loadDataDelay() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadDataFromDB();
			}
		}, 300);
	}

	private void loadDataFromDB() {
		String top_url = BaseUtil
				.getUrl("vote_list.php", null);
		DBListBean top_bean = (DBListBean) BaseUtil.find(fdb,
				DBListBean.class, top_url);
		// If parsing throws, header_list keeps its previous value (null on the first load), and
		// createHeaderViews then hides the pager.
		if (top_bean != null) {
			dbIsNull = false;
			try {
				header_list = JsonUtil.getVoteList(top_bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			createHeaderViews(header_list);
		}
		String url = BaseUtil
				.getUrl("vote_node.php", null);
		DBListBean bean = (DBListBean) BaseUtil.find(fdb,
				DBListBean.class, url);
		if (bean != null) {
			dbIsNull = false;
			// Shows a 60 dp refresh indicator over the cached list; the node response or error
			// handler calls stopRefresh to end it.
			mListView.showRefreshProgress((int) (60 * Variable.DESITY));
			try {
				list = JsonUtil.getVoteSortList(bean.getData());
				// The cached list shows the time the response was saved as its refresh time.
				setDataToView(list, bean.getSave_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The network is queried whether or not cached data was found, so cached content is later
		// replaced by fresh data.
		loadDataFromNet();
	}

	private void loadDataFromNet() {
		String top_url = BaseUtil
				.getUrl("vote_list.php", null);
		StringRequest request = new StringRequest(top_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A failed header request has an empty error handler, so the carousel
						// keeps any pages already built from the cache.
						mProgressContainer.setVisibility(View.GONE);
						if (BaseUtil.isValidData(mContext, response)) {
							showContentView(false);
							BaseUtil.save(fdb, DBListBean.class,
									response, BaseUtil.getUrl("vote_list.php", null));
							try {
								header_list = JsonUtil.getVoteList(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
							createHeaderViews(header_list);
						} else {
							mPicViewPager.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(request);
		String url = BaseUtil
				.getUrl("vote_node.php", null);
		StringRequest nodeRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Responses can arrive after the fragment has left its activity; the UI is
						// touched only while it is attached.
						if (getActivity() != null) {
							mListView.stopRefresh();
							mProgressContainer.setVisibility(View.GONE);
							if (BaseUtil.isValidData(mContext, response, "数据加载错误")) {
								BaseUtil.save(fdb,
										DBListBean.class,
										response, BaseUtil.getUrl("vote_node.php", null));
								try {
									list = JsonUtil.getVoteSortList(response);
									setDataToView(
											list,
											System.currentTimeMillis() + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// An invalid response replaces the list with an empty adapter.
								setDataToView(null, System.currentTimeMillis()
										+ "");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null) {
							mListView.stopRefresh();
							if (!BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.no_connection);
							} else {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
							mProgressContainer.setVisibility(View.GONE);
							// With nothing shown from the cache, the failure view becomes a retry
							// button; otherwise the list is replaced with an empty one stamped
							// with the current time.
							if (dbIsNull) {
								mLoadingFailureContainer
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												showProgressView(false);
												loadDataFromNet();
											}
										});
							} else {
								setDataToView(null, System.currentTimeMillis()
										+ "");
							}
						}
					}
				});
		queue.add(nodeRequest);
	}

	/**
	 * 网络请求数据
	 */
	private void loadMoreDataFromNet() {
		// The offset is the number of entries already held: with 40 loaded, the request asks for
		// entries from offset 40.
		String url = BaseUtil
				.getUrl("vote_node.php?offset=" + adapter.getListSize(), null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mListView.stopLoadMore();
						try {
							ArrayList<VoteSortBean> list = JsonUtil
									.getVoteSortList(response);
							// Fewer than 20 returned entries, or none, is read as the last page,
							// so pull-to-load is turned off.
							if (list == null || list.size() < 20) {
								mListView.setPullLoadEnable(false);
							}
							setMoreDataToView(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.stopLoadMore();
						if (!BaseUtil.isConnected()) {
							showToast(com.zenbefen.base.library.R.string.no_connection);
						} else {
							showToast(com.zenbefen.base.library.R.string.error_connection);
						}
					}
				});
		queue.add(request);
	}

	/**
	 * show content view and hide progressbar and error view
	 */
	private void setDataToView(ArrayList<VoteSortBean> list,
			String refresh_time) {
		// Makes the list visible and hides the progress and failure views.
		showContentView(false);
		mListView.setVisibility(View.VISIBLE);
		mListView.setRefreshTime(refresh_time);
		setNewsAdapter(list, mListView);
	}

	/**
	 * A null or empty list becomes a new empty list so that getCount can size it; each new adapter
	 * starts with load-more turned off.
	 */
	protected void setNewsAdapter(
			ArrayList<VoteSortBean> list, final XListView mListView) {
		if (list == null || list.size() == 0) {
			list = new ArrayList<VoteSortBean>();
		}
		adapter = new VoteSortAdapter(list);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
	}

	/**
	 * add data to list and refresh
	 * 
	 * @param list
	 */
	private void setMoreDataToView(ArrayList<VoteSortBean> list) {
		// Appends to the current adapter's list and redraws without resetting the scroll position.
		adapter.addMoreData(list);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads both endpoints after 300 ms; the node request's handlers end the
		// refresh indicator.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadDataFromNet();
			}
		}, 300);
	}

	/**
	 * Category icons, cycled by the entry's overall index modulo 5: entry 7 gets icon 2.
	 */
	private int[] indexs = { R.drawable.vote_column_icon_0,
			R.drawable.vote_column_icon_1, R.drawable.vote_column_icon_2,
			R.drawable.vote_column_icon_3, R.drawable.vote_column_icon_4 };

	@Override
	public void onLoadMore() {

	}

	/**
	 * Rebuilds the carousel pages from data_list, hiding the pager when there is nothing to show.
	 */
	private void createHeaderViews(List<VoteBean> data_list) {
		if (data_list == null || data_list.size() == 0) {
			mPicViewPager.setVisibility(View.GONE);
			return;
		}
		mPicViewPager.setVisibility(View.VISIBLE);
		mPicViews.clear();
		final int count = data_list.size();
		// At most five pages are built, however many items arrive.
		for (int i = 0; i < count && i < 5; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final VoteBean bean = data_list.get(i);
			// The image is requested scaled to the screen width and 0.486 of that width in height.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getPicUrl(), Variable.WIDTH,
					(int) (Variable.WIDTH * 0.486)), imageView, header_options);
			mPicViews.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Login is demanded only when the item is flagged "1", no user token is held
					// and the status is "ing"; the detail screen is then opened from the stored
					// callback after login instead of directly.
					if (TextUtils.equals("1", bean.getIsUserLogin()) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)
							&& TextUtils.equals("ing", bean.getStatus_flag())) {
						// The callback is kept in a static field of NewVariable, where the login
						// screens can reach it.
						NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
							
							@Override
							public void loginGoBack(Context context) {
								((BaseActivity)mContext).goBack();
								((BaseActivity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
								NewVariable.clearLoginCallBack();
								
							}
							
							@Override
							public void loginCallBack(Context context) {
								// On a successful login, all login activities are closed before
								// the detail screen is opened, so Back does not return to them.
								NewLoginActivity.clearLoginActivities();
								((Activity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
								Intent intent = new Intent(mContext,
										VoteDetailActivity.class);
								// The detail screen is marked active only for status "ing".
								if (TextUtils.equals("ing", bean.getStatus_flag())) {
									intent.putExtra("isActive", true);
								} else {
									intent.putExtra("isActive", false);
								}
								intent.putExtra("id", bean.getDataID());
								mContext.startActivity(intent);
								clearLoginCallBack();
							}
						};
						Intent intent = new Intent(mContext, NewLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								VoteDetailActivity.class);
						if (TextUtils.equals("ing", bean.getStatus_flag())) {
							intent.putExtra("isActive", true);
						} else {
							intent.putExtra("isActive", false);
						}
						intent.putExtra("id", bean.getDataID());
						mContext.startActivity(intent);
					}

				}
			});
		}
		// Resets the saved page if the new data has fewer pages than before.
		if (index >= mPicViews.size()) {
			index = 0;
		}
		// A fresh adapter is set on each rebuild, so the pager drops the views of the old page
		// list.
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		// The timer cycles over as many pages as were built: the item count, capped at 5.
		if (data_list.size() < 5) {
			change(data_list.size());
		}else {
			change(5);
		}

		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// mCanL2R is set true only while the first page is shown.
				if (position == 0) {
					mCanL2R = true;
				} else {
					mCanL2R = false;
				}
				index = position;
				scrollPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	/**
	 * Cancels any earlier timer so only one cycle runs; the first advance comes after 3 s and then
	 * one every 5 s, with listSize passed as the message code.
	 */
	private void change(final int listSize) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timerHandler.sendEmptyMessage(listSize);
			}
		}, 3000, 5000);
	}

	/**
	 * 当view滑动时记号的滑动
	 * 
	 * @param new_position
	 */
	private void scrollPoint(int new_position) {
		// Builds one dot per page, blue for the selected page and white for the rest, rendered as
		// HTML in the cursor text view.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			builder.append("<font color='");
			builder.append(new_position == i ? "#2f8dd4" : "#ffffff");
			builder.append("'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
		if (header_list != null && header_list.size() > 0) {
			// Pages are built from header_list in order, so every page position has a matching
			// entry here.
			mHeaderTitle.setText(header_list.get(new_position).getTitle());
		}
	}

	private class IndexPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view when the position is still in range, otherwise the object
			// the pager handed back.
			if (position < mPicViews.size()) {
				((ViewPager) container).removeView(mPicViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is added only if it has no parent yet, which avoids adding the same view to
			// a parent twice.
			View v = mPicViews.get(position);
			if (v.getParent() != null) {
				Log.e("debug", "v.getParent():"
						+ v.getParent().getClass().getSimpleName());
			} else
				((ViewPager) container).addView(v, 0);
			return v;
		}
	}

	/**
	 * Lays out the flat category list three entries per row: getCount rounds size/3 up, so 7
	 * entries give 3 rows.
	 */
	class VoteSortAdapter extends BaseAdapter {

		private ArrayList<VoteSortBean> list;

		public VoteSortAdapter(ArrayList<VoteSortBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
		}

		public int getListSize() {
			return list == null ? 0 : list.size();
		}

		public void addMoreData(ArrayList<VoteSortBean> list) {
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId index the flat list with the row position as passed, not with
			// position*3.
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null ? 0 : list.get(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vote_sort_item, null);
				holder = new ViewHolder();
				holder.mLayout1 = (RelativeLayout) convertView
						.findViewById(R.id.vote_sort_layout_1);
				holder.mLayout2 = (RelativeLayout) convertView
						.findViewById(R.id.vote_sort_layout_2);
				holder.mLayout3 = (RelativeLayout) convertView
						.findViewById(R.id.vote_sort_layout_3);
				holder.mImg1 = (ImageView) convertView
						.findViewById(R.id.vote_sort_img_1);
				holder.mImg2 = (ImageView) convertView
						.findViewById(R.id.vote_sort_img_2);
				holder.mImg3 = (ImageView) convertView
						.findViewById(R.id.vote_sort_img_3);
				holder.mText1 = (TextView) convertView
						.findViewById(R.id.vote_sort_text_1);
				holder.mText2 = (TextView) convertView
						.findViewById(R.id.vote_sort_text_2);
				holder.mText3 = (TextView) convertView
						.findViewById(R.id.vote_sort_text_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Lookups past the end of the list throw and are caught, leaving that slot null; the
			// last row may hold only one or two entries.
			VoteSortBean bean = null, bean2 = null, bean3 = null;
			try {
				bean = list.get(position * 3);
			} catch (Exception e) {
			}
			try {
				bean2 = list.get(position * 3 + 1);
			} catch (Exception e) {
			}
			try {
				bean3 = list.get(position * 3 + 2);
			} catch (Exception e) {
			}
			// The first slot has no hidden case, since every row holds at least one entry.
			if (bean != null) {
				holder.mText1.setText(bean.getText());
				holder.mLayout1.setTag(bean);
				holder.mImg1.setImageResource(indexs[(position * 3) % 5]);
			}
			if (bean2 != null) {
				holder.mLayout2.setVisibility(View.VISIBLE);
				holder.mImg2.setImageResource(indexs[(position * 3 + 1) % 5]);
				holder.mText2.setText(bean2.getText());
				holder.mLayout2.setTag(bean2);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the other cells keep
				// their width.
				holder.mLayout2.setVisibility(View.INVISIBLE);
			}
			if (bean3 != null) {
				holder.mLayout3.setVisibility(View.VISIBLE);
				holder.mText3.setText(bean3.getText());
				holder.mImg3.setImageResource(indexs[(position * 3 + 2) % 5]);
				holder.mLayout3.setTag(bean3);
			} else {
				holder.mLayout3.setVisibility(View.INVISIBLE);
			}
			// Listeners read the entry from the view's tag, which is set again on each bind, so a
			// recycled row opens the category it now shows.
			holder.mLayout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoteSortBean bean = (VoteSortBean) v.getTag();
					Intent intent = new Intent(mContext, VoteListActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("title", bean.getText());
					mContext.startActivity(intent);
				}
			});
			holder.mLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoteSortBean bean = (VoteSortBean) v.getTag();
					Intent intent = new Intent(mContext, VoteListActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("title", bean.getText());
					mContext.startActivity(intent);
				}
			});
			holder.mLayout3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoteSortBean bean = (VoteSortBean) v.getTag();
					Intent intent = new Intent(mContext, VoteListActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("title", bean.getText());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout mLayout1;
			RelativeLayout mLayout2;
			RelativeLayout mLayout3;
			ImageView mImg1;
			ImageView mImg2;
			ImageView mImg3;
			TextView mText1;
			TextView mText2;
			TextView mText3;

		}
	}

	/**
	 * Stops the timer and drops any queued page messages, so nothing changes the pager after its
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Left empty: this screen does nothing on this call.
	 */
	@Override
	public void left2Right() {
	}

}
