/*
 * Keeps a static handle to the running application and sets up the image loader once at startup.
 * It also holds one recorded main activity and an exit flag, which setActivity clears and exitApp
 * sets.
 */
package com.zenbefen.android.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：保存全局实例和主界面，初始化图片加载器，记录是否选择了退出应用（各个BaseActivity在onStart中据此结束自己）。
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BaseApplication instance;

	private Activity mActivity;
	private boolean mIsExitApp = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Done at application start so the loader is configured before any screen uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 记录主界面，并清除退出标记
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
		mIsExitApp = false;
	}

	/**
	 * 退出应用：结束记录的主界面，其余界面在显示时结束
	 */
	public void exitApp() {
		// The flag stays set until the next setActivity call, so activities that start after an
		// exit still see it.
		mIsExitApp = true;
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
		}
		// Cleared even when the activity was already finishing, so no reference to it is kept.
		mActivity = null;
	}

	public boolean isExitApp() {
		return mIsExitApp;
	}
}
