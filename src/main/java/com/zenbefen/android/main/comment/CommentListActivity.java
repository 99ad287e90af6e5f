/*
 * Shows the comments attached to one piece of content in a pull-to-refresh list and opens the
 * composer for a new one. The Intent supplies either a cmid or the cid, mod_uniqueid and
 * app_uniqueid triple. loadCommentList turns whichever is present, plus an offset, into a delayed
 * Volley request, and its callbacks replace or append to the shared commentList that the inner
 * adapter renders. The list's empty view is swapped between a failure panel, a progress panel and
 * a plain empty layout to match the request state. A reload runs on every resume, so returning
 * from the composer refreshes the list.
 */
package com.zenbefen.android.main.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.CommentBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.garriza.android.changzhou.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	public static final String TAG = "CommentListActivity";
	/**
	 * Intent extra keys read by initData; note ID here is "cid", while the composer's own ID key
	 * is "contentid".
	 */
	public static final String ID = "cid";
	public static final String MOD_ID = "mod_uniqueid";
	public static final String APP_ID = "app_uniqueid";
	public static final String TITLE = "content_title";
	public static final String CMID = "cmid";
	
	private LayoutInflater mInflater;
	private Handler mHandler=new Handler();
	
	//view
	private TextView commentImageView;
	private XListView commentListView;
	private CommentListAdapter commentAdapter;
	private View emptyView;
	/**
	 * Backing store for the adapter: a refresh replaces its contents, load-more appends, and
	 * getCount and getView read it.
	 */
	private List<CommentBean> commentList = Collections.synchronizedList(new LinkedList<CommentBean>());
	private String mod_id, app_id, id, cmid, content_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		mContentView = mInflater.inflate(R.layout.comment_list_layout, null);
		setContentView(mContentView);
		
		initActionBar();
		initBaseViews();
		// Order matters: init binds the views that initData gives an adapter and that
		// registerListener wires up.
		init();
		initData();
		registerListener();
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("查看评论");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int identifier, View v) {
		switch (identifier) {
		case HogeActionBar.ACTION_ID: // back button of the action bar
			((BaseActivity)mContext).goBack();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from offset 0 each time the activity comes to the front, including after the
		// composer closes, so a new comment shows without a manual refresh.
		loadCommentList(100, 0, false, 1);
	}

	private void init() {
		//bind view
		commentImageView = (TextView)mContentView.findViewById(R.id.comment_img);
		commentListView = (XListView)mContentView.findViewById(R.id.comment_list);
		
		//footer spacer
		View view = new View(this);
		// A blank footer 50 density-scaled pixels tall (50 times Variable.DESITY) pads the end of
		// the list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(50 *Variable.DESITY));
		view.setLayoutParams(params);
		commentListView.addFooterView(view);
		
		// The plain empty layout is added to the list view's parent at Variable.WIDTH by
		// Variable.HEIGHT; it becomes the list's empty view only once a load succeeds, and the
		// failure panel fills that role until then.
		emptyView = View.inflate(mContext, R.layout.empty, null);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(Variable.WIDTH, Variable.HEIGHT);
		((ViewGroup)commentListView.getParent()).addView(emptyView,params2);
		commentListView.setEmptyView(mLoadingFailureContainer);
	}

	private void initData() {
		Intent it = getIntent();
		id = it.getStringExtra(ID);
		cmid = it.getStringExtra(CMID);
		mod_id = it.getStringExtra(MOD_ID);
		app_id = it.getStringExtra(APP_ID);
		content_title = it.getStringExtra(TITLE);
		
		commentAdapter = new CommentListAdapter();
		commentListView.setAdapter(commentAdapter);
		// Load-more stays off until a response returns a full page.
		commentListView.setPullLoadEnable(false);
	}

	private void registerListener() {
		commentListView.setXListViewListener(this);
		commentImageView.setOnClickListener(this);
		
		mLoadingFailureContainer.setOnClickListener(this);
	}
	
	/**
	 * Builds and sends one page request after delayTime milliseconds on the main-thread handler.
	 * offset is the number of comments to skip, and isAdd chooses between appending (load more)
	 * and replacing (refresh). The offline check only shows a toast; the request is still
	 * scheduled.
	 */
	private void loadCommentList(long delayTime,final int offset,final boolean isAdd, int type) {		
		if(!BaseUtil.isConnected()){
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		
		mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					// A cmid alone identifies the thread; without it the request falls back to the
					// cid, mod_uniqueid and app_uniqueid triple.
					if(TextUtils.isEmpty(cmid)){
						map.put("cid", id);
						map.put("mod_uniqueid", mod_id);
						map.put("app_uniqueid", app_id);
					}else {
						map.put("cmid", cmid);
					}
					map.put("offset", String.valueOf(offset));
					String url = BaseUtil.getUrl("comment.php?", map);
					BaseUtil.d(TAG, "CommentListActivity  url = " + url);
					
					// While the request is in flight the progress panel becomes the empty view, so
					// an empty list shows progress instead of the failure or empty layouts.
					mLoadingFailureContainer.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					commentListView.setEmptyView(mProgressContainer);
					StringRequest request = new StringRequest(url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							mProgressContainer.setVisibility(View.GONE);
							mLoadingFailureContainer.setVisibility(View.GONE);
							// Any reply, even an empty one, ends the loading state and makes the
							// plain empty layout the fallback.
							commentListView.setEmptyView(emptyView);
							commentListView.stopLoadMore();
							commentListView.stopRefresh();
							List<CommentBean> list = JsonUtil.getCommentBeanList(response);
							// Only a non-empty reply that parses to at least one comment changes
							// the list.
							if(!TextUtils.isEmpty(response) && list.size()>0){
								if(isAdd){
									commentList.addAll(list);
								}else {
									commentList.clear();
									commentList.addAll(list);
								}
								if(!isAdd){
									commentListView.setRefreshTime(System.currentTimeMillis()+"");
								}
								commentAdapter.notifyDataSetChanged();
								// A short page means there is no more to fetch: if
								// Variable.DEFAULT_COUNT were 20 and 12 came back, load-more is
								// turned off, while a page of 20 keeps it on.
								if(list.size()<Variable.DEFAULT_COUNT){
									commentListView.setPullLoadEnable(false);
								}else {
									commentListView.setPullLoadEnable(true);
								}
							}else if((TextUtils.isEmpty(response) || TextUtils.equals("\"\"", response)) && !(offset == 0)){
								showToast("没有更多评论");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							commentListView.stopLoadMore();
							commentListView.stopRefresh();
							mProgressContainer.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
							// On error the failure panel becomes the empty view; its click
							// listener retries from offset 0.
							commentListView.setEmptyView(mLoadingFailureContainer);
							showToast("加载失败");
						}
					});
					// Hands the request to the queue inherited from BaseActivity.
					queue.add(request);
				}
			},delayTime);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_img:
			Intent it = new Intent(this,CreateCommentActivity.class);
			// Passes the same identity the list was opened with, cmid alone or the content triple
			// plus its title, under the composer's own extra keys.
			if(TextUtils.isEmpty(cmid)){
				it.putExtra(CreateCommentActivity.ID, id);
				it.putExtra(CreateCommentActivity.TITLE, content_title);
				it.putExtra(CreateCommentActivity.APP_ID, app_id);
				it.putExtra(CreateCommentActivity.MOD_ID, mod_id);
			}else {
				it.putExtra(CreateCommentActivity.CMID, cmid);
			}
			startActivity(it);
			break;
		case R.id.loading_failure_layout:
			loadCommentList(100, 0, false, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadCommentList(100, 0, false,1);
	}
	@Override
	public void onLoadMore() {
		// The offset is the count already held, so with 20 comments loaded the next request starts
		// at 20 and appends the results.
		loadCommentList(100, commentList.size(), true,1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(commentList != null){
			commentList.clear();
		}
	}

	@Override
	protected void onStop() {
		// Cancels pending requests on the queue tagged with this activity before the activity
		// stops.
		queue.cancelAll(this);
		super.onStop();
	}
	

	/**
	 * Adapter
	 * 
	 */
	class CommentListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// Rows are recycled: a new row caches its three text views in a ViewHolder tag, and a
			// reused row reads them back instead of looking them up again.
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(CommentListActivity.this, R.layout.comment_item, null);
				viewHolder.author = ((TextView)convertView.findViewById(R.id.comment_author));
				viewHolder.time = ((TextView)convertView.findViewById(R.id.comment_time));
				viewHolder.content = ((TextView)convertView.findViewById(R.id.comment_content));
				convertView.setTag(viewHolder);
			}else {
				viewHolder = ((ViewHolder)convertView.getTag());
			}
			CommentBean data = commentList.get(position);
			//set comment user name
			if("Android客户端".equals(data.getUserName())){
				// Comments under the generic "Android客户端" (Android client) name are relabelled as
				// 无线 plus Variable.CITY_NAME plus Android用户.
				viewHolder.author.setText("无线"+Variable.CITY_NAME+"Android用户");
			}else {
				viewHolder.author.setText(data.getUserName());
			}
			String time = BaseUtil.converTime(data.getPubTime(),"yyyy-MM-dd HH:mm");
			time = time.trim();
			// A formatted time beginning with "0" is shown as 刚刚 ("just now") instead.
			if(time.startsWith("0")){
				time = "刚刚";
			}
			viewHolder.time.setText(time);
			viewHolder.content.setText(data.getContent());
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's author, time and content views so getView skips findViewById on recycled
	 * rows.
	 */
	static class ViewHolder{
		TextView author;
		TextView time;
		TextView content;
		
		
	}


	
}
