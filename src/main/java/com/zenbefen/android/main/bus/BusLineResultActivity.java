/*
 * Shows the stops of one bus line, one swipeable page per travel direction, from the JSON string
 * passed in the "data" extra. onCreate inflates the layout, sets up the action bar and tab pager,
 * then setData reads the line name and the "-"-separated "time" field to build one tab label and
 * one empty list page per terminus. The pager reports each shown page to onPageChangeListener,
 * which fills that page from the "stations" object; page 0 is filled once at the end of setData.
 * The json field is set in setData and read by every later page fill.
 */
package com.zenbefen.android.main.bus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.adapter.NavigationAdapter2;
import com.zenbefen.android.main.adapter.NewsViewPagerAdapter;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BusLineResultActivity extends BaseActivity implements
		TagViewPagerLayout4.OnViewPagerScrollListener {

	/**
	 * Root of the inflated layout; getViews looks up the pager inside it.
	 */
	private View mConvertView;
	private LayoutInflater mInflater;

	private TagViewPagerLayout4 mTagViewPager;
	private ArrayList<String> tagList = new ArrayList<String>();
	private List<View> views = new ArrayList<View>();

	/**
	 * Keyed by page index, the same index the pager reports and that setPagerDate uses to pick
	 * both the list and the "stations" key.
	 */
	private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();
	/**
	 * Adapter last built for each page; a page shown again gets a new adapter that replaces its
	 * entry.
	 */
	private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, MyAdapter>();

	private String data;
	private JSONObject json;

	/**
	 * Page selected right after the adapters are set; it stays 0 in this class, so the first
	 * direction opens first.
	 */
	private int mCIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		mConvertView = mInflater.inflate(R.layout.bus_line_result, null);
		setContentView(mConvertView);
		initActionBar();
		getViews();
		// Any parse failure in setData is logged and reported here; it leaves the pager without
		// tabs or pages.
		data = getIntent().getStringExtra("data");
		try {
			setData();
		} catch (Exception e) {
			Log.e("cz", "BusLineResultActivity setData e = " + e, e);
			showToast(com.zenbefen.base.library.R.string.load_failure);
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20.0f);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only ACTION_ID is handled, by going back; other menu ids are ignored.
		switch (mid) {

		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;

		default:
			break;
		}
	}

	private void getViews() {
		mTagViewPager = (TagViewPagerLayout4) mConvertView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
	}

	private void setData() throws Exception {
		// Throws JSONException if the payload lacks a "data" object or its "0" entry, which
		// onCreate catches; that first entry holds the line's name, time and stations.
		JSONObject obj = new JSONObject(data).getJSONObject("data");
		JSONObject object = obj.getJSONObject("0");
		String name = JsonUtil.parseJsonBykey(object, "name");
		// An empty name leaves the title unchanged.
		if (!TextUtils.isEmpty(name)) {
			actionBar.setTitle(name);
		}
		// For example "A-B" gives two directions: tabs "开往  B" then "开往  A", and two pages.
		String[] times = JsonUtil.parseJsonBykey(object, "time").split("-");
		int width = Variable.WIDTH / times.length;
		new LinearLayout.LayoutParams(width, dip2px(3));
		for (int i = 0, len = times.length; i < len; i++) {
			// each direction's tab is labelled with the terminus at the other end; a line whose
			// time has no "-" runs one way, to its only terminus
			if (i == 0) {
				tagList.add("开往  " + times[(i + 1) % len]);
			} else if (i == 1) {
				tagList.add("开往  " + times[i - 1]);
			}
			// Each direction gets its own inflated page and list, stored under index i so
			// setPagerDate can find it later.
			View view = getLayoutInflater().inflate(R.layout.bus_line_result_pager, null);
			XListView mListView = (XListView) view.findViewById(R.id.list_view);
			mListMap.put(i, mListView);
			views.add(view);
		}
		NavigationAdapter2 tag_adapter = new NavigationAdapter2(mContext, tagList);
		mTagViewPager.setTagAdapter(tag_adapter);

		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(views);
		mTagViewPager.setViewPagerAdapter(adapter);
		mTagViewPager.mViewPager.setCurrentItem(mCIndex);
		// A missing "stations" object throws here, after the tabs and pages are already set, so
		// onCreate reports the failure over a pager with empty pages.
		json = obj.getJSONObject("stations");
		// Fills the first page directly; other pages are filled when onPageChangeListener reports
		// them.
		setPagerDate(0);
	}

	/**
	 * Page index maps to "stations" key index + 1: page 0 reads "1", page 1 reads "2". The value
	 * is a comma-separated stop list, e.g. "X,Y,Z" gives three rows numbered 1 to 3. Any
	 * exception, such as an index with no page, is logged at debug level and the page stays as it
	 * was.
	 */
	private void setPagerDate(int index) {
		try {
			XListView mListView = mListMap.get(index);
			String[] items = JsonUtil.parseJsonBykey(json, (index + 1) + "").split(",");
			MyAdapter adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Pull-to-load and pull-to-refresh are turned off; the whole list comes from the one
			// string.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
			mAdapterMap.put(index, adapter);
		} catch (Exception e) {
			Log.d("cz", "BusLineResultActivity setPager e = " + e);
		}
	}

	/**
	 * Adapts the stop names of one direction; getItem and getItemId return fixed values, so rows
	 * depend only on position.
	 */
	private class MyAdapter extends BaseAdapter {

		private String[] list;

		public MyAdapter(String[] list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.length;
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
			ViewHolder holder;
			// A new row is inflated only when the list has none to reuse; its views are kept in a
			// ViewHolder tag so recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bus_line_result_list_item, null);
				holder.index = (TextView) convertView.findViewById(R.id.list_item_index);
				holder.name = (TextView) convertView.findViewById(R.id.list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stop numbers are 1-based, so position 0 shows 1.
			holder.index.setText(String.valueOf(position + 1));
			holder.name.setText(list[position]);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView index;
		TextView name;
	}

	/**
	 * Converts dp to pixels, rounding to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, i.e.
	 * 5 px.
	 */
	private int dip2px(float dipValue) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) (dm.density * dipValue + 0.5f);
	}

	@Override
	public void onPageChangeListener(int index) {
		setPagerDate(index);
		if (index == 0) {
			mCanL2R = true;
		} else {
			mCanL2R = false;
		}
	}

}
