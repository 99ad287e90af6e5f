/*
 * Shows a full-screen ad image read from ad.png in the ad directory, reusing the welcome layout
 * with its welcome part hidden. onCreate sets up the views before loading the image. Tapping the
 * download button copies the file into the file directory and refreshes the gallery. Tapping the
 * ad area opens the saved link, if there is one, and closes the screen. The decoded bitmap is kept
 * in a field and recycled in onDestroy.
 */
package com.zenbefen.android.main.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 启动页的美图广告
 */
public class AdActivity extends BaseActivity implements View.OnClickListener
{
	private FrameLayout mWelcomeLayout;
	private FrameLayout mAdLayout;
	private ImageView mAdImg;
	private ImageView mAdDownloadBtn;
	
	private Bitmap mAdBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		actionBar.setVisibility(View.GONE);

		// initViews must run first, because displayAd puts the bitmap into mAdImg, which is null
		// until it is found.
		initViews();
		displayAd();
	}
	

	private void displayAd() {
		File file = new File(Variable.AD_PATH, "ad.png");
		try {
			InputStream is = new FileInputStream(file);
			try {
				mAdBitmap = BaseUtil.getBackgroundResouceBitMap(is);
			} finally {
				try {
					// A failed close is ignored, so an image that was already decoded is still
					// shown.
					is.close();
				} catch (Exception e) {
				}
			}
			mAdImg.setImageBitmap(mAdBitmap);
		} catch (Exception e) {
			showToast("加载美图出现了小小的错误，请稍后重试:(");
			BaseUtil.e("加载美图失败了:" + e);
			finish();
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The bitmap stays null if loading failed. Setting it to null after recycling stops later
		// use of the recycled bitmap.
		if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
			mAdBitmap.recycle();
			mAdBitmap = null;
		}
	}


	private void initViews() {
		mWelcomeLayout = (FrameLayout) findViewById(R.id.welcome_layout);
		mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
		mAdImg = (ImageView) findViewById(R.id.ad_img);
		mAdDownloadBtn = (ImageView) findViewById(R.id.ad_download);

		mWelcomeLayout.setVisibility(View.GONE);
		mAdLayout.setVisibility(View.VISIBLE);
		
		mAdDownloadBtn.setOnClickListener(this);
		mAdLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ad_download) {
			// The current time in milliseconds gives a new name for each save, so a time of 1234
			// gives 1234.png.
			String path = System.currentTimeMillis() + ".png";
			FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, path);
			showToast("图片已保存到" + Variable.FILE_PATH + path);
			BaseUtil.updateGallery(mContext, Variable.FILE_PATH + path);
		} else if(id == R.id.ad_layout) {
			SharedPreferenceService sp = SharedPreferenceService.getInstance(AdActivity.this);
			String link = sp.get("AD_LINK", "");
			// With no stored link, tapping the ad does nothing and the activity stays open.
			if(!TextUtils.isEmpty(link)) {
				GotoUtil.goWhich(AdActivity.this, null, null, null, link);
				finish();
			}
			
		}

	}

	@Override
	public void goBack() {
		// Closes the screen and plays a fade-in and slide-out-right transition.
		finish();
		overridePendingTransition(com.zenbefen.base.library.R.anim.anim_fade_in,
				com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
	}
}
