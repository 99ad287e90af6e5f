/*
 * Splash screen: after the subclass's init, it shows the welcome image, then after two seconds
 * either shows a saved advertisement image or routes on at once. Routing goes to startGuide on
 * first open and to go2Main otherwise, through the same check in the delayed runnable and in the
 * GOMAIN_MSG handler. The advertisement stays for AD_TIME seconds from preferences and can be
 * saved to the gallery. While the activity lives, a receiver ends the whole process when system
 * dialogs are closed; finish unregisters it.
 */
package com.zenbefen.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.zenbefen.android.base.listener.OnClickEffectiveListener;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.base.library.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 继承自cn.jpush.android.api.InstrumentedActivity
 * 
 * */
public abstract class BaseWelcomeActivity extends InstrumentedActivity {
	private Context mContext;

	/**
	 * setWelcomeImg uses mWelcomImg, which initViews sets after init() has run, so these setters
	 * work only once onCreate has passed initViews.
	 */
	private ImageView mWelcomImg, mAdImg, mAdDownloadBtn;
	private FrameLayout mWelcomeLayout, mAdLayout;

	public static final int GOMAIN_MSG = 1;

	private Bitmap mWelcomeBitmap;

	private SharedPreferenceService mSharedPreferenceService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must be set before initViews looks up its ids, and displayWelcome needs those
		// views.
		setContentView(R.layout.welcome);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		init();
		initViews();
		displayWelcome();
		initUmeng();
		// Registered here and unregistered in finish.
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mReceiver, mFilter);
	}

	private void initViews() {
		mWelcomeLayout = (FrameLayout) findViewById(R.id.welcome_layout);
		mWelcomImg = (ImageView) findViewById(R.id.welcome_bg_img);

		mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
		mAdImg = (ImageView) findViewById(R.id.ad_img);
		mAdDownloadBtn = (ImageView) findViewById(R.id.ad_download);

		mAdImg.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				setAdImgOnClick();
			}
		});
		mAdDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The millisecond clock gives each save a new file name, so two saves a second
				// apart do not overwrite each other.
				String picName = System.currentTimeMillis() + ".png";
				FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, picName);
				showToast("图片已保存到" + Variable.FILE_PATH + picName);
				BaseUtil.updateGallery(mContext, Variable.FILE_PATH + picName);
			}
		});
	}

	public void setWelcomeImg(int id) {
		mWelcomImg.setImageResource(id);
	}

	public void setWelcomeImg(Drawable drawable) {
		mWelcomImg.setImageDrawable(drawable);
	}

	public void setWelcomeImg(Bitmap bitmap) {
		mWelcomImg.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash recreated (say, turned) must not go on twice: this instance's pending steps go with it.
		mHandler.removeCallbacksAndMessages(null);
		if (mWelcomeBitmap != null && !mWelcomeBitmap.isRecycled()) {
			mWelcomeBitmap.recycle();
			mWelcomeBitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsFinishWelcome = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages and the splash
	 * runnables run on the UI thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GOMAIN_MSG:
				// When the flag is set the message only clears the first-open flag and does not
				// navigate; otherwise it routes like the splash runnable.
				if (mIsFinishWelcome) {
					if (Variable.IS_FIRST_OPEN)
						Variable.IS_FIRST_OPEN = false;
				} else {
					if (Variable.IS_FIRST_OPEN) {
						startGuide();
					} else {
						go2Main();
					}
				}
				break;
			}
		}
	};
	private boolean mIsFinishWelcome = false;

	private void displayWelcome() {
		mWelcomeLayout.setVisibility(View.VISIBLE);
		mAdLayout.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The file is checked when the two seconds have passed, not when the runnable was
				// posted.
				if (FileHelper.fileExist(Variable.AD_PATH, "ad.png")) {
					displayAddPicture();
				} else {
					if (Variable.IS_FIRST_OPEN) {
						startGuide();
					} else {
						go2Main();
					}
				}
			}
		}, 2000);
	}

	protected void displayAddPicture() {
		Animation anim_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in);
		Animation anim_fade_out = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_out);
		mWelcomeLayout.setVisibility(View.GONE);
		mWelcomeLayout.setAnimation(anim_fade_out);
		mAdLayout.setVisibility(View.VISIBLE);
		mAdLayout.setAnimation(anim_fade_in);

		File file = new File(Variable.AD_PATH, "ad.png");
		// AD_TIME is stored as a string of seconds; "5" gives a 5000 ms delay, and a value that
		// does not parse leaves the default of 3 seconds.
		String time = mSharedPreferenceService.get("AD_TIME", "3");
		try {
			InputStream is = new FileInputStream(file);
			Bitmap bitmap;
			try {
				bitmap = BaseUtil.getBackgroundResouceBitMap(is);
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			mAdImg.setImageBitmap(bitmap);
			int displayTime = 3;
			try {
				displayTime = Integer.parseInt(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessageDelayed(GOMAIN_MSG, displayTime * 1000);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, routing happens at once with no display delay.
			mHandler.sendEmptyMessage(GOMAIN_MSG);
		}
	}

	protected abstract void go2Main();

	protected abstract void startGuide();

	protected abstract void setAdImgOnClick();

	protected abstract void init();

	private void initUmeng() {
		MobclickAgent.updateOnlineConfig(this);
	}

	public void showToast(String Msg) {
		Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resourceID) {
		Toast.makeText(mContext, resourceID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 键盘处理事件
	 * 
	 * @see android.app.Activity#onKeyDown(int,
	 *      android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		// Returns false for every key without calling the superclass.
		return false;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This broadcast comes, for example, when the user presses Home; analytics are told
			// first, then the process ends, so leaving the splash does not resume it later.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				MobclickAgent.onKillProcess(mContext);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};

	@Override
	public void finish() {
		// The receiver is released here rather than in onDestroy.
		unregisterReceiver(mReceiver);
		super.finish();
	}

}
