/*
 * Screen for entering a water user number: the search button opens WaterQueryDetailActivity with
 * the number as the "userid" extra. The record button drops down the numbers saved through fdb.
 * onResume reloads them each time, so a number saved by the detail screen appears on return.
 * Touching the right-hand drawable of a dropdown entry asks for confirmation, then removes the
 * entry from fdb and from the list. isShow keeps to one confirmation dialog at a time.
 */
package com.zenbefen.android.main.bianming;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.main.bean.WaterQueryUserNumber;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class WaterQueryFragment extends BaseFragment {

	/**
	 * Taken from the "common" argument and stays false when it is absent.
	 */
	private boolean isCommon = false;
	private AutoCompleteTextView actvUserId;
	private Button btnSearch;
	private List<WaterQueryUserNumber> numbers;

	public WaterQueryFragment() {
	}

	public WaterQueryFragment(String tabInfo) {
		super(tabInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("common"))
				isCommon = bundle.getBoolean("common");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View getContentView(LayoutInflater inflater) {
		mParentView = inflater.inflate(R.layout.waterquery_layout, null);
		mInflater = inflater;

		initBaseViews();

		initView();

		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));

		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the saved numbers on every resume, not only once, so entries added elsewhere
		// show up.
		initData();
	}
	
	private void initView(){
		actvUserId = (AutoCompleteTextView) mParentView.findViewById(R.id.actvUserId);
		btnSearch = (Button) mParentView.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenation turns the field's text into a String for the emptiness check.
				String userNumber = "" + actvUserId.getText();
				if(TextUtils.isEmpty(userNumber)){
					showToast("请输入用户号!");
				}else{
					Intent intent = new Intent(getActivity(), WaterQueryDetailActivity.class);
					intent.putExtra("userid", userNumber);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});
	    actvUserId.setDropDownBackgroundResource(R.drawable.waterquery_userid_input);

		mParentView.findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full list of saved numbers even when the field is empty.
				actvUserId.showDropDown();
			}
		});
	}
	
	
	private void initData(){
		numbers = fdb.findAll(WaterQueryUserNumber.class);
		// With nothing saved, no adapter is set, and the field keeps whatever adapter it had.
		if(numbers != null && numbers.size() > 0){
			actvUserId.setAdapter(new ItemAdapter(mContext, R.layout.waterquery_usernumber_item, numbers));
		}
	}
	
	/**
	 * onTouch runs for each motion event of a tap, so delete is called several times. This flag
	 * lets only the first call open a dialog.
	 */
	private boolean isShow = false;
	public void delete(final WaterQueryUserNumber bean)
	{
		if(!isShow){
			isShow = true;
			AlertDialog dialog = MMAlert.showAlert(mContext, "删除该记录吗?", "提示", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cleared here and in the dismiss listener, so a confirm and a cancel both let
					// a new dialog open.
					isShow = false;
					fdb.delete(bean);
					// Removes the entry from the shared list, then builds a new adapter over it so
					// the dropdown shows the change.
					numbers.remove(bean);
					showToast("已删除");
					actvUserId.setAdapter(new ItemAdapter(mContext, R.layout.waterquery_usernumber_item, numbers));
				}
				
			}, null);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShow = false;
				}
			});
		}
		
	}
	
	private class ItemAdapter extends ArrayAdapter<WaterQueryUserNumber>{

		public ItemAdapter(Context context, int resource,
				List<WaterQueryUserNumber> objects) {
			super(context, resource, objects);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WaterQueryUserNumber bean = getItem(position);
			// ArrayAdapter inflates the row layout and binds it. The cast requires that layout to
			// be a TextView.
			final TextView textView = (TextView) super.getView(position, convertView, parent);
			textView.setSingleLine(true);
			textView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					
					// a touch on the right-hand drawable deletes the entry
					int width = textView.getCompoundDrawables()[2].getIntrinsicWidth();
					int cWidth = textView.getWidth();
					int tX = (int) event.getX();
					if (cWidth - tX < (width + 12)) {
						delete(bean);
						result = true;
                    }
					
					// Returning true consumes the touch, so a delete tap does not also pick the
					// entry. False lets normal selection go ahead.
					return result;
				}
			});
			// Label shown as the code followed by the name in parentheses.
			textView.setText(bean.getCode() + "(" + bean.getName() + ")");
			return textView;
		}

	}
}
