/*
 * A home-page block that loads content items from the API named in its ConfigComponent and shows
 * at most six of them in a grid. setComponentConfig and refresh both run getData, which asks
 * ContentsRest for page 1 and, on success, refills the shared contentBeans list and creates or
 * updates the inner adapter. The component and its adapter hold the same list instance. getData
 * needs contentsRestEngine from initView and contentBeans from initData, so a config must be set
 * only after those have run. Tapping a grid cell opens live watch for that item, and tapping the
 * rest of the block opens ContentListActivity with the config.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.constants.Constants;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.ContentListActivity;
import com.lorvotra.core.widget.FixedHeightGridView;
import com.lorvotra.core.widget.XXCoreRecommendationItem;

import java.util.ArrayList;
import java.util.List;

public class XXCoreComponentRecommendation extends ComponentBase {
	private View v_sign;
	private TextView tv_title;
	private FixedHeightGridView gridView;
	private XXLiveRecommendationAdapter adapter;
	private List<ContentBean> contentBeans;
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int page_number = 1;
	private ContentsRestEngine contentsRestEngine;

	public XXCoreComponentRecommendation(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		getData();
	}

	@Override
	protected void initFirst() {

	}

	@Override
	protected int setRootViewRes() {
		return R.layout.xx_core_component_recommendation;
	}

	@Override
	protected void initView() {
		v_sign = findViewById(R.id.v_sign);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gridView = (FixedHeightGridView) findViewById(R.id.gv_recommendation);
		contentsRestEngine = new ContentsRest();
	}

	@Override
	protected void initData() {
		// Children stay hidden until a non-empty result arrives; empty results and errors hide
		// them again.
		setAllChildGone();
		ConfigTheme theme = ConfigInit.getmConfigTheme();
		v_sign.setBackgroundColor(theme.getMainPageSignBgColor());
		// Filled in place by onSuccess and passed to the adapter, so both read the same list.
		contentBeans = new ArrayList<ContentBean>();
	}

	@Override
	protected void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				contentBeans.get(position).getData();
				XingXiuController.goToLiveWatch(mContext, contentBeans.get(position));
			}
		});
		// Clicks on the block outside grid cells open the full content list for this component.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startContentsActivity();
			}
		});
	}

	@Override
	protected void initOther() {
	}

	private void startContentsActivity() {
		// With no config set, a click does nothing.
		if (null != mConfigComponent) {
			Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
			Bundle contentsBundle = new Bundle();
			contentsBundle.putSerializable(Constants.BUNDLE_TO_CONTENTSLIST,
					mConfigComponent);
			startContentsIntent.putExtras(contentsBundle);
			ActivityManager.get().startActivity(mContext, startContentsIntent);
		}
	}

	public void setTitle(String componentTitle) {
		// A null or empty title leaves the title text as it was.
		if (!TextUtils.isEmpty(componentTitle)) {
			tv_title.setText(componentTitle);
		}
	}

	@Override
	public void setComponentConfig(ConfigComponent configComponent) {
		super.setComponentConfig(configComponent);
		// Setting the config starts the first load; refresh repeats the same request later.
		getData();
	}

	private void getData() {
		if (null != this.mConfigComponent) {
			String api = this.mConfigComponent.getApi();
			// Without an api nothing is requested, and the block keeps the hidden state set in
			// initData.
			if (!TextUtils.isEmpty(api)) {
				setTitle(this.mConfigComponent.getTitle());
				contentsRestEngine.getContents(api, this.mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
					@Override
					public void onSuccess(ArrayList<ContentBean> t) {
						// The callback can arrive after the screen has closed; this skips all view
						// updates then. The cast requires mContext to be an Activity.
						if (!((Activity) mContext).isFinishing()) {
							if (t != null && t.size() > 0) {
								setAllChildVisibility();
								contentBeans.clear();
								contentBeans.addAll(t);
								// One item gets a single full-width column; for example, 5 items
								// give two columns and three rows.
								if (contentBeans.size() > 1) {
									gridView.setNumColumns(2);
								} else {
									gridView.setNumColumns(1);
								}
								Log.e("TAG", t.toString());
								if (adapter == null) {
									adapter = new XXLiveRecommendationAdapter(mContext, contentBeans);
									gridView.setAdapter(adapter);
								} else {
									// The adapter already holds this same list, so this mainly
									// invalidates the grid so it rebuilds with the new contents.
									adapter.setContentBeans(contentBeans);
								}
							} else {
								setAllChildGone();
							}
						}
					}

					@Override
					public void onError(NetCode netCode) {
						if (!((Activity) mContext).isFinishing()) {
							setAllChildGone();
							DeBugLog.e(
									XXCoreComponentRecommendation.this.getClass().getSimpleName()
											+ ":" + netCode.toString());
						}
					}
				});
			}
		}
	}

	private class XXLiveRecommendationAdapter extends BaseAdapter {
		/**
		 * Upper limit on cells shown, however many items the API returns.
		 */
		private static final int MAX_VISIBILITY_SIZE = 6;
		private Context context;
		private List<ContentBean> beans;

		public XXLiveRecommendationAdapter(Context context,
				List<ContentBean> contentBeans) {
			beans = contentBeans;
			this.context = context;
		}

		public void setContentBeans(List<ContentBean> contentBeans) {
			beans = contentBeans;
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (beans == null) {
				count = 0;
			} else {
				count = beans.size();
				// For example, 9 beans give 6 cells, and 4 beans give 4.
				if (count > MAX_VISIBILITY_SIZE) {
					count = MAX_VISIBILITY_SIZE;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// An item view is built only when there is no recycled view. It receives the full list
			// size rather than the capped count, and the type of the bean it was first built for.
			// A reused view keeps those settings and only gets setData for its new bean.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.item = new XXCoreRecommendationItem(context,
						beans.size(),
						"hot",
						beans.get(position).getType());
				convertView = holder.item.getView();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item.setData(beans.get(position));
			return convertView;
		}
	}

	/**
	 * Stored as the cell view's tag so recycled views can find their item without building it
	 * again.
	 */
	public static class ViewHolder {
		XXCoreRecommendationItem item;
	}
}
