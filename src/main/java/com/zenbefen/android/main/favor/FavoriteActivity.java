/*
 * Shows the user's saved favorites in four tabs (all, news, vod, tuji), each a pager page with its
 * own XListView and no-data layout, both stored under the page index as a string. onCreate fills
 * tagList and builds the pages; the first load happens in onResume, and each later page change
 * reloads that page after a short delay. getFavoriteList reads rows from fdb through FavoriteUtil
 * and gives them to a new FavorAdapter. The adapter draws each row by its module id, opens the
 * item on click, and deletes it on a confirmed long press.
 */
package com.zenbefen.android.main.favor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.FavorBean;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.adapter.NavigationAdapter2;
import com.zenbefen.android.main.adapter.NewsViewPagerAdapter;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * XListView's refresh and load-more callbacks are left empty, because pull refresh and pull load
 * are turned off on every list that has rows.
 */
public class FavoriteActivity extends BaseActivity implements XListView.IXListViewListener,
		TagViewPagerLayout4.OnViewPagerScrollListener {
	private TagViewPagerLayout4 mTagViewPager = null;
	private XListView mListView;
	private BaseAdapter adapter;
	private boolean flag = false;
	private ArrayList<String> tagList = null;
	private List<View> mViews = new ArrayList<View>();
	private List<FavorBean> favorList;
	/**
	 * Holds the last list loaded for each page, keyed "0" to "3"; getFavoriteList reads an entry
	 * and then replaces it in both branches.
	 */
	private Map<String, List> favorListMap = new HashMap<String, List>();
	/**
	 * This map and the no-data map are filled once in setTagToView, so getFavoriteList must not
	 * run before it.
	 */
	private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
	private Map<String, LinearLayout> mNoDataLayoutMap = new HashMap<String, LinearLayout>();
	/**
	 * The visible page index; onResume and the delayed reload both read it, so it must hold a
	 * valid index into tagList.
	 */
	public int mCIndex = 0;
	private DisplayImageOptions options;
	private LinearLayout mNoDataLayout;

	/**
	 * Tab titles come from string resources; getFavoriteList compares them with tagList entries to
	 * choose the module filter.
	 */
	private String ALL_FAOR = null;
	private String NEWS_FAOR = null;
	private String VOD_FAOR = null;
	private String TUJI_FAOR = null;
	/**
	 * Created while the activity is constructed, so the delayed reload posted in
	 * onPageChangeListener runs on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Built in initView, which must run before setTagToView attaches it to each list; it pauses
	 * image loading during a fling but not during a plain scroll.
	 */
	private PauseOnScrollListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One placeholder serves for loading, empty URI and failure; RGB_565 uses two bytes per
		// pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_190x136)
				.showImageForEmptyUri(R.drawable.default_pic_190x136)
				.showImageOnFail(R.drawable.default_pic_190x136).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.favor_list);
		initActionBar();
		flag = getIntent().getBooleanExtra("flag", false);
		tagList = new ArrayList<String>();
		ALL_FAOR = getString(R.string.all_favor);
		NEWS_FAOR = getString(R.string.news_favor);
		VOD_FAOR = getString(R.string.vod_favor);
		TUJI_FAOR = getString(R.string.tuji_favor);

		// The insert order fixes page indices: 0 all, 1 news, 2 vod, 3 tuji.
		tagList.add(ALL_FAOR);
		tagList.add(NEWS_FAOR);
		tagList.add(VOD_FAOR);
		tagList.add(TUJI_FAOR);

		// initView must come first, because it sets mTagViewPager and the scroll listener that
		// setTagToView uses.
		initView();
		setTagToView(tagList);

	}

	private void initView() {
		mTagViewPager = (TagViewPagerLayout4) findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
		mTagViewPager.setWeight(true);
		listener = new PauseOnScrollListener(loader, false, true);

	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("我的收藏");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// back icon in the action bar
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	@SuppressWarnings({ "deprecation" })
	private void setTagToView(ArrayList<String> tag_list) {
		mViews.clear();
		NavigationAdapter2 tag_adapter = new NavigationAdapter2(mContext, tagList);
		mTagViewPager.setTagAdapter(tag_adapter);

		// One page is built for each tag; after the loop, the mListView and mNoDataLayout fields
		// point at the last page's views.
		int l = tagList.size();
		for (int i = 0; i < l; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.favortag_viewpager_layout, null);
			XListView mListView = (XListView) view.findViewById(R.id.tag_listView);
			mNoDataLayout = (LinearLayout) view.findViewById(R.id.favor_no_data_layout);
			this.mListView = mListView;
			this.mListView.setXListViewListener(this);
			this.mListView.setOnScrollListener(listener);
			mXListViewMap.put(i + "", mListView);
			mNoDataLayoutMap.put(i + "", mNoDataLayout);
			mViews.add(view);
		}
		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
		mTagViewPager.setViewPagerAdapter(adapter);
		// mCIndex is 0 on first creation, so the pager opens on the all tab.
		mTagViewPager.mViewPager.setCurrentItem(mCIndex);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here shows favorites added or removed on other screens when the user comes
		// back.
		getFavoriteList(mCIndex);
	}

	/**
	 * po must be a valid index into tagList and must already have list and layout entries. A null
	 * or empty result hides the list and shows the no-data layout.
	 */
	private void getFavoriteList(int po) {
		XListView mlistview = mXListViewMap.get(po + "");
		LinearLayout mnoDatalayout = mNoDataLayoutMap.get(po + "");
		favorList = favorListMap.get(po + "");
		if (ALL_FAOR.equals(tagList.get(po))) {
			favorList = FavoriteUtil.getFavorList(fdb);
			favorListMap.put(po + "", favorList);
		} else {
			// If the title matches none of the module tabs, module stays "" and the query keeps
			// only rows whose module_id is ''.
			String module = "";
			if (VOD_FAOR.equals(tagList.get(po))) {
				module = "vod";
			} else if (NEWS_FAOR.equals(tagList.get(po))) {
				module = "news";
			} else if (TUJI_FAOR.equals(tagList.get(po))) {
				module = "tuji";
			}
			favorList = FavoriteUtil.getFavorListByModule(fdb, module);
			favorListMap.put(po + "", favorList);
		}
		if (favorList != null && favorList.size() > 0) {
			// A new adapter is made on every load, so each deletion works on the list loaded last.
			adapter = new FavorAdapter(favorList, po + "");
			mlistview.setAdapter(adapter);
			mlistview.setPullRefreshEnable(false);
			mlistview.setPullLoadEnable(false);
			mlistview.setVisibility(View.VISIBLE);
			mnoDatalayout.setVisibility(View.GONE);
		} else {
			mlistview.setVisibility(View.GONE);
			mnoDatalayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds one page's list and its index string, so a deletion can switch that page's own list
	 * and no-data views.
	 */
	class FavorAdapter extends BaseAdapter {
		AnimateFirstDisplayListener anifd = new AnimateFirstDisplayListener();
		private List<FavorBean> mFavorList;
		private String mPagerIndex;

		public FavorAdapter(List<FavorBean> favorList, String position) {
			mFavorList = favorList;
			mPagerIndex = position;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return mFavorList == null ? 0 : mFavorList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFavorList == null ? null : mFavorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.favor_list_item, null);
				holder.mIndexPic = (ImageView) convertView.findViewById(R.id.favor_news_pic_img);
				holder.mIndexPic1 = (ImageView) convertView.findViewById(R.id.favor_pic_img1);
				holder.mIndexPic2 = (ImageView) convertView.findViewById(R.id.favor_pic_img2);
				holder.mIndexPic3 = (ImageView) convertView.findViewById(R.id.favor_pic_img3);
				holder.mTitleNewsTv = (TextView) convertView.findViewById(R.id.favor_news_title_tv);
				holder.mTagTv = (TextView) convertView.findViewById(R.id.favor_tag_tv);
				holder.mTimeTv = (TextView) convertView.findViewById(R.id.favor_time_tv);
				holder.mTimePicTv = (TextView) convertView.findViewById(R.id.favor_time_tv_pic);
				holder.mNewsLayout = (LinearLayout) convertView.findViewById(R.id.favor_news_layout);
				holder.mTitlePicTv = (TextView) convertView.findViewById(R.id.favor_pic_title_tv);
				holder.mPicLayout = (LinearLayout) convertView.findViewById(R.id.favor_pic_layout);
				holder.mLeftLayout = (LinearLayout) convertView.findViewById(R.id.favor_left_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the module ids tuji, news and vod change the layouts, tag label and pictures;
			// any other id leaves these views as they were inflated or recycled.
			final FavorBean bean = mFavorList.get(position);
			if (!TextUtils.isEmpty(bean.getModule_id())) {
				if ("tuji".equals(bean.getModule_id())) {
					holder.mPicLayout.setVisibility(View.VISIBLE);
					holder.mNewsLayout.setVisibility(View.GONE);
					holder.mTagTv.setText("图集");
					if (!TextUtils.isEmpty(bean.getPic1())) {
						// The URL asks for 88 by 55 scaled by Variable.DESITY; for example, 2.0
						// gives 176 by 110.
						loader.displayImage(
								BaseUtil.getImageUrlByWidthHeight(bean.getPic1(), (int) (88 * Variable.DESITY),
										(int) (55 * Variable.DESITY)), holder.mIndexPic1, options, anifd);
					}
					if (!TextUtils.isEmpty(bean.getPic2())) {
						loader.displayImage(
								BaseUtil.getImageUrlByWidthHeight(bean.getPic2(), (int) (88 * Variable.DESITY),
										(int) (55 * Variable.DESITY)), holder.mIndexPic2, options, anifd);
					}
					if (!TextUtils.isEmpty(bean.getPic3())) {
						loader.displayImage(
								BaseUtil.getImageUrlByWidthHeight(bean.getPic3(), (int) (88 * Variable.DESITY),
										(int) (55 * Variable.DESITY)), holder.mIndexPic3, options, anifd);
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						holder.mTitlePicTv.setText(bean.getTitle());
					}
					if (!TextUtils.isEmpty(bean.getSave_time())) {
						// save_time is parsed as milliseconds since the epoch; a value that is not
						// a number throws NumberFormatException.
						String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long
								.parseLong((bean.getSave_time()))));
						holder.mTimePicTv.setText(time);
					}

				} else if ("news".equals(bean.getModule_id())) {
					holder.mPicLayout.setVisibility(View.GONE);
					holder.mNewsLayout.setVisibility(View.VISIBLE);
					// The play icon is not in the holder, so it is looked up on every bind: hidden
					// for news, shown for vod.
					convertView.findViewById(R.id.favor_vod_play_img).setVisibility(View.GONE);
					holder.mTagTv.setText("新闻");
					if (!TextUtils.isEmpty(bean.getPic1())) {
						loader.displayImage(
								BaseUtil.getImageUrlByWidthHeight(bean.getPic1(), (int) (88 * Variable.DESITY),
										(int) (55 * Variable.DESITY)), holder.mIndexPic, options, anifd);
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						holder.mTitleNewsTv.setText(bean.getTitle());
					}
				} else if ("vod".equals(bean.getModule_id())) {
					holder.mPicLayout.setVisibility(View.GONE);
					holder.mNewsLayout.setVisibility(View.VISIBLE);
					holder.mTagTv.setText("视频");
					convertView.findViewById(R.id.favor_vod_play_img).setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(bean.getPic1())) {
						loader.displayImage(
								BaseUtil.getImageUrlByWidthHeight(bean.getPic1(), (int) (88 * Variable.DESITY),
										(int) (55 * Variable.DESITY)), holder.mIndexPic, options, anifd);
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						holder.mTitleNewsTv.setText(bean.getTitle());
					}
				}
			}
			// If the saved date equals today's, the row shows "今天" plus the time, for
			// example "今天14:20". Otherwise it shows the full "MM月dd日 HH:mm" text.
			if (!TextUtils.isEmpty(bean.getSave_time())) {
				holder.mTimeTv.setVisibility(View.VISIBLE);
				String cc = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(Long.parseLong((bean
						.getSave_time()))));
				// bb is only checked for being non-empty below; the "today" test uses the
				// yyyy-MM-dd strings.
				String bb = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
						.format(new Date(System.currentTimeMillis()));

				if (!BaseUtil.isEmpty(cc) && !BaseUtil.isEmpty(bb)) {
					// Comparing full dates means the same day in an earlier year does not count as
					// today.
					String ctime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long
							.parseLong((bean.getSave_time()))));
					String btime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System
							.currentTimeMillis()));
					if (!TextUtils.isEmpty(ctime) && ctime.equals(btime)) {
						// The split takes the time after the space; for example, "03月05日 14:20"
						// becomes "14:20".
						holder.mTimeTv.setText("今天" + cc.split(" ")[1]);
					} else if (!TextUtils.isEmpty(cc)) {
						holder.mTimeTv.setText(cc);
					}
				}
			} else {
				// INVISIBLE keeps the space of the time view, so the row layout does not shift.
				holder.mTimeTv.setVisibility(View.INVISIBLE);
			}
			// Listeners are set on every bind so they capture the bean now shown, since the row
			// view may be recycled.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ModuleBean moduleBean = new ModuleBean();
					// The favorite's data_id becomes the ModuleBean id that GotoUtil uses to open
					// the item.
					moduleBean.setId(bean.getData_id());
					moduleBean.setModule_id(bean.getModule_id());
					moduleBean.setTitle(bean.getTitle());
					GotoUtil.goWhich(mContext, moduleBean);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("删除");
					builder.setMessage("确定删除该收藏?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The database row is removed first, then the in-memory row; when the
							// list becomes empty, the page switches to its no-data layout instead
							// of refreshing.
							FavoriteUtil.removeFavor(fdb, bean.getData_id(), bean.getModule_id());
							// position is an int, so this removes by index, not by object.
							mFavorList.remove(position);
							if (mFavorList != null && mFavorList.size() > 0) {
								FavorAdapter.this.notifyDataSetChanged();
							} else {
								mXListViewMap.get(mPagerIndex).setVisibility(View.GONE);
								mNoDataLayoutMap.get(mPagerIndex).setVisibility(View.VISIBLE);
							}
							dialog.cancel();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView mIndexPic;
			TextView mTitleNewsTv;
			TextView mTagTv;
			TextView mTimeTv;
			TextView mTimePicTv;
			LinearLayout mNewsLayout;
			LinearLayout mPicLayout;
			TextView mTitlePicTv;
			LinearLayout mLeftLayout;
			ImageView mIndexPic1;
			ImageView mIndexPic2;
			ImageView mIndexPic3;
			
		}
	}

	@Override
	public void onPageChangeListener(int position) {
		// Only page 0 sets mCanL2R to true.
		if (position == 0) {
			mCanL2R = true;
		} else {
			mCanL2R = false;
		}
		mCIndex = position;
		// run reads mCIndex when it fires, 300 ms later, so after quick swipes each posted reload
		// loads the latest page.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getFavoriteList(mCIndex);
			}
		}, 300);

	}
}
