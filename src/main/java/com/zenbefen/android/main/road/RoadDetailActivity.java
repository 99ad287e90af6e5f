/*
 * Shows one road-condition report as a map marker plus a text card, with sharing, a live-traffic
 * toggle and a comment count. The report arrives either as a serialized RoadBean in the "data"
 * extra, or as an "id" extra that loadData fetches with Volley; both paths end in initMap and
 * initData. The bean field is the shared state that the map, card, share button and comment-count
 * handler all read, and most of them do nothing while it is null. Marker icons created by
 * getBtmIcon are kept in fields so that onDestroy can recycle them.
 */
package com.zenbefen.android.main.road;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.RoadBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RoadDetailActivity extends BaseActivity{
	
	public static final String TAG = "RoadDetailActivity";
	
	private MapView mMapView = null;
	
	private LayoutInflater mInflater;
	private View convertView;
	
	private TextView addressTextView;
	private TextView contextView;
	private LinearLayout openRoadLayout;
	/**
	 * Starting zoom, applied once in initView before any marker is placed.
	 */
	private int zoomLevel = 17;
	
	/**
	 * Only set when the report must be fetched; the retry click reuses it.
	 */
	private String id;
	/**
	 * Report being shown; stays null until the intent or the network supplies it.
	 */
	private RoadBean bean;
	
	private LinearLayout map_layout;
	private LinearLayout mDetailFooter;
	
	private TextView tagBtn,timeText,openRoadTextView,commentCountTextxView;
	private ImageView shareImageView,msgImg,commentImageView,commentListImageView;
	private LinearLayout commentListLayout;
	
	private BaiduMap mBaiduMap;
	private MainApplication app;
	
	/**
	 * One descriptor per category; only those getBtmIcon has created are non-null, and onDestroy
	 * recycles those.
	 */
	private BitmapDescriptor road_accident;
	private BitmapDescriptor road_congestion;
	private BitmapDescriptor road_build;
	private BitmapDescriptor road_control;
	private BitmapDescriptor road_other;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.road_detail_layout, null);
		setContentView(convertView);
		
		initActionBar();
		
		// initView must run before setListeners, because the listeners are attached to views that
		// initView looks up.
		initBaseViews();
		
		initView();
		
		setListeners();
		
		// With a bean in hand, the comment count is fetched by onResume, which runs after
		// onCreate; in the fetch path onResume finds bean null, so loadData requests the count
		// once the data arrives.
		bean = (RoadBean) getIntent().getSerializableExtra("data");//获取intent传过来的数据
		if(bean == null){
			id = getIntent().getStringExtra("id");
			loadData(id);
		}else{
			initMap();
			initData();
		}
		
	}
	
	private void loadData(String id){
		String url = BaseUtil.getUrl("road_detail.php?road_id="+id,null);
		
		// Offline means no request is sent; only the failure view is shown, and clicking it
		// retries.
		if(!BaseUtil.isConnected()){//显示刷新界面
			mProgressContainer.setVisibility(View.GONE);
			mLoadingFailureContainer.setVisibility(View.VISIBLE);
		} else {
			mProgressContainer.setVisibility(View.VISIBLE);
			mLoadingFailureContainer.setVisibility(View.GONE);
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// An empty body, an empty parsed list and a Volley error all end in the same
					// failure view.
					if(TextUtils.isEmpty(response)) {
						mProgressContainer.setVisibility(View.GONE);
						mLoadingFailureContainer.setVisibility(View.VISIBLE);
					} else {
						ArrayList<RoadBean> list = JsonUtil.getRoadBeanList(response);
						if(list.size() > 0){
							mProgressContainer.setVisibility(View.GONE);
							mLoadingFailureContainer.setVisibility(View.GONE);
							convertView.findViewById(R.id.foot_layout).setVisibility(View.VISIBLE);
							convertView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
							// Only the first parsed entry is used, even when the response holds
							// several.
							bean = list.get(0);
							initMap();
							initData();
							getCommentCount();
						}else {
							mProgressContainer.setVisibility(View.GONE);
							mLoadingFailureContainer.setVisibility(View.VISIBLE);
						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					mProgressContainer.setVisibility(View.GONE);
					mLoadingFailureContainer.setVisibility(View.VISIBLE);
				}
			});
			queue.add(request);
		}
	}
	
	/**
	 * Requires bean to be set, because the marker's icon and title read its sort name.
	 */
	private void initMap(){
		double cLat = Double.parseDouble((bean!=null?bean.getLatitude():"0"));
		double cLon = Double.parseDouble((bean!=null?bean.getLongitude():"0"));
		LatLng p = null;
		
		Intent intent = getIntent();
		// The intent's x and y are read as ints and used as longitude and latitude, taking
		// priority over the bean's own coordinates.
		if(intent.hasExtra("x") && intent.hasExtra("y")){ //坐标由intent指定
			Bundle b = intent.getExtras();
			p = new LatLng(b.getInt("y"),b.getInt("x"));
		}else{ //使用路况自身的坐标
			p = new LatLng(cLat,cLon);
		}
		
		OverlayOptions ovp = new MarkerOptions().position(p).icon(getBtmIcon(bean.getSort_name())).title(bean.getSort_name());
		mBaiduMap.addOverlay(ovp);
		TimerTask task=null;
		final LatLng lng = p;
		// The camera move is delayed by 500 ms on a Timer thread, so it happens after the marker
		// has been added.
		Timer timer=new Timer();
		task=new TimerTask() {
			
			@Override
			public void run() {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lng));
			}
		};
		timer.schedule(task, 500);
	}
	
	private void initView(){
		mDetailFooter = (LinearLayout) convertView.findViewById(R.id.foot_layout);
		
		//底图容器
		map_layout = (LinearLayout)convertView.findViewById(R.id.map_layout);
		
		//地图显示
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// Only hides the zoom buttons; the map is still built in code and added to map_layout
		// filling it.
		mapOptions.zoomControlsEnabled(false);  //默认隐藏底部的缩放控制条
		mMapView = new MapView(mContext,mapOptions);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		map_layout.addView(mMapView, params);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
		
		//不显示评论、收藏和字号
		convertView.findViewById(R.id.comment_img).setVisibility(View.GONE);
		convertView.findViewById(R.id.favourite_img).setVisibility(View.GONE);
		convertView.findViewById(R.id.textsize_img).setVisibility(View.GONE);
		shareImageView = (ImageView) convertView.findViewById(R.id.share_img);
		commentCountTextxView = (TextView) convertView.findViewById(R.id.comment_count);
		
		RelativeLayout roadItemView = (RelativeLayout) convertView.findViewById(R.id.road_list_item_layout);
		// A resource id of 0 clears the background that the shared list-item layout would
		// otherwise show.
		roadItemView.setBackgroundResource(0);
		contextView = (TextView) convertView.findViewById(R.id.road_list_item_content_tv);//内容
		tagBtn = (TextView) convertView.findViewById(R.id.road_list_item_sortname_tv);//分类标签
		msgImg = (ImageView) convertView.findViewById(R.id.road_list_item_pic_img);//图片
		timeText = (TextView) convertView.findViewById(R.id.road_list_item_createtime_tv);//时间
		addressTextView = (TextView) convertView.findViewById(R.id.road_list_item_address_tv);//地址
		openRoadTextView = (TextView) convertView.findViewById(R.id.openordowntv);//开启实时路况
		openRoadLayout = (LinearLayout) convertView.findViewById(R.id.now_road_layout);
		
	}
	
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("路况详情");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int menuId,View v) {
		switch(menuId){
		case HogeActionBar.ACTION_ID: // 返回
			((BaseActivity)mContext).goBack();
			break;
		default:
			break;
		}
	}

	
	private void initData(){
		if(bean!=null){
			tagBtn.setText(bean.getSort_name());
			tagBtn.setBackgroundColor(Color.parseColor(bean.getColor()));
			// updateTime is read as seconds and scaled to milliseconds, e.g. "1500000000" becomes
			// 1500000000000 before formatting; a non-numeric value throws here.
			timeText.setText(BaseUtil.convertTime(Long.parseLong(bean.getUpdateTime())*1000));
			
			contextView.setText(bean.getContent());
			if(!TextUtils.isEmpty(bean.getAddress())){
				addressTextView.setText(bean.getAddress());
			}
			if(bean.getImgURI() != null){
				msgImg.setVisibility(View.VISIBLE);
				// The image box is half the screen width by 0.42 of it, e.g. width 1080 gives 540
				// by 453 after the int cast; the same size is requested from the image URL.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)(Variable.WIDTH * 0.5), (int)(Variable.WIDTH * 0.42));
				msgImg.setLayoutParams(ll);
				msgImg.setTag(bean.getImgURI());
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgURI(), (int)(Variable.WIDTH * 0.5), (int)(Variable.WIDTH * 0.42)), msgImg);
			}else{
				// INVISIBLE rather than GONE, so the card keeps the image's space in the layout.
				msgImg.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	private void setListeners(){
		shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean != null){
					// Share text is the report content followed by the app's share suffix string.
					String content = bean.getContent()+getString(R.string.share_by_user);
					
					Intent intent = new Intent(RoadDetailActivity.this,SharePlatsActivity.class);
					intent.putExtra("content", content);
					// A missing image is sent as an empty string, so SharePlatsActivity never
					// receives a null extra.
					intent.putExtra("img_url",bean.getImgURI()==null?"":bean.getImgURI());
					startActivityNoAnim(intent);
				}
			}
		});
		
		// Returning false leaves every touch unconsumed, so the footer's normal touch handling
		// still runs.
		mDetailFooter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		
		openRoadTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Panel visibility serves as the toggle state; the button label, the panel and the
				// map's traffic layer are switched together so that they stay in step.
				if(!openRoadLayout.isShown()){
					openRoadTextView.setText("关闭实时路况");
					openRoadLayout.setVisibility(View.VISIBLE);
					mBaiduMap.setTrafficEnabled(true);
				}else{
					openRoadTextView.setText("打开实时路况");
					openRoadLayout.setVisibility(View.GONE);
					mBaiduMap.setTrafficEnabled(false);
				}
			}
		});
		
		// The retry click shows the progress view at once, then reloads the report by the stored
		// id.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mProgressContainer.setVisibility(View.VISIBLE);
				mLoadingFailureContainer.setVisibility(View.GONE);
				loadData(id);
			}
		});
		
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mMapView!=null)
			mMapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Called on every resume, so the count refreshes when the user returns from a comment
		// screen.
		getCommentCount();
		if(mMapView!=null)
			mMapView.onResume();
	}
	
	//获取评论个数
	private void getCommentCount(){
		if(bean != null){
			new CommentCountProcessor().getCommentCount(app, bean.getId(),"road","road",new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only message code 2000 with a positive count shows the number; a zero count
					// leaves the view as it was.
					if(msg.what == 2000 && msg.arg1 > 0 && commentCountTextxView != null){
						commentCountTextxView.setVisibility(View.VISIBLE);
						commentCountTextxView.setText(String.valueOf(msg.arg1));
					}
				};
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapView != null)
			mMapView.onDestroy();
		
		// Each descriptor is recycled only if getBtmIcon created it, hence the null checks.
		if(road_accident != null)
			road_accident.recycle();
		
		if(road_congestion != null)
			road_congestion.recycle();
		
		if(road_build != null)
			road_build.recycle();
		
		if(road_control != null)
			road_control.recycle();
		
		if(road_other != null)
			road_other.recycle();
	}
	
	/**
	 * Maps the Chinese category name to its marker icon; the descriptor is stored in the matching
	 * field for later recycling.
	 */
	private BitmapDescriptor getBtmIcon(String flag){
		if("事故".equals(flag)) {
			this.road_accident = BitmapDescriptorFactory.fromResource(R.drawable.road_accident);
			return road_accident;
		} else if("拥堵".equals(flag)) {
			this.road_congestion = BitmapDescriptorFactory.fromResource(R.drawable.road_congestion);
			return road_congestion;
		} else if("施工".equals(flag)) {
			this.road_build = BitmapDescriptorFactory.fromResource(R.drawable.road_build);
			return road_build;
		} else if("管制".equals(flag)) {
			this.road_control = BitmapDescriptorFactory.fromResource(R.drawable.road_control);
			return road_control;
		} else if("其他".equals(flag)) {
			this.road_other = BitmapDescriptorFactory.fromResource(R.drawable.road_other);
			return road_other;
		} else {
			this.road_accident = BitmapDescriptorFactory.fromResource(R.drawable.road_accident);
			return road_accident;
		}
	}
}
