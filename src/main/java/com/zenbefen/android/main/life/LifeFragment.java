/*
 * Shows a pull-to-refresh list of module groups, each drawn as a grid of icon-and-title entries
 * that open the tapped module. getContentView inflates the layout, injects views, wires listeners
 * and starts the first fetch. getData requests the "mobile_module" url built from version, debug
 * and stored ad-image values, caches a non-empty response under that url and passes it to setData.
 * If the request fails, setData gets the cached copy for the same url; with no cached copy the
 * failure container is shown, and tapping it retries. setData parses the JSON and builds a new
 * MyAdapter on every load.
 */
package com.zenbefen.android.main.life;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyGridView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.bean.LifeModuleBean;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonParseUtil;
import com.garriza.android.changzhou.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeFragment extends BaseFragment{

	@InjectByName
	private XListView mListView;
	private List<LifeModuleBean> items;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		actionBar.setVisibility(View.GONE);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = (RelativeLayout) inflater.inflate(R.layout.life, null);
		// Injection must come before setListeners and getData, which both use mListView.
		Injection.init(this, mParentView);
		initBaseViews();
		showProgressView(false);
		setListeners();
		initNetWorkImageViewRequest();
		getData();
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setListeners() {
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressView(true);
				getData();
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void getData() {
		// Being offline only shows a toast here; the request is still queued, so its error path
		// can show the cached copy.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(BaseUtil.getVersionCode(mContext)));
		map.put("version", BaseUtil.getVersionName(mContext));
		map.put("debug", BaseUtil.getDebug());
		map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));

		// The full url is also the cache key for save and find, so the same query parameters reuse
		// the same cached entry.
		final String url = BaseUtil.getUrl("mobile_module", map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				if (!BaseUtil.isEmpty(response)) {
					BaseUtil.save(fdb, DBListBean.class, response, url);
					// A live response is stamped with the current time in milliseconds, while the
					// cached path passes the stored save time instead.
					setData(response, System.currentTimeMillis() + "");
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopRefresh();
				// The error toast is skipped when offline, because getData already showed the
				// no-connection toast.
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				// Fall back to the cached response for this url
				DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
				if (bean != null) {
					setData(bean.getData(), bean.getSave_time());
				} else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(request);
	}

	private void setData(String data, String time) {
		mListView.setRefreshTime(time);
		items = JsonParseUtil.getLifeModuleList(data);
		// A null or empty parse result shows the no-data view instead of the list.
		if (items != null && items.size() > 0) {
			showContentView(true);
			adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Load-more stays off because onLoadMore does nothing and one request returns the
			// whole list.
			mListView.setPullLoadEnable(false);
		} else {
			showNoDataView(true);
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * This value is replaced in the constructor; for example, with WIDTH 1080 and DESITY 3 it
		 * becomes (1080 - 236 * 3) / 3 = 124, used as each grid's horizontal spacing.
		 */
		private float width = 29 * Variable.DESITY;
		private List<LifeModuleBean> list;

		public MyAdapter(List<LifeModuleBean> list) {
			this.list = list;
			// Horizontal spacing left over for the grid columns
			width = (Variable.WIDTH - (118 + 59 + 59) * Variable.DESITY) / 3;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates a new row and rebuilds its grid
			// adapter.
			View view = mInflater.inflate(R.layout.life_list_item, null);
			TextView mName = (TextView) view.findViewById(R.id.item_name);
			MyGridView mList = (MyGridView) view.findViewById(R.id.item_list);
			
			mList.setHorizontalSpacing((int) width);
			final LifeModuleBean lifeBean = list.get(position);
			mName.setText(lifeBean.getName());
			final List<ModuleBean> subs = lifeBean.getModules();
			// A group with no modules shows only its name and leaves the grid without an adapter.
			if (subs != null && subs.size() > 0) {
				ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (int i = 0; i < subs.size(); i++) {
					ModuleBean bean = subs.get(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", bean.getTitle());
					map.put("img", bean.getIcon());
					data.add(map);
				}
				mList.setAdapter(new SimpleAdapter(mContext, data,
						R.layout.life_sub_list_item, new String[] { "name",
								"img" },
						new int[] { R.id.item_name, R.id.item_img }) {
					// The "img" value is loaded as a URL through the shared mImageLoader, so
					// item_img in life_sub_list_item must be a NetworkImageView for this cast.
					@Override
					public void setViewImage(ImageView v, String value) {
						((NetworkImageView) v).setImageUrl(value, mImageLoader);
					}
				});
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid position indexes subs directly because the adapter data was
						// built from subs in the same order.
						NewsFragment.hasTitle = true;
						ModuleBean module = subs.get(position);
						Log.d("cz", "module_id = " + module.getModule_id());
						// The module id serves as the analytics event id.
						MobclickAgent.onEvent(mContext, module.getModule_id());
						GotoUtil.goWhich(mContext, module);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the whole root view while the fragment is not menu-visible; getView is null before
		// the view exists, so nothing changes then.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}

	}
}
