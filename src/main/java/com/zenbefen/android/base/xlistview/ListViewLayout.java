/*
 * Wraps an XListView in an inflated layout that switches between four states: a loading panel, a
 * failure panel, an empty text and the list itself. Every load request goes through one
 * XListLoadCall: first load, pull-to-refresh, a tap on the failure panel and load-more at the
 * bottom. Its isRefresh flag tells a reload from a next page. The caller then answers with
 * showData or showFailure, which hide the loading panel and stop the list's refresh and load-more
 * indicators 200 ms later. setAdapter and setListLoadCall must come first, because those paths
 * read the adapter and callback directly.
 */
package com.zenbefen.android.base.xlistview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.base.library.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class ListViewLayout extends LinearLayout implements XListView.IXListViewListener {

	private XListView listView;
	public BaseAdapter adapter;
	private View view;
	private LinearLayout mRequestLayout,mFailureLayout;
	private TextView emptyView;
	private XListLoadCall listLoadCall;
	private Handler mHandler = new Handler();
	private boolean isLoad = false;

	public ListViewLayout(Context context, AttributeSet attr) {
		super(context, attr);
		System.out.println("MyListView");
		// No parent is given to the inflater, so layout_ attributes on the layout's root are
		// ignored. The view is attached by addView at the end of the constructor.
		view = LayoutInflater.from(context).inflate(R.layout.x_list_layout,null);
		listView = (XListView) view.findViewById(R.id.list_view);

		emptyView = (TextView) view.findViewById(R.id.emptyView);

		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// The list starts hidden, so the loading panel is what the user sees until showData
		// reveals the list or the empty view.
		listView.setVisibility(View.GONE);
		mRequestLayout = (LinearLayout)view.findViewById(R.id.request_layout);

		mFailureLayout = (LinearLayout)view.findViewById(R.id.loading_failure_layout);
		mFailureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				// Retry shows the loading panel, then issues a refresh load 500 ms later.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listLoadCall.onLoadMore(ListViewLayout.this, true);
					}
				}, 500L);
				
			}
		});
		addView(view);
	}


	public void setEmptyImage(int resource){
		emptyView.setBackgroundResource(resource);
	}

	public void setEmptyText(String str){
		emptyView.setText(str);
	}

	public void setScrollListener(PauseOnScrollListener listener){
		listView.setOnScrollListener(listener);
	}
	
	public XListView getListView(){
		return listView;
	}
	
	public LinearLayout getmRequestLayout() {
		return mRequestLayout;
	}
	public LinearLayout getmFailureLayout() {
		return mFailureLayout;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setListLoadCall(XListLoadCall listLoadCall){
		this.listLoadCall = listLoadCall;
	}

	public void firstLoad(){
		// Fires at most once per instance, since isLoad is never reset. If no callback is set yet,
		// isLoad stays false, so a later call after setListLoadCall still loads.
		if(listLoadCall != null && !isLoad) {
			isLoad = true ;
			listLoadCall.onLoadMore(ListViewLayout.this, true);
		}
	}
	
	@Override
	public void onRefresh() {
		if(listLoadCall != null) {
			listLoadCall.onLoadMore(ListViewLayout.this, true);
		}
	}

	public void updateRefreshTime(String s){
		listView.setRefreshTime(s);
	}


	public void updateRefreshTime(){
		// Passes raw epoch-millisecond digits, not a formatted time.
		listView.setRefreshTime(System.currentTimeMillis()+"");
	}
	@Override
	public void onLoadMore() {
		if(listLoadCall != null){
			listLoadCall.onLoadMore(ListViewLayout.this,false);
		}
	}

	public void showFailure(){
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
				
			}
		}, 200);

		mRequestLayout.setVisibility(View.GONE);
		// When rows are already shown, a failed load leaves the list visible. Only an empty
		// adapter brings up the failure panel.
		if(adapter.getCount() == 0){
			mFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showData(){
		mRequestLayout.setVisibility(View.GONE);
		mFailureLayout.setVisibility(View.GONE);
		// An empty adapter shows the empty view instead of the list, even after a successful load.
		if(adapter.isEmpty()){
			showEmpty();
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}, 200);
	}

	public void showEmpty(){
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	public interface XListLoadCall{
		/**
		 * isRefresh is true for first load, pull-to-refresh and retry, and false only for
		 * load-more.
		 */
		void onLoadMore(ListViewLayout listViewLayout, boolean isRefresh);
	}
}
