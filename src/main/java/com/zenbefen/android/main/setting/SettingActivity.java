/*
 * Settings screen that shows the app version and cache size, toggles push notifications, clears
 * cached data, and opens the guide, about, feedback, rating and share screens. onCreate sets up
 * the action bar, inflates the layout and binds the views in init. initData then fills the version
 * label and schedules a background scan of the external cache directory, whose formatted size is
 * posted back to the label. onResume syncs the push on/off icons with Variable.IS_RECEIVE_NOTIFY,
 * which onClick flips. ClearTask empties the database tables and image caches off the main thread,
 * then resets the shown size.
 */
package com.zenbefen.android.main.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.DBReadedBean;
import com.zenbefen.android.base.bean.ReadArticleDetailBean;
import com.zenbefen.android.base.bean.ReadArticleListBean;
import com.zenbefen.android.base.bean.ReadMagazineBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.guide.GuideNoAnimActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.garriza.android.changzhou.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

import net.tsz.afinal.bitmap.core2.BitmapCommonUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout notifyLayout,clearCacheLayout;
	private ImageView pushOnLayout,pushOFFLayout;
	private Button guideBtn,aboutBtn,feedBackBtn,scoreBtn,recommendToBtn;
	private TextView versionTextView,cacheSizeTextView;
	/**
	 * Static, so the last computed size outlives this activity instance and initData shows it at
	 * once until the delayed rescan replaces it; ClearTask sets it back to 0Byte.
	 */
	private static String TEMP_FILE_CACHE_SIZE = "0Byte";
	/**
	 * Created on the main thread while the instance is constructed, so runnables posted to it from
	 * the worker thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(mContext, "settings");
		mContext = this;
		initActionBar();
		setContentView(R.layout.set_activity);
		// init must follow setContentView because it looks up views in set_activity.
		init();
		initData();
	}

	/**
	 * Styles the inherited action bar with a back icon as action view, the localized title at size
	 * 20, and title and divider colors parsed from color resource strings.
	 */
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(getResources().getString(R.string.setting));
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		if(Variable.IS_RECEIVE_NOTIFY){
			pushOnLayout.setVisibility(View.VISIBLE);
			pushOFFLayout.setVisibility(View.GONE);
		}else {
			pushOnLayout.setVisibility(View.GONE);
			pushOFFLayout.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Registers this activity as click listener for the notify and clear rows and the five
	 * buttons; the version and cache-size labels are display only.
	 */
	private void init() {
		//初始化推送
		notifyLayout = (LinearLayout) findViewById(R.id.setting_notify_btn);
		notifyLayout.setOnClickListener(this);
		pushOnLayout = (ImageView) findViewById(R.id.btn_on_layout);
		pushOFFLayout = (ImageView) findViewById(R.id.btn_off_layout);
		//初始化清除缓存
		clearCacheLayout = (LinearLayout) findViewById(R.id.setting_clear_btn);
		clearCacheLayout.setOnClickListener(this);
		cacheSizeTextView = (TextView) findViewById(R.id.setting_clear_cache_size);
		//初始换新手指引
		guideBtn = (Button) findViewById(R.id.setting_new_lead_btn);
		guideBtn.setOnClickListener(this);
		//初始化关于我们
		aboutBtn = (Button) findViewById(R.id.setting_aboutus_btn);
		aboutBtn.setOnClickListener(this);
		versionTextView = (TextView) findViewById(R.id.setting_version_name);
		//初始化反馈意见
		feedBackBtn = (Button) findViewById(R.id.setting_feedback_btn);
		feedBackBtn.setOnClickListener(this);
		//初始化评分
		scoreBtn = (Button) findViewById(R.id.setting_score_btn);
		scoreBtn.setOnClickListener(this);
		//初始化推荐
		recommendToBtn =  (Button) findViewById(R.id.setting_recommend_btn);
		recommendToBtn.setOnClickListener(this);
	}

	private void initData() {
		// The label is "V " plus the version name, e.g. "V 1.2".
		versionTextView.setText("V "+BaseUtil.getVersionName(mContext));
		cacheSizeTextView.setText(TEMP_FILE_CACHE_SIZE);
		// The Handler was created on the main thread, so this runs there after a 1000 ms delay.
		// The scan of the cache directory runs on a worker thread, and the result is posted back
		// to the main thread to set the TextView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = BitmapCommonUtils.getExternalCacheDir(mContext);
						// getSize returns null if the scan throws, and setText then shows empty
						// text.
						final String size = getSize(file);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Written on the UI thread so the static value and the label
								// change together.
								TEMP_FILE_CACHE_SIZE = size;
								cacheSizeTextView.setText(TEMP_FILE_CACHE_SIZE);
							}
						});
					}
				}).start();
			}
		}, 1000);
	}

	@Override
	public void goBack() {
		finish();
		overridePendingTransition(com.zenbefen.base.library.R.anim.anim_fade_in,
				com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_btn:
			// A fresh ClearTask is created per click because an AsyncTask instance can execute
			// only once; with no storage only a toast is shown.
			if(!BaseUtil.hasStorage()){
				showToast(R.string.no_sdcard);
			}else{
				new ClearTask().execute();
			}
			break;
		case R.id.setting_notify_btn:
			// The flag, the is_receive_notify preference, the push service state and the icons are
			// updated together so the stored value matches what onResume reads.
			if(Variable.IS_RECEIVE_NOTIFY){
				Variable.IS_RECEIVE_NOTIFY = false;
				mSharedPreferenceService.put("is_receive_notify", false);
				JPushInterface.stopPush(mContext);
				pushOnLayout.setVisibility(View.GONE);
				pushOFFLayout.setVisibility(View.VISIBLE);
			}else {
				Variable.IS_RECEIVE_NOTIFY = true;
				mSharedPreferenceService.put("is_receive_notify", true);
				JPushInterface.resumePush(mContext);
				pushOnLayout.setVisibility(View.VISIBLE);
				pushOFFLayout.setVisibility(View.GONE);
			}
			
			break;
		case R.id.setting_new_lead_btn:
			Intent it = new Intent(mContext, GuideNoAnimActivity.class);
			// The extra tells the guide screen it was opened from settings.
			it.putExtra("GuideActivity.isFromSettings", true);
			startActivity(it);
			break;
		case R.id.setting_feedback_btn:
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_aboutus_btn:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.setting_score_btn:
			scoreAction();
			break;
		case R.id.setting_recommend_btn:
			// The share screen gets the recommendation text and app name as content and title
			// extras and opens without a transition animation.
			Intent intent = new Intent(this, SharePlatsActivity.class);
			intent.putExtra("content", getResources().getString(R.string.recommend_msg));
			intent.putExtra("title", getResources().getString(R.string.appname));
			startActivityNoAnim(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description: 跳转到应用市场的评分处执行评分操作
	 */
	private void scoreAction() {
		try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();
        }
	}

	/**
	 * Opens an SMS composer prefilled via the sms_body extra from a string resource; the String
	 * overload below does the same with literal text.
	 */
	private void onSettingMessageAction(int msgId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(msgId));
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	private void onSettingMessageAction(String msg) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}
	/**
	 * Directories are summed recursively by getFileSize, plain files are measured by getFileSizes,
	 * and the total is formatted; any exception, including a null file or a null listing, is
	 * printed and yields null.
	 */
	public String getSize(File file) {
		String sizes = null;
		long fileLength = 0;
		GetFileSize getSize = new GetFileSize();
		try {
			if (file.isDirectory()) {
				fileLength = getSize.getFileSize(file);
			} else {
				fileLength = getSize.getFileSizes(file);
			}
			sizes = getSize.FormetFileSize(fileLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sizes;
	}

	/**
	 * Same as the File overload, but builds the File from the path string first.
	 */
	public String getSize(String path) {
		String sizes = null;
		long fileLength = 0;
		GetFileSize getSize = new GetFileSize();
		try {
			File file = new File(path);
			if (file.isDirectory()) {
				fileLength = getSize.getFileSize(file);
			} else {
				fileLength = getSize.getFileSizes(file);
			}
			sizes = getSize.FormetFileSize(fileLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sizes;
	}
	
	/**
	 * onPreExecute shows a progress dialog, doInBackground calls deleteByWhere with a null
	 * condition on five bean tables and clears the loader's disk and memory caches, and
	 * onPostExecute resets the label, dismisses the dialog and toasts.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void>{
		private Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			fdb.deleteByWhere(DBDetailBean.class, null);
			fdb.deleteByWhere(ReadArticleDetailBean.class, null);
			fdb.deleteByWhere(ReadArticleListBean.class, null);
			fdb.deleteByWhere(ReadMagazineBean.class, null);
			fdb.deleteByWhere(DBReadedBean.class, null);
			loader.clearDiscCache();
			loader.clearMemoryCache();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Resets the label and TEMP_FILE_CACHE_SIZE.
			TEMP_FILE_CACHE_SIZE = "0Byte";
			cacheSizeTextView.setText("0Byte");
			if(dialog!=null){
				dialog.dismiss();
			}
			showToast("清除完成");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
		}
		
	}

	/**
	 * Stateless size helpers used by getSize.
	 */
	public class GetFileSize {
		/**
		 * Size of a single file is the stream's available() count; a missing file is created and
		 * reported as 0.
		 */
		public long getFileSizes(File file) throws Exception {
			long size = 0;
			if (file.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				try {
					size = fis.available();
				} finally {
					// Closed in finally so the stream is released even if available() throws.
					fis.close();
				}
			} else {
				file.createNewFile();
			}
			return size;
		}

		/**
		 * listFiles() returns null when file is not a readable directory. flist.length then throws,
		 * and getSize turns that into a null result.
		 */
		public long getFileSize(File file) throws Exception {
			long size = 0;
			File flist[] = file.listFiles();
			// Sums file lengths, recursing into subdirectories; e.g. a.jpg of 1000 bytes plus
			// sub/b.jpg of 500 bytes gives 1500.
			for (int i = 0, count = flist.length; i < count; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
			return size;
		}

		/**
		 * Picks the first unit whose threshold the value is below and keeps at most two decimals
		 * with trailing zeros dropped: 512 gives 512Byte, 1536 gives 1.5KB, 1500 gives 1.46KB,
		 * 1048576 gives 1MB, 1610612736 gives 1.5GB.
		 */
		public String FormetFileSize(long fileS) {// 转换文件大小
			DecimalFormat df = new DecimalFormat("#.##");
			String fileSizeString = "";
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "Byte";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
			return fileSizeString;
		}

		/**
		 * Counts non-directory entries in the tree: each listing's length is added, and every
		 * subdirectory subtracts one for itself; e.g. two files plus a subdirectory holding three
		 * files gives 3 + 3 - 1 = 5.
		 */
		public long getlist(File file) {
			long size = 0;
			File flist[] = file.listFiles();
			size = flist.length;
			for (int i = 0, count = flist.length; i < count; i++) {
				if (flist[i].isDirectory()) {
					size = size + getlist(flist[i]);
					size--;
				}
			}
			return size;
		}
	}

	/**
	 * 检查更新
	 * 
	 * @param updataStatue
	 *            更新返回状态码
	 * @param updateInfo
	 *            更新信息
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		switch (updataStatue) {
		case 1: // has no update
			showToast(com.zenbefen.base.library.R.string.umeng_update_no_update);
			break;
		case 2: // none wifi
			showToast(com.zenbefen.base.library.R.string.umeng_update_only_wifi);
			break;
		case 3: // time out
			showToast(com.zenbefen.base.library.R.string.umeng_update_time_out);
			break;
		}
	}
}
