/*
 * Shows one topic page: a banner image and summary guides as list headers, then one list row per
 * content column, each row filled with tappable cards. onCreate builds the views, then creates a
 * SpecialProcessor bound to the handler and asks it for the topic detail and the first page of
 * content. The handler turns those replies into state: the detail lands in bean and is drawn by
 * initData, and content is grouped by column into specialMap and drawn through MyAdapter and
 * addContent. getSpecialList's first argument is 0 at start, 1 on refresh, 2 on load more and 3 on
 * retry; the handler treats an arg1 of 2 as an append and 3 as a retry start.
 */
package com.zenbefen.android.main.special;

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

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SpecialBean;
import com.zenbefen.android.base.bean.SpecialContent;
import com.zenbefen.android.base.bean.Summary;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpecialDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	public static final String TAG = "SpecialDetailActivity";
	public XListView listView;
	private String id;
	/**
	 * Holds the guide views added to guideLayout, so initData can remove them before drawing a
	 * newly arrived summary set.
	 */
	private List<View> guideViews = new ArrayList<View>();
	private LinearLayout guideLayout;
	private View themeView;
	private ImageView themeImageView;
	private LayoutInflater mInflater;
	/**
	 * Maps column name to its contents. LinkedHashMap keeps columns in the order they first appear
	 * in the server list, and that order is the row order in the list.
	 */
	private Map<String, List<SpecialContent>> specialMap = Collections
			.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	private SpecialBean bean;
	private MyAdapter adapter;
	private SpecialProcessor processor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options for the small card thumbnails; the banner builds its own options with a larger
		// placeholder in initData.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_140x104)
				.showImageForEmptyUri(R.drawable.default_pic_140x104)
				.showImageOnFail(R.drawable.default_pic_140x104)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mInflater = getLayoutInflater();
		mContentView = mInflater.inflate(R.layout.specia_detaill_layout, null);
		setContentView(mContentView);
		id = getIntent().getStringExtra("id");
		initActionBar();
		initBaseViews();
		initView();
		initData();
		setListener();
		// Must run before any card is drawn, because addContent cuts titles to sub_index
		// characters.
		getTextNum();
		// Created after the views exist, because its replies reach the handler, which touches
		// listView, adapter and the containers.
		processor = new SpecialProcessor(this, id, handler, fdb);
		processor.getSpecialDeatail();
		processor.getSpecialList(0, 0);
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// ACTION_ID is the back action set in initActionBar.
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	private void initView() {
		listView = (XListView) mContentView.findViewById(R.id.special_xlistview);
		// The progress container stands in as the empty view until the first content reply
		// arrives.
		listView.setEmptyView(mProgressContainer);

		themeView = View.inflate(mContext, R.layout.specia_theme_icon, null);
		listView.addHeaderView(themeView);
		themeImageView = (ImageView) themeView
				.findViewById(R.id.special_theme_img);
		// The banner is one third of the screen width tall; initData requests the image at the
		// same width-to-height ratio.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,
				Variable.WIDTH / 3);
		themeImageView.setLayoutParams(params);
		guideLayout = new LinearLayout(mContext);
		guideLayout.setOrientation(LinearLayout.VERTICAL);
		// A second header under the banner, which holds one view per summary entry.
		listView.addHeaderView(guideLayout);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void initData() {

		// bean is still null when onCreate calls this, so the call only draws something when the
		// handler calls it again after the detail reply.
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				actionBar.setTitle(bean.getTitle());
			}
			if (!TextUtils.isEmpty(bean.getImgUrl())) {
				DisplayImageOptions header_option = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.default_pic_608x288)
						.showImageForEmptyUri(R.drawable.default_pic_608x288)
						.showImageOnFail(R.drawable.default_pic_608x288)
						.cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
						bean.getImgUrl(), Variable.WIDTH, Variable.WIDTH / 3),
						themeImageView, header_option,
						new AnimateFirstDisplayListener());
			}
			for (View v : guideViews) {
				guideLayout.removeView(v);
			}
			Summary[] summarys = bean.getSummary();
			if (summarys != null) {
				for (Summary sum : summarys) {
					View view = View.inflate(mContext,
							R.layout.specia_theme_guide, null);
					guideLayout.addView(view);
					guideViews.add(view);
					((TextView) view.findViewById(R.id.special_guide_title))
							.setText(sum.getTitle());
					((TextView) view.findViewById(R.id.special_guide_content))
							.setText(sum.getContent());
				}
			}
		}
	}

	private void setListener() {
		mLoadingFailureContainer.setOnClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_failure_layout:
			processor.getSpecialDeatail();
			// Mode 3 makes the processor's start message carry arg1 3, which the handler uses to
			// hide the failure view and show progress again.
			processor.getSpecialList(3, 0);
			break;

		default:
			break;
		}
	}

	AnimateFirstDisplayListener animateFD = null;
	private DisplayImageOptions options;
	private int sub_index = 0;
	private void getTextNum() {
		// Example: width 1080 and density 3 give (1080 - 420) * 2 = 1320, then 1320 / 48 = 27.5,
		// truncated to 27, so longer titles are cut to 27 characters.
		int length = (Variable.WIDTH - (int) (140 * Variable.DESITY)) * 2;
		sub_index = (int) (length/(16*Variable.DESITY));
	}

	class MyAdapter extends BaseAdapter {
		private List<String> keys = null;

		public MyAdapter() {
			animateFD = new AnimateFirstDisplayListener();
		}

		@Override
		public int getCount() {
			// Rebuilds the key snapshot on every call, so getView's position indexes the map's
			// current order; getView depends on getCount having filled keys first.
			keys = new ArrayList<String>();
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap
					.entrySet();
			Iterator<Map.Entry<String, List<SpecialContent>>> it = set
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();

				keys.add(entry.getKey());
			}
			return specialMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.specia_column_item, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.special_column_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The key may be the literal string "null", which the check below treats as a column
			// without a header.
			String key = keys.get(position);
			if (key.equals("null")) {// 分栏名称为"null"时不在界面上显示头部分栏名称
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(keys.get(position));
			}
			// A recycled row still holds the cards of its previous column, so they are cleared
			// before the new column's cards are added.
			holder.layout.removeAllViews();
			addContent(holder.layout, specialMap.get(key));
			return convertView;
		}

	}

	private void addContent(LinearLayout layout, List<SpecialContent> list) {
		// live and vod become video cards with a play button and label, news a plain card, and
		// tuji a card with an album label; any other module id adds nothing to the row.
		for (final SpecialContent content : list) {
			if ("live".equals(content.getModuleId())
					|| "vod".equals(content.getModuleId())) {
				View v = View.inflate(mContext, R.layout.home_card_2, null);
				layout.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GotoUtil.goWhich(mContext, content.getId(), content.getTitle(), content.getModuleId(), content.getOutlink());
					}
				});
				v.findViewById(R.id.card_2_video_playbtn).setVisibility(
						View.VISIBLE);
				TextView mTitle = (TextView) v
						.findViewById(R.id.card_2_module_lab_moduletext);
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText("视频");

				ImageView iconImageView = (ImageView) v
						.findViewById(R.id.card_2_img);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
						content.getImgUrl(), 160, 100), iconImageView, options,
						animateFD);
				TextView contentTextView = (TextView) v
						.findViewById(R.id.card_2_text);
					// A title exactly sub_index long takes the substring branch, which returns it
					// whole; news titles below are never cut.
					if (content.getTitle().length() < sub_index) {
						contentTextView.setText(content.getTitle());
					} else {
						contentTextView.setText(content.getTitle().substring(0, sub_index));
					}
			}
			if ("news".equals(content.getModuleId())) {
				View v = View.inflate(mContext, R.layout.home_card_2, null);
				layout.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GotoUtil.goWhich(mContext, content.getId(), content.getTitle(), content.getModuleId(), content.getOutlink());
					}
				});
				ImageView iconImageView = (ImageView) v
						.findViewById(R.id.card_2_img);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
						content.getImgUrl(), 160, 100), iconImageView, options,
						animateFD);
				TextView contentTextView = (TextView) v
						.findViewById(R.id.card_2_text);
				v.findViewById(R.id.card_2_video_playbtn).setVisibility(
						View.GONE);
				v.findViewById(R.id.card_2_module_lab_moduletext)
						.setVisibility(View.GONE);
				contentTextView.setText(content.getTitle());
			}
			if ("tuji".equals(content.getModuleId())) {
				View v = View.inflate(mContext, R.layout.home_card_2, null);
				layout.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GotoUtil.goWhich(mContext, content.getId(), content.getTitle(), content.getModuleId(), content.getOutlink());
					}
				});
				v.findViewById(R.id.card_2_video_playbtn).setVisibility(
						View.GONE);
				TextView mTitle = (TextView) v
						.findViewById(R.id.card_2_module_lab_moduletext);
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText("图集");
				ImageView iconImageView = (ImageView) v
						.findViewById(R.id.card_2_img);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
						content.getImgUrl(), 160, 100), iconImageView, options,
						animateFD);
				TextView contentTextView = (TextView) v
						.findViewById(R.id.card_2_text);
				if (content.getTitle().length() < sub_index) {
					contentTextView.setText(content.getTitle());
				} else {
					contentTextView.setText(content.getTitle().substring(0, sub_index));
				}
			}
		}
	}

	private class ViewHolder {
		LinearLayout layout;

		TextView title;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the grouped content so the map no longer holds the list data once the activity is
		// gone.
		specialMap.clear();
	}

	@Override
	public void onRefresh() {
		// Mode 1 with offset 0 asks for the list from the start; the reply replaces the map
		// contents.
		processor.getSpecialList(1, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of items already held across all columns, for example 10 in one
		// column and 5 in another give 15.
		int module_id = 0;

		Set<Map.Entry<String, List<SpecialContent>>> set = specialMap.entrySet();
		Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<SpecialContent>> entry = (Map.Entry<String, List<SpecialContent>>) it
					.next();
			module_id += entry.getValue().size();
		}
		// Mode 2 makes the reply an append, so the new items join the existing columns instead of
		// replacing them.
		processor.getSpecialList(2, module_id);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SpecialProcessor.SPECIAL_DETAIL_SUCCESS:
				// The detail reply is stored first, because initData reads only bean.
				bean = (SpecialBean) msg.obj;
				initData();
				break;
			case SpecialProcessor.SPECIAL_CONTENT_SUCCESS:
				listView.stopRefresh();
				listView.stopLoadMore();
				mProgressContainer.setVisibility(View.GONE);
				// From now on an empty list shows the failure container, which can be tapped to
				// retry.
				listView.setEmptyView(mLoadingFailureContainer);
				List<SpecialContent> list = (List<SpecialContent>) msg.obj;
				int size = list.size();

				// A reply of fewer than 15 items is taken as the last page, so pulling up to load
				// more is turned off.
				if (size < 15) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The refresh time is left as it was for appended pages and whenever arg2 is 1.
				if (msg.arg1 != 2 && msg.arg2 != 1) {
					listView.setRefreshTime(String
							.valueOf(System.currentTimeMillis()));
				}
				// Every mode except append throws away the old columns, so a refresh or retry
				// shows only the new reply.
				if (msg.arg1 != 2) {
					specialMap.clear();
				}
				for (int i = 0; i < size; i++) {
					SpecialContent content = list.get(i);
					// Items are grouped by column; an item whose column already exists joins that
					// list, so the column keeps its first position.
					String key = content.getSpecialContentColumn();
					if (specialMap.containsKey(key)) {
						specialMap.get(key).add(content);
					} else {
						List<SpecialContent> lt = new ArrayList<SpecialContent>();
						lt.add(content);
						specialMap.put(key, lt);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case SpecialProcessor.SPECIAL_CONTENT_FAILURE:
				// A failed reply still ends the refresh and load-more animations, so the list is
				// not left spinning.
				listView.stopRefresh();
				listView.stopLoadMore();
				mProgressContainer.setVisibility(View.GONE);
				listView.setEmptyView(mLoadingFailureContainer);
				break;
			case SpecialProcessor.SPECIAL_START:
				// Only the retry path sends arg1 3 here; an initial or refresh start leaves the
				// current views alone.
				if (msg.arg1 == 3) {
					mLoadingFailureContainer.setVisibility(View.GONE);
					listView.setEmptyView(mProgressContainer);
				}

				break;
			default:
				break;
			}
		}
	};

}
