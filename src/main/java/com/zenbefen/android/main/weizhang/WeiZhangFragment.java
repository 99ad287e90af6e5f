/*
 * Lists the vehicles saved in the violation-query history and lets the user reopen, add or delete
 * them. The history is one database record under GET_WEIZHANG_URL holding comma-terminated
 * "type:code:drv" entries. loadDataFromDB parses it into list on every onResume, so entries added
 * in WeiZhangAddActivity appear on return. When no record exists as the view is built, the add
 * screen opens at once, and a static reference to the latest instance lets that screen close this
 * one through finishWeiZhangFragment.
 */
package com.zenbefen.android.main.weizhang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.WeiZhangHistoryBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章信息
 * @ClassName: WeiZhangFragment 
 */
public class WeiZhangFragment extends BaseFragment {
	
	/**
	 * Database key of the history record, used by both this fragment and WeiZhangAddActivity.
	 */
	public static final String GET_WEIZHANG_URL = "getWeiZhangHistory";
	/**
	 * Menu id of the add button registered in initActionBar and matched in onMenuClick.
	 */
	public static final int mid = 103;
	private LayoutInflater mInflater;
	private ListView mListView;
	private List<WeiZhangHistoryBean> list = new ArrayList<WeiZhangHistoryBean>();
	/**
	 * Set each time a content view is built, so it points at the most recent instance and, being
	 * static, outlives it.
	 */
	private static WeiZhangFragment weizhangFragment;
	
	
	public WeiZhangFragment() {
		super();
	}

	public WeiZhangFragment(String title) {
		super(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		weizhangFragment = this;
		mParentView = inflater.inflate(R.layout.weizhang_history_layout, null);
		initBaseViews();
		initView();
		// A missing record means no saved vehicles, so the add screen opens straight away; that
		// screen's goBack closes this fragment if the user leaves without saving.
		DBDetailBean bean = BaseUtil.find(fdb, DBDetailBean.class, GET_WEIZHANG_URL);
		if (bean == null) {
			startActivity(new Intent(mContext, WeiZhangAddActivity.class));
		}
		return mParentView;
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.addMenu(mid, R.drawable.add_selected_img);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity)mContext).goBack();
			break;
		case WeiZhangFragment.mid:
			startActivity(new Intent(mContext, WeiZhangAddActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		mListView = (ListView) mParentView.findViewById(R.id.listView);
	}
	
	/**
	 * Each entry must have three colon-separated fields; a shorter one throws
	 * ArrayIndexOutOfBoundsException, which is not caught here. Example: "A:123:9,C:456:7," yields
	 * two beans, because split drops the trailing empty piece.
	 */
	private void loadDataFromDB() {
		list.clear();
		DBDetailBean bean = BaseUtil.find(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
		if (bean != null) {
			findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
			String[] car_array = bean.getData().split(",");
			for (String s : car_array) {
				String[] car_info = s.split(":");
				WeiZhangHistoryBean b = new WeiZhangHistoryBean();
				b.setType(car_info[0]);
				b.setCode(car_info[1]);
				b.setDrv(car_info[2]);
				list.add(b);
			}
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(new WeiZhangHistoryAdapter());
		} else {
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			// Clearing the adapter as well as hiding the list leaves no stale rows after the last
			// entry is deleted.
			mListView.setAdapter(null);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same rebuild as in WeiZhangAddActivity: entries whose plate equals code, ignoring case, are
	 * dropped, an empty remainder deletes the record, and exceptions are swallowed.
	 */
	private void deleteWeiZhangHistory(String code) {
		try {
			DBDetailBean bean = BaseUtil.find(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
			String[] car_array = bean.getData().split(",");
			String temp_data = "";
			for (String s : car_array) {
				String[] car_info_array = s.split(":");
				if (!car_info_array[1].equalsIgnoreCase(code)) {
					temp_data += car_info_array[0] + ":" + car_info_array[1] + ":" + car_info_array[2] + ",";
				}
			}
			if (TextUtils.isEmpty(temp_data)) {
				BaseUtil.delete(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
			} else {
				BaseUtil.save(fdb, DBDetailBean.class, temp_data, WeiZhangFragment.GET_WEIZHANG_URL);
			}
		} catch (Exception e) {}
		
		// The list refresh runs 200 ms later through a Handler on the calling thread, after the
		// dialog's click handler has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataFromDB();
			}
		}, 200);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadDataFromDB();
	}
	
	/**
	 * Does nothing if no instance has built its view; otherwise it calls goBack on that instance's
	 * activity, which must be a BaseActivity.
	 */
	public static void finishWeiZhangFragment() {
		if (weizhangFragment != null) {
			((BaseActivity)weizhangFragment.getActivity()).goBack();
		}
	}
	
	/**
	 * getItem and getItemId return fixed placeholder values, and rows are read straight from list
	 * by position.
	 */
	private class WeiZhangHistoryAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.weizhang_history_item, null);
				holder.mCode = (TextView) convertView.findViewById(R.id.code);
				holder.mType = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WeiZhangHistoryBean bean = list.get(position);
			
			// The plate is shown with a fixed prefix, while the stored code excludes it; the same
			// bare code is passed to the result screen and used for deletion.
			holder.mCode.setText("苏D" + bean.getCode());
			holder.mType.setText(bean.getType());
			
			// Listeners are attached again on every bind, so a recycled row acts on its current
			// bean and not on the one it first showed.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The confirmation deletes every entry with this plate, not just this row,
					// because deletion matches on code alone.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定删除该查询记录？");
					builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteWeiZhangHistory(bean.getCode());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WeiZhangResultActivity.class);
					intent.putExtra("type", bean.getType());
					intent.putExtra("code", bean.getCode());
					intent.putExtra("drv", bean.getDrv());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView mCode;
			TextView mType;
		}
	}
}
