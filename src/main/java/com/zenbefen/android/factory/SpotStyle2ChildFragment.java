/*
 * Shows one tag's spot list as a header of live items plus a paged main list, with one fragment
 * per tag. onCreateView inflates the layout once and then calls initListView and initLiveHeader.
 * When the tag has no link URL, initLiveHeader requests the header items, and either callback of
 * that request starts the first refresh of the main list. Later pulls come back through the
 * DataLoadListener onLoadMore. A refresh into an empty list first shows the cached response stored
 * under the request URL, then replaces it with the network result.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SpotStyle2Adapter;
import com.zenbefen.android.factory.adapter.SpotStyle2ReviewAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modspotstyle2.R;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

public class SpotStyle2ChildFragment extends BaseFragment implements DataLoadListener {
private String id;
	public SpotStyle2ChildFragment(){}
	
	/**
	 * Keeps the tag's id for the sid parameter of both list requests.
	 */
	public SpotStyle2ChildFragment(Map<String, String> module_data,TagBean tagBean) { 
		this.module_data = module_data;
		this.id = tagBean.getId();
		this.tagBean = tagBean;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is reused when the fragment's view is recreated, so the lists and
		// adapters are built only once.
		if(mContentView ==  null){
			// The tag comes from the arguments, as the system recreates the fragment through the
			// empty constructor and hands only the arguments back.
			tagBean = (TagBean) getArguments().getSerializable("tagBean");
			id = tagBean.getId();
			mContentView = mLayoutInflater.inflate(R.layout.spot2_main, null);
			initListView();
			initLiveHeader(listView);
		}
		// A view can have only one parent, so the reused view must be detached from its old
		// container before the system adds it again.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {  
			parent.removeView(mContentView);  
        }  
		return mContentView;
	}
	
	private ListViewLayout listView; 
	private SpotStyle2Adapter livingadapter;
	private NoScrollListview livingList;
	private LinearLayout living_baselayout;
	private TagBean  tagBean;
	
	
	
	private void initLiveHeader(ListViewLayout listviewLayout) {
		View spotHeaderView = LayoutInflater.from(mContext).inflate(R.layout.spot2_list_item4_spot_list_header, null);
		living_baselayout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_living_baselayout);
		livingList = (NoScrollListview) spotHeaderView.findViewById(R.id.list_living);
		livingList.setBackgroundColor(Color.WHITE);
		livingadapter = new SpotStyle2Adapter(mContext,sign);
		livingList.setAdapter(livingadapter);
		listviewLayout.setHeaderView(spotHeaderView);
		if(TextUtils.isEmpty(tagBean.getLinkUrl())){
			getLivingSpotFromNet();
		}
	}
	
	/**
	 * Requests with show_tailer=2 for the header items, whereas the main list uses show_tailer=0.
	 */
	public void getLivingSpotFromNet() {
		String url = ConfigureUtils.getUrl(api_data, "live_spot_list") + "&show_tailer=2&sid=" + id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				ArrayList<SpotBean> newItems = SpotJsonUtil.getSpotList(response);
				// A null or empty result hides the whole header block instead of leaving an empty
				// white area.
				if (newItems != null && newItems.size() > 0) {
					Util.setVisibility(living_baselayout, View.VISIBLE);
					livingadapter.clearData();
					livingList.setSelection(0);
					livingadapter.appendData(newItems);
				} else {
					Util.setVisibility(living_baselayout, View.GONE);
				}
				// Both callbacks start the first list refresh, so the main list still loads if the
				// header request fails. The list load clears isfirst, so later header refreshes do
				// not reload the list.
				if(isfirst) {
					onLoadMore(listView, true , true);
				}
			}
	}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if(isfirst) {
					onLoadMore(listView, true , true);
				}
			}
		});
	}
	
	/**
	 * Starts true and is cleared by any list load, including a user-triggered refresh.
	 */
	private boolean isfirst =  true;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initListView(){
		// Bottom inset comes from menuActualHeight, else menuHeight, else 0, and is only used when
		// the module is not shown under the more menu.
		int menuHight = 0;
		if (!ConfigureUtils.isMoreModule(sign)) {
			menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
		}
		listView = (ListViewLayout) mContentView.findViewById(R.id.listview);
		listView.getListView().init(0, Util.toDip(menuHight));
		listView.setListLoadCall(this);
		listView.setBackgroundColor(Color.WHITE);
		SpotStyle2ReviewAdapter adapter = new SpotStyle2ReviewAdapter(mContext,sign);
		listView.setAdapter(adapter);
		// Pull-to-load stays off until a full page arrives.
		listView.getListView().setPullLoadEnable(false);
	}
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		onLoadMore(xListLayout, isRefresh , false);
	}
	
		private void onLoadMore(final DataListView xListLayout,final  boolean isRefresh ,final boolean isfirst) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts from 0; loading more continues after the items already shown, so with
		// 20 items loaded the request asks for offset=20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		final String url = ConfigureUtils.getUrl(api_data, "live_spot_list") + "&show_tailer=0&sid=" + id + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
		this.isfirst = false;
		// The cache key is the full URL, and a refresh URL always carries offset=0, so only the
		// first page is ever cached and restored.
		if(isRefresh && xListLayout.getAdapter().isEmpty()){
			DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
			if(bean != null){
				ArrayList<SpotBean> newItems = SpotJsonUtil.getSpotList(bean.getData());
				adapter.clearData();
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try{
				if(ValidateHelper.isValidData(mActivity, response)){
					if(isRefresh){
						// Only refresh responses are stored, which keeps the cache on the first
						// page.
						Util.save(fdb, DBListBean.class, response,url);
					}
					ArrayList<SpotBean> newItems = SpotJsonUtil.getSpotList(response);
					// An empty page leaves the current items in place; only a load-more reports
					// that nothing more exists.
					if (newItems.size() == 0) {
						if (!isRefresh) {
							CustomToast.showToast(mContext, "没有更多数据", Toast.LENGTH_SHORT);
						}
					} else {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(newItems);
					}
					// A short page ends paging. If DEFAULT_COUNT were 20 and 12 items came back,
					// pull-to-load would be turned off.
					xListLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
				} else if(isRefresh){
					xListLayout.showFailure();
				}
				xListLayout.showData(true);
				}catch(Exception e){
					e.printStackTrace();
					xListLayout.showFailure();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				xListLayout.showFailure();
				// The connection message is added only when the device is offline.
				if(!Util.isConnected())
					showToast(R.string.error_connection, 100);	
			}
		});
	}
}
