/*
 * Shows one city's weather page on top of WeatherBaseFragment and binds the loaded forecast to it.
 * onCreateView inflates the layout, fixes 常州 as the default city and runs the set-up calls in
 * order, ending with initView and calculateWeekday. setDataToView first calls the base version. It
 * then fills in today's details, a six-day forecast, up to six life indexes and the air-quality
 * block, and routes their clicks to onClick. It also leaves state for later clicks: mIndexList
 * holds the index list of the city bound most recently, for showIndex. mLocationMap holds a scroll
 * offset for each city, used when the air-quality badge is tapped. In common mode the header's
 * left image finishes the host activity.
 */
package com.zenbefen.android.main.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.bean.WeatherBean;
import com.zenbefen.android.base.bean.WeatherIndexBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;
import com.stay.pull.lib.ObservableScrollView;
import com.stay.pull.lib.PullToRefreshScrollView;
import com.tencent.utils.Util;

import java.util.List;

/**
 * Settings that must survive re-creation, such as "common", travel in the arguments bundle,
 * because the framework rebuilds fragments through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class WeatherFragment extends WeatherBaseFragment implements
		View.OnClickListener{
	private List<WeatherIndexBean> mIndexList;
	private boolean isCommon = false;
	public WeatherFragment(){
		
	}
	public WeatherFragment(String m_title){
		super(m_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments the fragment stays in non-common mode.
			isCommon = args.getBoolean("common");
		}
	}

	

	/**
	 * 主视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		mContext = getActivity();
		mParentView = inflater.inflate(R.layout.weather_layout, null);
		// Set before the set-up calls. At the end of setDataToView each city's name is compared
		// with this value to decide whether loadBgPic also runs.
		DEFAULTCITYNAME = "常州";
		getBarHeight();
		initBaseViews();
		setHeaderListener();
		initView();
		calculateWeekday();
		return mParentView;
	}

	
	/**
	 * 隐藏titleview
	 */
	protected View getContentView(LayoutInflater inflater) {
		// Hides the fragment's own action bar. In common mode the header's left image serves as
		// the back control instead.
		actionBar.setVisibility(View.GONE);
		return super.getContentView(inflater);
	}

	/**
	 * 公用模式才有headerview
	 */
	private void CommonHerder() {
		mHeaderLeftIv.setImageResource(R.drawable.back_btn_selected_bg);
		mHeaderLeftIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

	/**
	 * 配置viewStart
	 */
	private void initView() {
		if (isCommon) {
			CommonHerder();

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.weather_news_layout:{
			//跳转新闻
			NewsFragment.hasTitle=true;
			ModuleBean bean=new ModuleBean();
			bean.setId("5");
			bean.setModule_id("news");
			bean.setTitle("新闻");
			bean.setType("1");
			GotoUtil.goWhich(mContext, bean);
		}
			break;
		case R.id.header_air_quality_index_layout:
			// Uses the offset that setDataToView stored for the current city. Nothing happens if
			// that city has no stored offset yet or no scroll view is current.
			int[] location=mLocationMap.get(mCurrentCityName);
			if(mCurrentScrollView!=null&&location!=null){
				ObservableScrollView mScrollView=mCurrentScrollView.getRefreshableView();
				mScrollView.smoothScrollTo(0, location[1]);
			}
			break;
		// The six index tiles map in order to list positions 0 to 5.
		case R.id.weather_index_1_layout:
			showIndex(0);
			break;
		case R.id.weather_index_2_layout:
			showIndex(1);
			break;
		case R.id.weather_index_3_layout:
			showIndex(2);
			break;
		case R.id.weather_index_4_layout:
			showIndex(3);
			break;
		case R.id.weather_index_5_layout:
			showIndex(4);
			break;
		case R.id.weather_index_6_layout:
			showIndex(5);
			break;
		}
	}
	
	/**
	 * A null or empty list, or a position past its end, opens nothing. The list belongs to
	 * whichever city setDataToView bound most recently.
	 */
	private void showIndex(int index){
		WeatherIndexBean bean=null;
		if(mIndexList!=null&&mIndexList.size()>0){
			if(index<mIndexList.size()){
				bean=mIndexList.get(index);
			}
		}
		if(bean!=null){
			Intent intent=new Intent(mContext,WeatherIndexActivity.class);
			intent.putExtra("name", bean.getName());
			intent.putExtra("hint", bean.getHint());
			intent.putExtra("des", bean.getDes());
			intent.putExtra("img", bean.getImgUrl());
			getActivity().startActivity(intent);
		}
	}


	@Override
	protected void setDataToView(String cityName, List<WeatherBean> list,
			String refreshTime) {
		// The base work runs first. The rest reads positions 0 to 5 of list and mDayList without
		// checks, so both must hold at least six entries.
		super.setDataToView(cityName, list, refreshTime);
		WeatherBean bean0 = list.get(0);
		WeatherBean bean1 = list.get(1);
		WeatherBean bean2 = list.get(2);
		WeatherBean bean3 = list.get(3);
		WeatherBean bean4 = list.get(4);
		WeatherBean bean5 = list.get(5);
		// Views are found by the first bean's city name, while mAirIndexTvMap and mLocationMap
		// below are keyed by the cityName argument.
		PullToRefreshScrollView mPullRefreshScrollView=mPullToRefreshScrollViewMap.get(bean0.getCity_name());
		mPullRefreshScrollView.onRefreshComplete();
		mPullRefreshScrollView.setRefreshTime(refreshTime);
		final View view=mCityViewMap.get(bean0.getCity_name());
		TextView mCurrentDayTv = (TextView)view.findViewById(R.id.week_day);
		TextView mDayTv1 = (TextView)view.findViewById(R.id.date1);
		TextView mDayTv2 = (TextView)view.findViewById(R.id.date2);
		TextView mDayTv3 = (TextView)view.findViewById(R.id.date3);
		TextView mDayTv4 = (TextView)view.findViewById(R.id.date4);
		TextView mDayTv5 = (TextView)view.findViewById(R.id.date5);
		TextView mDayTv6 = (TextView)view.findViewById(R.id.date6);
		//最新咨询
		LinearLayout mHeaderNewsLayout=(LinearLayout)view.findViewById(R.id.weather_news_layout);
		mHeaderNewsLayout.setOnClickListener(this);
		LinearLayout mHeaderAirIndexLayout=(LinearLayout)view.findViewById(R.id.header_air_quality_index_layout);
		mHeaderAirIndexLayout.setOnClickListener(this);
		TextView mHeaderAirIndex=(TextView)view.findViewById(R.id.header_air_quality_index);
		mHeaderAirIndex.setText(bean0.getPm2_5());
		ImageView mWeatherImg = (ImageView)view.findViewById(R.id.weather_img); // 当前时间的天气图片

		// Only this first icon load is guarded. An empty image list here is logged and binding
		// carries on.
		try{
			loader.displayImage(bean0.getImage_url_list().get(0), mWeatherImg, options,listener);}
		catch(Exception e){
			e.printStackTrace();
		}

		TextView mTempRange = (TextView)view.findViewById(R.id.temperature_range);
		// Text shrinks in proportion on screens narrower than 800. At a width of 720 the size
		// becomes 720/800*42 = 37.8.
		if (Variable.WIDTH<800) {
			mTempRange.setTextSize(Variable.WIDTH/800f * 42);
		}
		mTempRange.setText(bean0.getTemp_range());
		TextView mWeatherBrief = (TextView)view.findViewById(R.id.weather_brief);
		mWeatherBrief.setText(bean0.getWeather_brief());
		TextView mWindLevel = (TextView)view.findViewById(R.id.weather_wind);
		mWindLevel.setText(bean0.getWind_level());
		TextView mHumidity = (TextView)view.findViewById(R.id.weather_humidity);
		mHumidity.setText(bean0.getHumidity());
		TextView mRay = (TextView)view.findViewById(R.id.weather_ray);
		// Shows the ray value unless it is empty or the literal "false"; in both of those cases
		// "0" is shown.
		mRay.setText(!Util.isEmpty(bean0.getRay()) && !TextUtils.equals(bean0.getRay(), "false")?bean0.getRay():"0");
		// Today's label and the first forecast column both take mDayList entry 0.
		mCurrentDayTv.setText(mDayList.get(0));						//星期
		mDayTv1.setText(mDayList.get(0));
		mDayTv2.setText(mDayList.get(1));
		mDayTv3.setText(mDayList.get(2));
		mDayTv4.setText(mDayList.get(3));
		mDayTv5.setText(mDayList.get(4));
		mDayTv6.setText(mDayList.get(5));
		TextView mUpdateTime = (TextView)view.findViewById(R.id.release_time);
		mUpdateTime.setText("更新于" + bean0.getUpdate_time());
		
		// Both forecast rows are set to a width of Variable.WIDTH pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout weather_layout1 = (LinearLayout)view.findViewById(R.id.weather_layout_3_1);
		LinearLayout weather_layout2 = (LinearLayout)view.findViewById(R.id.weather_layout_3_2);
		weather_layout1.setLayoutParams(params);
		weather_layout2.setLayoutParams(params);
		
		ImageView weather_icon1 = (ImageView)view.findViewById(R.id.weather_icon1);		//天气图标
		ImageView weather_icon2 = (ImageView)view.findViewById(R.id.weather_icon2);
		ImageView weather_icon3 = (ImageView)view.findViewById(R.id.weather_icon3);
		ImageView weather_icon4 = (ImageView)view.findViewById(R.id.weather_icon4);
		ImageView weather_icon5 = (ImageView)view.findViewById(R.id.weather_icon5);
		ImageView weather_icon6 = (ImageView)view.findViewById(R.id.weather_icon6);
		
		TextView mTemp1 = (TextView)view.findViewById(R.id.temp1);		//气温
		TextView mTemp2 = (TextView)view.findViewById(R.id.temp2);
		TextView mTemp3 = (TextView)view.findViewById(R.id.temp3);
		TextView mTemp4 = (TextView)view.findViewById(R.id.temp4);
		TextView mTemp5 = (TextView)view.findViewById(R.id.temp5);
		TextView mTemp6 = (TextView)view.findViewById(R.id.temp6);
		
		TextView weather_brief1 = (TextView)view.findViewById(R.id.weather_brief1);	//天气情况
		TextView weather_brief2 = (TextView)view.findViewById(R.id.weather_brief2);
		TextView weather_brief3 = (TextView)view.findViewById(R.id.weather_brief3);
		TextView weather_brief4 = (TextView)view.findViewById(R.id.weather_brief4);
		TextView weather_brief5 = (TextView)view.findViewById(R.id.weather_brief5);
		TextView weather_brief6 = (TextView)view.findViewById(R.id.weather_brief6);
		
		TextView weather_wind1 = (TextView)view.findViewById(R.id.weather_wind1);		//风力情况
		TextView weather_wind2 = (TextView)view.findViewById(R.id.weather_wind2);
		TextView weather_wind3 = (TextView)view.findViewById(R.id.weather_wind3);
		TextView weather_wind4 = (TextView)view.findViewById(R.id.weather_wind4);
		TextView weather_wind5 = (TextView)view.findViewById(R.id.weather_wind5);
		TextView weather_wind6 = (TextView)view.findViewById(R.id.weather_wind6);
		mTemp1.setText(bean0.getTemp_range());
		mTemp2.setText(bean1.getTemp_range());
		mTemp3.setText(bean2.getTemp_range());
		mTemp4.setText(bean3.getTemp_range());
		mTemp5.setText(bean4.getTemp_range());
		mTemp6.setText(bean5.getTemp_range());
		weather_brief1.setText(bean0.getWeather_brief());
		weather_brief2.setText(bean1.getWeather_brief());
		weather_brief3.setText(bean2.getWeather_brief());
		weather_brief4.setText(bean3.getWeather_brief());
		weather_brief5.setText(bean4.getWeather_brief());
		weather_brief6.setText(bean5.getWeather_brief());
		weather_wind1.setText(bean0.getWind_level());	
		weather_wind2.setText(bean1.getWind_level());
		weather_wind3.setText(bean2.getWind_level());
		weather_wind4.setText(bean3.getWind_level());
		weather_wind5.setText(bean4.getWind_level());
		weather_wind6.setText(bean5.getWind_level());		
		
		// These six loads are not wrapped in try, so an empty image list on any of the beans ends
		// the method here.
		loader.displayImage(bean0.getImage_url_list().get(0), weather_icon1, options,listener);//未来一周的天气情况
		loader.displayImage(bean1.getImage_url_list().get(0), weather_icon2, options,listener);
		loader.displayImage(bean2.getImage_url_list().get(0), weather_icon3, options,listener);
		loader.displayImage(bean3.getImage_url_list().get(0), weather_icon4, options,listener);
		loader.displayImage(bean4.getImage_url_list().get(0), weather_icon5, options,listener);
		loader.displayImage(bean5.getImage_url_list().get(0), weather_icon6, options,listener);
		
		LinearLayout weather_index_1_layout = (LinearLayout)view.findViewById(R.id.weather_index_1_layout);//天气指数类
		LinearLayout weather_index_2_layout = (LinearLayout)view.findViewById(R.id.weather_index_2_layout);
		LinearLayout weather_index_3_layout = (LinearLayout)view.findViewById(R.id.weather_index_3_layout);
		LinearLayout weather_index_4_layout = (LinearLayout)view.findViewById(R.id.weather_index_4_layout);
		LinearLayout weather_index_5_layout = (LinearLayout)view.findViewById(R.id.weather_index_5_layout);
		LinearLayout weather_index_6_layout = (LinearLayout)view.findViewById(R.id.weather_index_6_layout);
		weather_index_1_layout.setOnClickListener(this);
		weather_index_2_layout.setOnClickListener(this);
		weather_index_3_layout.setOnClickListener(this);
		weather_index_4_layout.setOnClickListener(this);
		weather_index_5_layout.setOnClickListener(this);
		weather_index_6_layout.setOnClickListener(this);
		
		TextView weather_index_name1 = (TextView)view.findViewById(R.id.weather_index_1_name);
		TextView weather_index_name2 = (TextView)view.findViewById(R.id.weather_index_2_name);
		TextView weather_index_name3 = (TextView)view.findViewById(R.id.weather_index_3_name);
		TextView weather_index_name4 = (TextView)view.findViewById(R.id.weather_index_4_name);
		TextView weather_index_name5 = (TextView)view.findViewById(R.id.weather_index_5_name);
		TextView weather_index_name6 = (TextView)view.findViewById(R.id.weather_index_6_name);
		TextView weather_index1 = (TextView)view.findViewById(R.id.weather_index_1);
		TextView weather_index2 = (TextView)view.findViewById(R.id.weather_index_2);
		TextView weather_index3 = (TextView)view.findViewById(R.id.weather_index_3);
		TextView weather_index4 = (TextView)view.findViewById(R.id.weather_index_4);
		TextView weather_index5 = (TextView)view.findViewById(R.id.weather_index_5);
		TextView weather_index6 = (TextView)view.findViewById(R.id.weather_index_6);
		// mIndexList is replaced for every bound city and later read by showIndex. Entries past
		// the sixth are ignored, and with fewer than six entries the remaining tiles keep their
		// layout text.
		try{
			mIndexList=bean0.getWeather_index_list();
			if(mIndexList!=null&&mIndexList.size()>0){
				int l=mIndexList.size();
				for(int i=0;i<l;i++){
					WeatherIndexBean index_bean=mIndexList.get(i);
					switch (i) {
					case 0:
						weather_index_name1.setText(index_bean.getName());
						weather_index1.setText(index_bean.getHint());
						break;
					case 1:
						weather_index_name2.setText(index_bean.getName());
						weather_index2.setText(index_bean.getHint());
						break;
					case 2:
						weather_index_name3.setText(index_bean.getName());
						weather_index3.setText(index_bean.getHint());
						break;
					case 3:
						weather_index_name4.setText(index_bean.getName());
						weather_index4.setText(index_bean.getHint());
						break;
					case 4:
						weather_index_name5.setText(index_bean.getName());
						weather_index5.setText(index_bean.getHint());
						break;
					case 5:
						weather_index_name6.setText(index_bean.getName());
						weather_index6.setText(index_bean.getHint());
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		TextView mAirIndexTv = (TextView)view.findViewById(R.id.air_quality_index_tv);//空气质量
		TextView mTimeIndexTv = (TextView)view.findViewById(R.id.time_index_tv);//时间
		mTimeIndexTv.setText((bean0.getUpdate_time())+ "发布");
		int[] location=new int[2];
		// The on-screen y of the air-quality title at bind time, moved up by 45*DESITY and the bar
		// height, becomes the scroll target. For example, y 1500, density 2 and bar 50 give
		// 1500-90-50 = 1360, and the cast drops any fraction.
		mAirIndexTv.getLocationOnScreen(location);
		mAirIndexTvMap.put(cityName, mAirIndexTv);
		location[1]=(int) (location[1]-45*Variable.DESITY-mBarHeight);
		mLocationMap.put(cityName, location);
		matchScreen(cityName);
		
		TextView mAirIndex = (TextView)view.findViewById(R.id.air_quality_index);//空气质量指数
		mAirIndex.setText(bean0.getAir_index());
		TextView mAirLevel = (TextView)view.findViewById(R.id.air_quality_level);
		mAirLevel.setText(bean0.getAir_quality());
		TextView mAirFrom = (TextView)view.findViewById(R.id.air_quality_from);
		// Text shrinks in proportion on screens narrower than 640. At a width of 480 the sizes
		// become 45, 27 and 7.5.
		if (Variable.WIDTH<640) {
			mAirIndex.setTextSize(Variable.WIDTH/640f * 60);
			mAirLevel.setTextSize(Variable.WIDTH/640f * 36);
			mAirFrom.setTextSize(Variable.WIDTH/640f * 10);
		}
		
		TextView mPm25 = (TextView)view.findViewById(R.id.pm2_5_txt);//pm2.5
		TextView mPm10 = (TextView)view.findViewById(R.id.pm10_txt);	
		TextView mNO2 = (TextView)view.findViewById(R.id.no2_txt);	//二氧化氮
		TextView mSO2 = (TextView)view.findViewById(R.id.so2_txt);
		TextView mCO = (TextView)view.findViewById(R.id.co_txt);		//一氧化碳
		TextView mO3 = (TextView)view.findViewById(R.id.o3_txt);
		
		mPm25.setText(bean0.getPm2_5());
		mPm10.setText(bean0.getPm10());
		mNO2.setText(bean0.getNo2());
		mSO2.setText(bean0.getSo2());
		mCO.setText(bean0.getCo());
		mO3.setText(bean0.getO3());
		
		// The background loads only when the map holds an image view for this city.
		if (mWeatherBgMap != null && mWeatherBgMap.size() > 0) {
			ImageView weathreBg=mWeatherBgMap.get(bean0.getCity_name());
			if(weathreBg!=null){
				loader.displayImage(bean0.getBg_img_url(),weathreBg, bgOptions,listener);}
		}
		
		// The default city also passes its background URL to loadBgPic.
		if(bean0.getCity_name().equals(DEFAULTCITYNAME)){
			loadBgPic(bean0.getBg_img_url());
		}
		
	}


}
