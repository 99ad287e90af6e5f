/*
 * Shows the list of weather cities passed in the "city_list" intent extra and lets the user add or
 * remove cities. The add menu opens WeatherAddCityActivity for a result and appends the name it
 * returns. A long press on a row asks for confirmation, then removes the name both from the
 * comma-separated city string kept in the local database and from the in-memory list. The adapter
 * reads city_list directly, so each change to that list is followed by notifyDataSetChanged.
 * Network requests tagged with this activity are cancelled in onStop.
 */
package com.zenbefen.android.main.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.garriza.android.changzhou.R;

import java.util.List;

public class WeatherCityActivity extends BaseActivity {
	/**
	 * Menu id passed to addMenu in initActionBar and matched again in onMenuClick to start the
	 * add-city screen.
	 */
	private static final int mid=101;
	private LayoutInflater mInflater;
	private View convertView;
	private ListView mListView;
	private List<String> city_list;
	private CityAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=getLayoutInflater();
		convertView=mInflater.inflate(R.layout.weather_city_layout,null);
		setContentView(convertView);
		initActionBar();
		initView();
	}
	private void initView() {
		mInflater=getLayoutInflater();
		// Add and delete change this list in place. The caller must supply the extra, because
		// getCount reads its size.
		city_list=getIntent().getStringArrayListExtra("city_list");
		mListView=(ListView)convertView.findViewById(R.id.listView);
		adapter=new CityAdapter();
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 配置actionbar浮层
	 */
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);

		actionBar.setTitle("城市管理");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.addMenu(mid, R.drawable.add_selected_img);
	}

	/**
	 * actionbar浮层监听事件
	 */
	public void onMenuClick(int mid, View v) {
		// The parameter hides the constant of the same name, so the add case refers to it as
		// WeatherCityActivity.mid.
		switch (mid) {
		case HogeActionBar.ACTION_ID: {
			// 返回
			((BaseActivity) mContext).goBack();
		}
			break;
		case WeatherCityActivity.mid:
			// 添加城市
			startActivityForResult(new Intent(this,WeatherAddCityActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request that returns RESULT_OK counts as an added city, because requestCode is not
		// checked. The returned data must carry "city_name".
		if(resultCode==RESULT_OK){
			String city_name=data.getStringExtra("city_name");
			city_list.add(city_name);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除城市
	 * @param city_name
	 */
	private void deleteCityWeather(String city_name){
		// Any exception, such as a missing "getCity" record, is swallowed, and the list on screen
		// is still updated by the caller.
		try {
			DBListBean bean=(DBListBean)BaseUtil.find(fdb, DBListBean.class, "getCity");
			String[] city_array=bean.getData().split(",");
			String temp_data="";
			// Rebuilds the stored string without any entry equal to city_name. For example,
			// removing "南京" from "常州,南京,苏州" gives "常州,苏州,", which ends with a comma.
			for(String ct:city_array){
				if(!ct.equals(city_name)){
					temp_data+=ct+",";
				}
			}
			BaseUtil.save(fdb, DBListBean.class, temp_data, "getCity");
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected void onStop() {
		// Cancels the requests tagged with this activity before the activity stops.
		queue.cancelAll(this);
		super.onStop();
	}
	
	private class CityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return city_list.size();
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
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row stores a ViewHolder in its tag, and a reused row takes
			// the holder back so findViewById is not run again.
			if(converView==null){
				holder=new ViewHolder();
				converView=mInflater.inflate(R.layout.weather_city_item_layout,null);
				holder.mCityName=(TextView)converView.findViewById(R.id.city_name);
				converView.setTag(holder);
			}else{
				holder=(ViewHolder)converView.getTag();
			}
			holder.mCityName.setText(city_list.get(position));
			// The listener is set again on every bind, so the position it captures matches the
			// item the row shows now.
			converView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The default city 常州 can never be deleted.
					if(city_list.get(position).equals("常州")){
						showToast("常州不允许删除");
					}else{
						AlertDialog.Builder builder=new AlertDialog.Builder(WeatherCityActivity.this);
						builder.setTitle("删除城市");
						builder.setMessage("确定删除  "+city_list.get(position)+" 天气?");
						builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// The database is updated first because
											// deleteCityWeather needs the name before it leaves
											// the list. remove(Object) then drops only the first
											// equal entry.
											deleteCityWeather(city_list.get(position));
											city_list.remove(city_list.get(position));
											adapter.notifyDataSetChanged();
										}
									});
						builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						builder.create().show();
					}
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
			return converView;
		}
		
		class ViewHolder{
			TextView mCityName;
		}
		
	}

}
