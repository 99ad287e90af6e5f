/*
 * Splash screen that fills in the hooks of BaseWelcomeActivity. init posts startup work to the
 * thread's message queue: it clears the saved audio playback state, then runs InitUtil with this
 * app's icon, channel string and raw resource. go2Main and startGuide first restore the status
 * bar, then start the next screen and finish this one; setAdImgOnClick opens the main screen and
 * any saved ad link.
 */
package com.zenbefen.android.main.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zenbefen.android.base.BaseWelcomeActivity;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.InitUtil;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.guide.GuideNoAnimActivity;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;

public class WelcomeActivity extends BaseWelcomeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWelcomeImg(R.drawable.welcome_bg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void init() {
        // Posted rather than run inline, so this work runs on a later pass of the current thread's
        // message loop after init returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            	initAudioInfo();
                InitUtil.init(WelcomeActivity.this, R.drawable.appicon, R.string.umeng_channel, R.raw.system, false);
            }
        });
    }
	
	@Override
	protected void go2Main() {
		showStausBar();

		// If starting MainActivity throws, the error is logged under the tag "cz" and finish is
		// skipped, so the splash stays open.
		try {
			Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
			finish();
		} catch (Exception e) {
			BaseUtil.e("cz",getClass()+" e = "+e);
			e.printStackTrace();
		}
	}

	@Override
	protected void startGuide() {
		showStausBar();
		Intent intent = new Intent(this, GuideNoAnimActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The main screen always starts and pending message 1 on mHandler is dropped. When an ad link
	 * is saved, the link opens on top.
	 */
	@Override
	protected void setAdImgOnClick() {
		String link = SharedPreferenceService.getInstance(this).get(
				"AD_LINK", "");
		Intent transIntent = new Intent(this, com.zenbefen.android.main.MainActivity.class);
		startActivity(transIntent);
		mHandler.removeMessages(1);
		if (!TextUtils.isEmpty(link)) {
			GotoUtil.goWhich(this, null, null, null, link);
		}
		finish();
	}
	
	/**
	 * Resets every saved vod_ and live_ playback key: text values to empty, both positions to -1
	 * and the live zone to 0.
	 */
	private void initAudioInfo() {
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		
		mSharedPreferenceService.put("vod_play_id", "");
    	mSharedPreferenceService.put("vod_play_name", "");
    	mSharedPreferenceService.put("vod_play_position", -1);
    	mSharedPreferenceService.put("vod_play_program", "");
    	mSharedPreferenceService.put("vod_play_state", "");
    	mSharedPreferenceService.put("vod_play_url", "");
    	mSharedPreferenceService.put("live_play_url", "");
    	mSharedPreferenceService.put("live_play_state", "");
    	mSharedPreferenceService.put("live_play_name", "");
    	mSharedPreferenceService.put("live_play_program", "");
    	mSharedPreferenceService.put("live_play_id", "");
    	mSharedPreferenceService.put("live_play_position", -1);
    	mSharedPreferenceService.put("live_play_zone", 0);
	}

	private void showStausBar(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		// Clears FLAG_FULLSCREEN and then FLAG_LAYOUT_NO_LIMITS, so the status bar is shown again
		// before the next screen starts.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
