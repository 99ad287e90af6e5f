/*
 * Shows an interaction screen: a grid of module icons sits as a header above a paged list of news
 * cards, and both are filled by requests added to the fragment's request queue. getContentView
 * builds the views, then fires the header request and the first list request. Pull-to-refresh and
 * a tap on the failure view repeat both requests, while loading more asks only for the next list
 * page. Before each request, the last saved response for its URL is read from fdb so the error
 * handler can fall back to it, and successful header and first-page responses are saved under the
 * same URL. The header response sets columnNum, which GridAdapter reads when padding each cell.
 */
package com.zenbefen.android.main.interactive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyGridView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动模块
 * 
 */
public class InteractiveFragment extends BaseFragment {

	/**
	 * Filled by Injection.init in getContentView, which has to run before initListView uses this
	 * field.
	 */
	@InjectByName
	private XListView mListView;
	private MyGridView mGridView;
	private GridAdapter mGridAdapter;
	private CardAdapter cardAdapter;
	/**
	 * Starts at 3 and is replaced only by a successful header response, so the cached-header
	 * fallback keeps whatever value was last set.
	 */
	private int columnNum = 3;

	/**
	 * Rebuilt on every call and used as the fdb cache key for the matching response.
	 */
	private String headerUrl, dataUrl;
	/**
	 * Last cached response text, read only by the error listeners as a fallback.
	 */
	private String dbData, dbHeaderData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		Injection.init(this, mParentView);
		initBaseViews();
		initListView();
		// The progress view stays until a response handler calls showContentView or
		// showLoadingFailureContainer.
		showProgressView(false);
		setListeners();
		initNetWorkImageViewRequest();
		// The two requests run independently, so their responses may arrive in either order.
		getHeaderData();
		getData(true);
		return mParentView;
	}

	private void initListView() {
		// A negative top padding of 5dp pulls the list content up slightly.
		mListView.setPadding(0, BaseUtil.dip2px(-5), 0, 0);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getHeaderData();
				getData(true);
			}

			@Override
			public void onLoadMore() {
				// Paging asks only for more cards; the header grid is left as it is.
				getData(false);
			}
		});
		View view = mInflater.inflate(R.layout.interactive, null);
		mGridView = (MyGridView) view.findViewById(R.id.interact_grid);
		// The header is added before setAdapter, which ListView on older platforms requires.
		mListView.addHeaderView(view);
		cardAdapter = new CardAdapter(fdb, mContext);
		mListView.setAdapter(cardAdapter);

	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before the view exists there is nothing to hide, so the call only updates the menu flag.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void setListeners() {
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry shows progress again and repeats both the header and first-page
				// requests.
				showProgressView(true);
				getHeaderData();
				getData(true);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData(final boolean isFirstLoad) {
		dataUrl = BaseUtil.getUrl("news_hd.php", null);
		if (!isFirstLoad) {
			// The offset is the number of cards already shown, so with 20 cards loaded the URL
			// gains "&offset=20" and each page gets its own cache key.
			dataUrl += "&offset=" + cardAdapter.getCount();
		}
		// Captured because the dataUrl field can be overwritten by a later call before this
		// response arrives.
		final String requestUrl = dataUrl;
		DBListBean newestInfo = BaseUtil.find(fdb, DBListBean.class, dataUrl);
		if (newestInfo != null) {
			dbData = newestInfo.getData();
			mListView.setRefreshTime(newestInfo.getSave_time());
		}

		StringRequest request = new StringRequest(dataUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Starts empty so the page-size check below still runs when the response is
				// invalid.
				List<NewsBean> list = new ArrayList<NewsBean>();
				mListView.stopLoadMore();
				if (BaseUtil.isValidData(mContext, response)) {
					showContentView(false);
					list = JsonUtil.getNewsBeanList(fdb, response);
					if (isFirstLoad) {
						// Only the first page is saved, keyed by the URL without an offset.
						BaseUtil.save(fdb, DBListBean.class, response, requestUrl);
						if (list != null) {
							cardAdapter.setList(list);
						}

					} else {
						cardAdapter.addMoreData(list);
					}

				}
				// A page shorter than 20 counts as the last one. An invalid response leaves the
				// list empty, so it also turns paging off. A full page turns it on again.
				if (list.size() < 20) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// dbData is only overwritten when a cache entry exists, so after a failed
				// load-more it still holds data read by an earlier call, and setList replaces the
				// whole list with it.
				mListView.stopLoadMore();
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				}
				if (BaseUtil.isValidData(mContext, dbData)) {
					showContentView(false);
					cardAdapter.setList(JsonUtil.getNewsBeanList(fdb, dbData));
				} else {
					showLoadingFailureContainer(false);
				}
			}
		});

		queue.add(request);
	}

	/**
	 * 获取头部图标
	 */
	private void getHeaderData() {
		Map<String, String> params = new HashMap<String, String>();
		// The cache key is the full URL with these parameters, so a new version or AD_IMG value
		// misses the old entry.
		params.put("version_code", BaseUtil.getVersionCode(mContext) + "");
		params.put("version", BaseUtil.getVersionName(mContext));
		params.put("debug", BaseUtil.getDebug());
		params.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
		headerUrl = BaseUtil.getUrl("module_interact.php", params);
		DBListBean newestInfo = BaseUtil.find(fdb, DBListBean.class, headerUrl);
		if (newestInfo != null) {
			dbHeaderData = newestInfo.getData();
			mListView.setRefreshTime(newestInfo.getSave_time());
		}

		StringRequest request = new StringRequest(headerUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				// Refresh time is stored as a millisecond timestamp string.
				mListView.setRefreshTime(System.currentTimeMillis() + "");

				String data = null;
				try {
					// If the response is not JSON, data stays null and is handed to isValidData as
					// it is.
					data = BaseJsonUtil.parseJsonBykey(new JSONObject(response), "module");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (BaseUtil.isValidData(mContext, data)) {
					showContentView(false);
					// Only the "module" part is saved, which is the form getModuleData reads in
					// the error path.
					BaseUtil.save(fdb, DBListBean.class, data, headerUrl);
					List<ModuleBean> list = BaseJsonUtil.getModuleData(data, mContext);
					// With 1 to 4 modules there is one row with one column per module, 5 or 6
					// modules give 3 columns in two rows, and 0 or 7 or more give 4 columns, so 8
					// modules fill a 4 by 2 grid.
					if (list.size() > 0 && list.size() <= 4) {
						columnNum = list.size();
					} else if (list.size() == 5 || list.size() == 6) {
						columnNum = 3;
					} else {
						columnNum = 4;
					}
					mGridView.setNumColumns(columnNum);
					mGridAdapter = new GridAdapter(list);
					mGridView.setAdapter(mGridAdapter);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mListView.stopRefresh();
				if (BaseUtil.isValidData(mContext, dbHeaderData)) {
					showContentView(false);
					// The grid is rebuilt from cache without recomputing columnNum.
					List<ModuleBean> list = BaseJsonUtil.getModuleData(dbHeaderData, mContext);
					mGridAdapter = new GridAdapter(list);
					mGridView.setAdapter(mGridAdapter);
				}
			}
		});
		queue.add(request);
	}

	/**
	 * Gives one grid cell per ModuleBean; cells reuse recycled views through ViewHolder tags.
	 */
	class GridAdapter extends BaseAdapter {
		private List<ModuleBean> list;

		public GridAdapter(List<ModuleBean> list) {
			this.list = list;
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.interactive_head_list_item, null);
				holder.mTopImg = (NetworkImageView) convertView.findViewById(R.id.list_img);
				holder.mTopText = (TextView) convertView.findViewById(R.id.list_text);
				holder.mLayout = (LinearLayout) convertView.findViewById(R.id.interactive_head_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModuleBean bean = list.get(position);
			holder.mTopImg.setImageUrl(bean.getIcon(), mImageLoader);
			// Each side gets (screen width minus 56dp per column) divided by twice the column
			// count; with WIDTH 1080, DESITY 3 and 4 columns, 1080 - 672 = 408, and 408 / 8 = 51
			// px.
			int padding = (int) (Variable.WIDTH - 56 * Variable.DESITY * columnNum) / (columnNum * 2);
			holder.mLayout.setPadding(padding, 0, padding, 0);
			holder.mTopText.setText(bean.getTitle());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sets a static flag on NewsFragment before navigating.
					NewsFragment.hasTitle = true;
					// Logs an analytics event whose id is the module id.
					MobclickAgent.onEvent(mContext, bean.getModule_id());
					GotoUtil.goWhich(mContext, bean);
				}
			});
			return convertView;
		}

		/**
		 * Kept in the view's tag so a recycled cell skips the findViewById lookups.
		 */
		class ViewHolder {
			NetworkImageView mTopImg;
			TextView mTopText;
			LinearLayout mLayout;
		}
	}
}
