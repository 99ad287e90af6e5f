/*
 * Bottom sheet with take-photo, pick-picture and cancel entries that reports the tapped entry to
 * an OnSelectedListener as key 0, 1 or 2. showPopupWindow dims the host activity to 0.7 alpha,
 * restores full opacity on dismiss, makes Back close the sheet, and then shows it at the bottom of
 * the parent. A tap never closes the sheet by itself, so the listener must call dismissPopupWindow
 * when it wants the sheet gone.
 */
package com.zenbefen.android.factory.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

public class SelectPicturePopupWindow extends ModXXBasePopupWindow implements View.OnClickListener {

	private TextView takePhotoBtn, pickPictureBtn, cancelBtn;

	private OnSelectedListener mOnSelectedListener;
	
	/**
	 * Receives the clicked view and a key: 0 for take photo, 1 for pick picture, 2 for cancel.
	 */
	public interface OnSelectedListener{
		public void OnSelected(View view ,int key);
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		mOnSelectedListener = onSelectedListener;
	}

	public SelectPicturePopupWindow(Context context) {
		super(context);
		init();
	}

	@Override
	protected void initFirst() {
		// A background that draws no image, paired with the outside-touchable flag below, lets
		// touches outside the sheet close it.
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	protected View setContentView() {
		return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_picture_selector_layout, null);
	}

	@Override
	protected void initView() {
		takePhotoBtn = (TextView) findViewById(R.id.picture_selector_take_photo_btn);
		pickPictureBtn = (TextView) findViewById(R.id.picture_selector_pick_picture_btn);
		cancelBtn = (TextView) findViewById(R.id.picture_selector_cancel_btn);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initListener() {
		takePhotoBtn.setOnClickListener(this);
		pickPictureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	protected void initOther() {
		
	}

	public void showPopupWindow(final Activity activity , View parent){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dimming is applied to the activity window's attributes before the sheet appears.
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		// This replaces any dismiss listener set earlier, since PopupWindow holds only one, so the
		// restore to 1.0 alpha runs however the sheet is closed.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// Returning true for Back consumes the key so the activity does not also handle it; every
		// other key returns false and passes through.
		root_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissPopupWindow();
					return true;
				}
				return false;
			}
		});
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismissPopupWindow(){
		dismiss();
	}

	@Override
	public void onClick(View view) {
		// Dispatches by resource id; with no listener, a tap on any of the three entries does
		// nothing.
		int id = view.getId();
		if (id == R.id.picture_selector_take_photo_btn) {
			if (mOnSelectedListener != null) {
				mOnSelectedListener.OnSelected(view,0);
			}

		} else if (id == R.id.picture_selector_pick_picture_btn) {
			if (mOnSelectedListener != null) {
				mOnSelectedListener.OnSelected(view,1);
			}
		}else if(id == R.id.picture_selector_cancel_btn){
			if(mOnSelectedListener != null){
                mOnSelectedListener.OnSelected(view, 2);
			}
		}
	}
}
