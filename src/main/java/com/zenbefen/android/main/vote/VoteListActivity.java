/*
 * Shows a paged list of votes for the category id passed in the intent. On start it reads a cached
 * copy of the first page from the local database, then requests the same URL over the network with
 * Volley. A successful reply replaces the list, is saved back to the cache and gets a fresh
 * adapter; a failure falls back to the cached rows. Pull-to-refresh repeats the network request,
 * and pull-to-load asks for the next page, offset by the rows already shown, and appends it.
 * Tapping a row opens the vote detail screen, first going through login when the vote needs it and
 * no user token is set.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.VoteBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VoteListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private VoteAdapter adapter;
	private String id;
	private String title;
	private boolean mCanScroll2Left = true;
	/**
	 * Save time of the cached page, shown as the refresh time when the network request fails and
	 * the cached rows are used instead.
	 */
	private String dbSaveTime = "";
	private DisplayImageOptions options;
	/**
	 * Current rows; the adapter is built on this same ArrayList object, so rows appended by
	 * load-more also land here.
	 */
	private ArrayList<VoteBean> list = new ArrayList<VoteBean>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		// Every image shows the same default picture while loading, for an empty URI and on
		// failure; RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_320x158)
		.showImageForEmptyUri(R.drawable.default_pic_320x158)
		.showImageOnFail(R.drawable.default_pic_320x158).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.vote_list);
		initActionBar();
		initBaseViews();
		initView();
		// The database read and first request run 200 ms later through a handler on the main
		// thread, after the layout and action bar are set up.
		new Handler() {
			public void handleMessage(Message msg) {
				loadDataFromDB();
			};
		}.sendEmptyMessageDelayed(0, 200);
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar
				.setTitle(BaseUtil.isEmpty(title) ? "调查" : title);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color
				.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// back button of the action bar
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	private void initHeader() {
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setXListViewListener(this);
	}

	private void initView() {
		initHeader();
		// Tapping the failure view shows progress and retries only the network request, not the
		// cache.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressView(false);
				loadDataFromNet();	
			}
		});
		
	}

	private void loadDataFromDB(){
		String url = BaseUtil.getUrl("vote_list.php?sortid="+id, null);
		// The cache is keyed by the same URL the network request uses, so a reply saved there is
		// found here on later visits.
		DBDetailBean dbBean = (DBDetailBean) BaseUtil.find(fdb, DBDetailBean.class, url);
		if (dbBean != null) {
			try {
				dbSaveTime = dbBean.getSave_time();
				// Only the list is replaced; no adapter is set here, so cached rows appear only if
				// the network request then fails.
				list = JsonUtil.getVoteList(dbBean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A network request always follows, whether or not a cached copy was found.
		loadDataFromNet();
		
	}
	
	private void loadDataFromNet() {
		String url = BaseUtil.getUrl("vote_list.php?sortid="+id, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				showContentView(true);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (!TextUtils.isEmpty(response)) {
					// Saved before parsing, so a reply that fails to parse is still cached.
					BaseUtil.save(fdb, DBDetailBean.class, response, url);
					try {
						list = JsonUtil.getVoteList(response);
						// A new adapter is made on every successful reply, so appended pages are
						// dropped and the list starts again from the first page.
						adapter = new VoteAdapter(list);
						mListView.setAdapter(adapter);
						mListView.setRefreshTime(System.currentTimeMillis()
								+ "");
						// A page holds 20 items, so a shorter page means the list is complete and
						// pull-to-load is turned off. A full page turns it on.
						if(list.size()<20){
							mListView.setPullLoadEnable(false);
						}else {
							mListView.setPullLoadEnable(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showLoadingFailureContainer(true);
					}
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				}else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// With cached rows from loadDataFromDB, show them and label the refresh time with
				// their save time; with none, show the failure view, which retries on tap.
				if (list != null && list.size()>0) {
					showContentView(true);
					adapter = new VoteAdapter(list);
					mListView.setAdapter(adapter);
					mListView.setRefreshTime(dbSaveTime);
				}else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(request);
	}

	@Override
	public void left2Right() {
		// The base swipe handling runs only while mCanScroll2Left is set, which starts true.
		if (mCanScroll2Left) {
			super.left2Right();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadMoreData() {
		// The offset is the number of rows already shown, e.g. 20 after one full page, so the
		// server returns the rows after them. This needs adapter to be set, which happens only
		// after a successful first reply, the same reply that can enable pull-to-load.
		String url = BaseUtil.getUrl("vote_list.php?sortid="+id+"&offset="+adapter.getCount(), null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mListView.stopLoadMore();
						// Load-more is turned off first and turned back on only when a full page
						// of 20 arrives; an empty, short or unparseable page leaves it off.
						mListView.setPullLoadEnable(false);
						if (!TextUtils.isEmpty(response)) {
							try {
								ArrayList<VoteBean> listMore = JsonUtil
										.getVoteList(response);
								// Appends to the shared list and refreshes the view.
								adapter.addAllList(listMore);
								if(listMore!=null && listMore.size()>0){
									if(listMore.size()<20){
										mListView.setPullLoadEnable(false);
									}else {
										mListView.setPullLoadEnable(true);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(!BaseUtil.isConnected()){
							showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
						}else {
							showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
						}
						mListView.stopLoadMore();
					}
				});
		queue.add(request);
	}

	@Override
	public void onRefresh() {
		// Each refresh or load-more runs 200 ms later through a new main-thread handler.
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				loadDataFromNet();
			};
		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public void onLoadMore() {
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				loadMoreData();
			};
		}.sendEmptyMessageDelayed(0, 200);
	}

	class VoteAdapter extends BaseAdapter {
		/**
		 * The list passed in by the activity, not a copy; adding here changes the activity's list
		 * too.
		 */
		private ArrayList<VoteBean> list;
		AnimateFirstDisplayListener listener = null;

		public VoteAdapter(ArrayList<VoteBean> list) {
			this.list = list;
			listener = new AnimateFirstDisplayListener();
		}

		public void addAllList(ArrayList<VoteBean> listMore) {
			this.list.addAll(listMore);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts zero for a null list, so a null parse result shows an empty list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the vote's data id parsed as a long; a non-numeric id makes parseLong
			// throw.
			return Long.parseLong(list.get(position).getDataID());
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and looks up its child views once per new row; a reused row gets
			// its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vote_list_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.marks = (TextView) convertView
						.findViewById(R.id.item_marks);
				holder.preview = (ImageView) convertView
						.findViewById(R.id.item_img);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.vote_list_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VoteBean model = list.get(position);
			holder.title.setText(model.getTitle());
			String flag = model.getStatus_flag();
			// The flag "ing" marks the vote as in progress and "over" as ended, each with its own
			// background; any other flag sets nothing on the label.
			if(!TextUtils.isEmpty(flag)&&"ing".equals(flag)){
				holder.marks.setText("投票进行中");
				holder.marks.setBackgroundResource(R.drawable.vote_mark_in);
			}else if (!TextUtils.isEmpty(flag)&&"over".equals(flag)) {
				holder.marks.setText("投票已结束");
				holder.marks.setBackgroundResource(R.drawable.vote_mark_over);
			}
			
			// Image width is the screen width minus 15 times DESITY; height is width times 244/565
			// in integer math. Example: WIDTH 720 and DESITY 2 give 690 by 310 (175680/565 rounds
			// down). The wrapping layout uses 327/587 instead, giving a height of 401.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (Variable.WIDTH-15*Variable.DESITY), 
					Variable.WIDTH*244/565);
			holder.preview.setLayoutParams(p);
			holder.preview.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams((int) (Variable.WIDTH-15*Variable.DESITY), 
					Variable.WIDTH*327/587);
			holder.layout.setLayoutParams(p2);
			if(TextUtils.isEmpty(model.getPicUrl())){
				holder.preview.setImageResource(R.drawable.default_pic_320x158);
			}else {
				// Requests an image sized to the same width and height the view was given.
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(model.getPicUrl(), (int) (Variable.WIDTH-15*Variable.DESITY), Variable.WIDTH*244/565),
						holder.preview, options,listener);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					}else {
						// Login is required only when the vote asks for it, no user token is set
						// and the vote is still in progress; ended votes open directly.
						if (TextUtils.equals("1",
								model.getIsUserLogin())
								&& TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)
								&& TextUtils.equals("ing",
										model.getStatus_flag())) {
							// The callback is stored in a static field for the login screen to
							// run. On login the login screens are cleared and the detail screen
							// opens with the same extras as the direct path; going back from login
							// closes this list too.
							NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {

								@Override
								public void loginCallBack(Context context) {
									NewLoginActivity.clearLoginActivities();
									((Activity)context).overridePendingTransition(
											com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
											com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
									Intent it = new Intent(mContext,
											com.zenbefen.android.main.vote.VoteDetailActivity.class);
									if (TextUtils.equals("ing",
											model.getStatus_flag())) {
										it.putExtra("isActive", true);
									} else {
										it.putExtra("isActive", false);
									}
									it.putExtra("id", model.getDataID());
									startActivity(it);
									clearLoginCallBack();
								}

								@Override
								public void loginGoBack(Context context) {
									((BaseActivity) mContext).goBack();
									((BaseActivity)context).overridePendingTransition(
											com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
											com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
									NewVariable.clearLoginCallBack();
								}

							};
							Intent it2 = new Intent(mContext,
									NewLoginActivity.class);
							startActivity(it2);
						} else {
							Intent it = new Intent(mContext,
									com.zenbefen.android.main.vote.VoteDetailActivity.class);
							// isActive tells the detail screen whether voting is still open, based
							// on the "ing" flag.
							if (TextUtils.equals("ing", model.getStatus_flag())) {
								it.putExtra("isActive", true);
							} else {
								it.putExtra("isActive", false);
							}
							it.putExtra("id", model.getDataID());
							startActivity(it);
						}
					}
					
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView marks;
			ImageView preview;
			LinearLayout layout;
		}

	}

}
