/*
 * Shows a bottom-anchored popup for one weather index, with its name, hint, description and image
 * taken from the launching Intent. onCreate sets the enter animation, inflates the layout, hides
 * the inherited action bar and builds the image options. It then runs setFullScreen,
 * getIntentData, initViews and showDataToViews in that order, because showDataToViews needs both
 * the extras and the bound views. The image comes from a URL through the inherited loader, or else
 * from a bundled drawable chosen by the index name. goBack closes the popup with an exit
 * animation, and onStop cancels queued work tied to this activity.
 */
package com.zenbefen.android.main.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.base.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class WeatherIndexActivity extends BaseActivity {

	private String mName;
	private String mHint;
	private String mDes;
	private String mImgUrl;

	private TextView mNameTv;
	private TextView mHintTv;
	private ImageView mImageIv;
	private TextView mDesTv;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(com.garriza.android.changzhou.R.layout.weather_index_layout);
		actionBar.setVisibility(View.GONE);
		// The loading drawable is shown while the image is pending, when the URI is empty and when
		// loading fails. Images are cached in memory and on disc and scaled exactly to the view.
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(com.garriza.android.changzhou.R.drawable.weather_icon_loading)
		.showImageForEmptyUri(com.garriza.android.changzhou.R.drawable.weather_icon_loading)
		.showImageOnFail(com.garriza.android.changzhou.R.drawable.weather_icon_loading)
		.cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();		
		setFullScreen();
		getIntentData();
		initViews();
		showDataToViews();
	}

	private void setFullScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// The window spans Variable.WIDTH and sits on the bottom edge, which matches the
		// push-from-bottom animations.
		lp.width = Variable.WIDTH;
		lp.gravity = Gravity.BOTTOM;

		getWindow().setAttributes(lp);
	}

	private void getIntentData() {
		Intent it = getIntent();
		// Each extra is null when the caller did not supply it.
		mName = it.getStringExtra("name");
		mHint = it.getStringExtra("hint");
		mDes = it.getStringExtra("des");
		mImgUrl = it.getStringExtra("img");
	}

	private void initViews() {
		mNameTv = (TextView) findViewById(com.garriza.android.changzhou.R.id.weather_index_name);
		mHintTv = (TextView) findViewById(com.garriza.android.changzhou.R.id.weather_index_hint);
		mDesTv = (TextView) findViewById(com.garriza.android.changzhou.R.id.weather_index_des);
		mImageIv = (ImageView) findViewById(com.garriza.android.changzhou.R.id.weather_index_img);
	}

	private void showDataToViews() {
		// The null checks keep the layout's default text for any extra that is missing.
		if (mName != null) {
			mNameTv.setText(mName);
		}

		if (mHint != null) {
			mHintTv.setText(mHint);
		}

		if (mDes != null) {
			mDesTv.setText(mDes);
		}

		// TextUtils.isEmpty treats null and "" alike. Without a URL, the drawable is chosen by an
		// exact match on the name, and a name that matches none of the fixed labels leaves the
		// image view unchanged.
		if (!TextUtils.isEmpty(mImgUrl)) {
			loader.displayImage(mImgUrl, mImageIv,options);
		} else {
			if (TextUtils.equals(mName, "穿衣指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_dress_popup_2x);
			} else if (TextUtils.equals(mName, "洗车指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_car_washing_popup_2x);
			} else if (TextUtils.equals(mName, "晾晒指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_drying_popup_2x);
			} else if (TextUtils.equals(mName, "运动指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_sports_popup_2x);
			} else if (TextUtils.equals(mName, "雨伞指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_umbrella_popup_2x);
			} else if (TextUtils.equals(mName, "紫外线强度指数")) {
				mImageIv.setImageResource(com.garriza.android.changzhou.R.drawable.weather_index_uvi_popup_2x);
			} 
		}
	}

	@Override
	public void goBack() {
		// finish is called first so that the following transition applies to this close.
		finish();
		overridePendingTransition(com.garriza.android.changzhou.R.anim.slide_null,
				com.garriza.android.changzhou.R.anim.anim_bottom_out);
	}

	@Override
	protected void onStop() {
		// Asks the inherited queue to cancel everything registered under this activity before the
		// activity stops.
		queue.cancelAll(this);
		super.onStop();
	}
}
