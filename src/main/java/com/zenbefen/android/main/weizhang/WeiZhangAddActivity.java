/*
 * Collects a vehicle's type, plate number and engine number, then opens the violation result
 * screen and records the vehicle in a locally stored history string. Tapping the type button shows
 * a progress dialog and fetches the type list over Volley. The response fills a list inside a
 * prebuilt dialog, and picking a row copies its name onto the button. The history is one database
 * record keyed by WeiZhangFragment.GET_WEIZHANG_URL, holding comma-terminated "type:code:drv"
 * entries that WeiZhangFragment reads back. Leaving this screen while that record is still absent
 * also closes the fragment.
 */
package com.zenbefen.android.main.weizhang;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.CarStyleBean;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.garriza.android.changzhou.R;

import java.util.List;
import java.util.Locale;

public class WeiZhangAddActivity extends BaseActivity {
	
	private Button mCarStyleButton;
	private Button mConfirmButton;
	private EditText mCarNumEditText;
	private EditText mEngNumEditText;
	/**
	 * Vehicle types from the last successful fetch; it is null until the first response arrives,
	 * and the row-click handler indexes into it.
	 */
	private List<CarStyleBean> list;
	private LayoutInflater mInflater;
	private Dialog dialog;
	private TextView mListTitle;
	private ListView mListView;
	private View view;
	private ProgressDialog myProgressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_layout);
		initActionBar();
		initBaseViews();
		initView();
		setListener();
	}
	
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("添加车辆");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity)mContext).goBack();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		mInflater = getLayoutInflater();
		mCarStyleButton = (Button) findViewById(R.id.car_style_button);
		mConfirmButton = (Button) findViewById(R.id.button);
		mCarNumEditText = (EditText) findViewById(R.id.car_num_editText);
		mEngNumEditText = (EditText) findViewById(R.id.eng_num_editText);
		view = mInflater.inflate(R.layout.dialog_list_layout, null);
		mListTitle = (TextView) view.findViewById(R.id.dialog_title);
		mListView = (ListView) view.findViewById(R.id.dialog_listView);
		mListTitle.setText("请选择车型");
		dialog = new Dialog(this, com.zenbefen.base.library.R.style.dialog);
		// Integer division runs first, so a 1080×1920 screen gives a 720×1280 dialog; the view is
		// inflated once and reused for every fetch.
		dialog.setContentView(view, new ViewGroup.LayoutParams(Variable.WIDTH / 3 * 2, Variable.HEIGHT / 3 * 2));
		dialog.setCanceledOnTouchOutside(true);
		
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage("正在查询...");
		
	}
	
	private void setListener() {
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before the emptiness test, so whitespace-only input is
				// rejected; the type button's current text is passed without any check.
				if (mCarNumEditText.getText().toString().trim().length() == 0) {
					showToast("车牌号不能为空");
				} else if (mEngNumEditText.getText().toString().trim().length() == 0) {
					showToast("发动机号不能为空");
				} else {
					startSearch(mCarStyleButton.getText().toString(), mCarNumEditText.getText().toString().trim(), mEngNumEditText.getText().toString().trim());
					// finish() inside startSearch does not stop this handler, so checkCar still
					// runs and saves the entry after the result screen is launched.
					checkCar(mCarStyleButton.getText().toString(), mCarNumEditText.getText().toString().trim(), mEngNumEditText.getText().toString().trim());
				}
			}
		});
		
		mCarStyleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myProgressDialog.show();
				loadCarStyleFromNet();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				mCarStyleButton.setText(list.get(position).getName());
			}
		});
	}
	
	private void loadCarStyleFromNet() {
		String url = BaseUtil.getUrl("violation_sort.php", null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The progress dialog is dismissed either by showResultDialog on success or by the
				// error listener, so it closes on both outcomes.
				list = JsonUtil.getCarStyleList(response);
				showResultDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				myProgressDialog.dismiss();
				showToast("查询失败, 稍后重试");
			}
		});
		queue.add(request);
	}
	
	/**
	 * The extras keys type, code and drv are the same ones WeiZhangFragment uses when it reopens a
	 * saved entry.
	 */
	private void startSearch(String car_style, String car_num, String eng_num) {
		Intent intent = new Intent(this, WeiZhangResultActivity.class);
		intent.putExtra("type", car_style);
		intent.putExtra("code", car_num);
		intent.putExtra("drv", eng_num);
		startActivity(intent);
		finish();
	}
	
	private void showResultDialog() {
		myProgressDialog.dismiss();
		mListView.setAdapter(new CarStyleAdapter(list));
		dialog.show();
		view.setAnimation(AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_fade_in));
	}
	
	/**
	 * Appends the vehicle to the history record, first stripping any entry with the same plate so
	 * that the newest details replace it. Example: the stored value "A:123:9,B:456:8," with input
	 * C/456/7 becomes "A:123:9," and then "A:123:9,C:456:7,".
	 */
	private void checkCar(String type, String code, String drv) {
		DBDetailBean bean = BaseUtil.find(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
		if (bean == null) {
			BaseUtil.save(fdb, DBDetailBean.class, type + ":" + code + ":" + drv + ",", WeiZhangFragment.GET_WEIZHANG_URL);
		} else {
			// contains is a case-insensitive substring test on the whole string, so it can also
			// match a plate inside another field; deleteWeiZhangHistory then compares plates
			// exactly and may remove nothing.
			if (bean.getData().toLowerCase(Locale.ROOT).contains(code.toLowerCase(Locale.ROOT))) {
				deleteWeiZhangHistory(code);
				// reload so the removed entry is not written back
				bean = BaseUtil.find(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
			}
			// The reloaded record is null when the removed entry was the only one, because the
			// delete path drops the whole record; the new entry then starts a fresh string.
			String history = bean == null ? "" : bean.getData();
			BaseUtil.save(fdb, DBDetailBean.class, history + type + ":" + code + ":" + drv + ",", WeiZhangFragment.GET_WEIZHANG_URL);
		}
	}
	
	/**
	 * Rebuilds the record without the entries whose plate equals code, ignoring case. split(",")
	 * drops the trailing empty piece, so the final comma adds no entry. Any exception, such as a
	 * missing record or an entry with fewer than three fields, is swallowed and leaves the record
	 * unchanged.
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
			// An empty remainder deletes the record instead of saving an empty string, and the
			// null checks elsewhere read a missing record as no history.
			if (TextUtils.isEmpty(temp_data)) {
				BaseUtil.delete(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
			} else {
				BaseUtil.save(fdb, DBDetailBean.class, temp_data, WeiZhangFragment.GET_WEIZHANG_URL);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void goBack() {
		super.goBack();
		// A record that is still missing after going back means no vehicle was saved, so the
		// fragment that opened this screen is closed too rather than left showing an empty list.
		DBDetailBean bean = BaseUtil.find(fdb, DBDetailBean.class, WeiZhangFragment.GET_WEIZHANG_URL);
		if (bean == null) {
			WeiZhangFragment.finishWeiZhangFragment();
		}
	}
	
	private class CarStyleAdapter extends BaseAdapter {
		
		private List<CarStyleBean> list;
		
		public CarStyleAdapter(List<CarStyleBean> list) {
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
			// Ids must be numeric strings; otherwise Long.parseLong throws NumberFormatException.
			return Long.parseLong(list.get(position).getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.car_style_list_item, null);
				holder.style_name = (TextView) convertView.findViewById(R.id.car_style_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarStyleBean bean = list.get(position);
			holder.style_name.setText(bean.getName());
			return convertView;
		}

		class ViewHolder {
			TextView style_name;
		}
	}
}
