/*
 * Base for the app's fragments: it prepares shared services and lets a subclass switch its screen
 * among a content pane, a progress pane, a load-failure pane, a no-data pane and an extra pane.
 * onCreate fills in process-wide screen and system settings if they are still unset, then takes
 * the Volley request queue from VolleyRequestUtil, a FinalDb database, the preference service and
 * the image-loader singleton. A subclass sets mParentView, calls initBaseViews, and from then on
 * calls one show method per state; each one makes its pane visible and hides the rest, with an
 * optional fade. onDestroy cancels requests tagged with TAG and stops the per-fragment image
 * queue.
 */
package com.zenbefen.android.base;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.Volley;
import com.zenbefen.android.base.actionbar.HogeActionBarFragment;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.ScreenUtil;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.util.SystemPropertyUtil;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.base.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.tsz.afinal.FinalDb;

public abstract class BaseFragment extends HogeActionBarFragment {
	/**
	 * Holds the runtime subclass name, so each fragment type gets its own tag; onDestroy cancels
	 * requests by this tag, so only requests a subclass tags with TAG are cancelled.
	 */
	protected String TAG = getClass().getName();
	protected String mTitle;
	protected LayoutInflater mInflater;
	/**
	 * Only written by setColumnBarIndex; nothing in this class reads it.
	 */
	public int mCIndex;
	/**
	 * Must be assigned by the subclass before initBaseViews, which looks up every pane inside it.
	 */
	protected View mParentView;
	protected View mContentView;
	/**
	 * The show methods use the content, progress and failure panes without null checks, so a
	 * layout lacking any of them throws there; the no-data and extra panes are optional and
	 * null-checked.
	 */
	protected View mLoadingFailureContainer;
	protected View mNoDataContainer;
	protected ImageView mNoDataIcon;
	protected View mProgressContainer;
	protected View mExtraExtendView;

	protected Context mContext;

	protected FinalDb fdb;

	/**
	 * mCanR2L is not read in this class; mCanL2R decides whether left2Right goes back.
	 */
	protected boolean mCanR2L = true;
	protected boolean mCanL2R = true;

	protected SharedPreferenceService mSharedPreferenceService = null;

	protected RequestQueue queue;

	private RequestQueue mImageQueue;

	/**
	 * Start at -1 and are not read or changed elsewhere in this class.
	 */
	protected float mLastY = -1;
	protected float mLastX = -1;

	/**
	 * 图片缓存
	 */
	protected ImageLoader loader;
	/**
	 * Null until one of the initOptions overloads runs; each call replaces the previous options.
	 */
	protected DisplayImageOptions options;
	protected com.android.volley.toolbox.ImageLoader mImageLoader;

	public BaseFragment() {
	}

	public BaseFragment(String title) {
		mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// A zero width is read as screen metrics not yet measured, so only the first fragment to
		// get here calls ScreenUtil and later ones reuse the static values.
		if (Variable.WIDTH == 0) {
			ScreenUtil.initScreenProperties(mContext);
		}

		// An empty API host means system properties are not loaded yet, so they are read from the
		// raw system resource once and skipped afterwards.
		if (TextUtils.isEmpty(Variable.API_HOST)) {
			SystemPropertyUtil.initSystemProperties(mContext, null, R.raw.system, false);
		}
		// 实例化volley请求队列
		queue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();

		try {
			// The upgrade callback is empty, so a change of DATABASE_VERSION runs no migration
			// code from here.
			fdb = FinalDb.create(mContext, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
		} catch (Exception e) {
			// A failure is only logged and leaves fdb null, so subclasses must check fdb before
			// using it.
			BaseUtil.e("BaseFragment fdb.create error : " + e);
		}

		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);

		// Only the singleton is taken here; the display options for it come from initOptions.
		loader = ImageLoader.getInstance();
	}

	/**
	 * This uses its own disk-backed queue, separate from queue, so cancelAll(TAG) in onDestroy
	 * does not reach these image requests; it is created once per fragment and stopped in
	 * onDestroy. It needs getActivity(), so call it only while the fragment is attached.
	 */
	protected void initNetWorkImageViewRequest() {
		if (null == mImageQueue) {
			mImageQueue = Volley.newRequestQueueInDisk(mContext, BaseUtil.getPath(), null);
		}
		// The queue is reused across calls, but a new loader is built on every call, backed by a
		// bitmap cache tied to the host activity's fragment manager.
		mImageLoader = new com.android.volley.toolbox.ImageLoader(mImageQueue, BitmapCache.getInstance(getActivity().getSupportFragmentManager()));
	}

	/**
	 * Each lookup yields null when the layout lacks that id; the icon is looked up only when the
	 * no-data pane exists, so mNoDataIcon stays null otherwise.
	 */
	protected void initBaseViews() {
		mContentView = mParentView.findViewById(R.id.content_layout);
		mProgressContainer = mParentView.findViewById(R.id.request_layout);
		mLoadingFailureContainer = mParentView.findViewById(R.id.loading_failure_layout);
		mNoDataContainer = mParentView.findViewById(R.id.no_data_layout);
		mExtraExtendView = mParentView.findViewById(R.id.extra_extend_layout);
		if (mNoDataContainer != null) {
			mNoDataIcon = (ImageView) mNoDataContainer.findViewById(R.id.no_data_icon);
		}
	}

	/**
	 * Does nothing when the icon was not found, for example before initBaseViews or with a layout
	 * that has no no-data pane.
	 */
	protected void setNoDataImageResource(int ImageResource) {
		if (null != mNoDataIcon) {
			mNoDataIcon.setImageResource(ImageResource);
		}
	}

	/**
	 * 初始化图片参数
	 * 
	 * @param errorRes
	 *            加载中、空地址及失败时显示的图片
	 */
	protected void initOptions(int errorRes) {
		// One drawable serves as the placeholder, the empty-URI image and the failure image;
		// RGB_565 uses 2 bytes per pixel, so a 100x100 image takes 20,000 bytes instead of 40,000
		// with ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(errorRes) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(errorRes) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(errorRes) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
	}

	/**
	 * 设置加载动画
	 * 
	 * @param loadAnimRes
	 *            加载图片 动画效果.
	 */
	protected void initOptions(int loadAnimRes, int duration) {
		// Same settings as the one-argument overload, plus a fade-in of the given duration in
		// milliseconds when a loaded image is shown.
		options = new DisplayImageOptions.Builder().showStubImage(loadAnimRes) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(loadAnimRes) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(loadAnimRes) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(duration)) // 动画加载显示
				.build(); // 构建完成
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Only requests tagged with TAG are cancelled; the queue itself is not stopped.
		if (null != queue) {
			queue.cancelAll(TAG);
		}
		if (null != mImageQueue) {
			// Stopped and cleared so that a later initNetWorkImageViewRequest builds a fresh queue
			// instead of reusing a stopped one.
			mImageQueue.stop();
			mImageQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every start through this override slides the new screen in from the right;
		// startActivityForResult2 starts without this transition.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityForResult2(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * taost
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		// Uses mContext, which is null until onCreate has run.
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text, int time) {
		Toast.makeText(mContext, text, time).show();
	}

	public void showToast(int resourceID) {
		Toast.makeText(mContext, resourceID, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resourceID, int time) {
		Toast.makeText(mContext, resourceID, time).show();
	}

	/**
	 * Only logs; mCanR2L is not consulted.
	 */
	public void right2Left() {
		BaseUtil.i("Base", "right2Left");
	}

	/**
	 * 允许时返回上一页
	 */
	public void left2Right() {
		// Casts the host to BaseActivity, so a fragment hosted by any other activity throws
		// ClassCastException here.
		if (mCanL2R) {
			((BaseActivity) mContext).goBack();
		}
	}

	/**
	 * 展示正常布局
	 * 
	 * @param isNeedFadeAnim
	 *            内容布局显示动画
	 */
	protected void showContentView(boolean isNeedFadeAnim) {

		// 隐藏所有校内容布局
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			// Each pane changes only when it is in the opposite state, so repeated calls neither
			// restart animations nor flicker; the fade is started before the view is hidden so it
			// plays out.
			if (isNeedFadeAnim)
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mProgressContainer.setVisibility(View.GONE);
		}
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		// 显示正常布局(margin_top、id_header)
		if (mContentView.getVisibility() == View.GONE) {
			// Only GONE counts as hidden here: a content pane left INVISIBLE stays INVISIBLE after
			// this call.
			if (isNeedFadeAnim)
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mContentView.setVisibility(View.VISIBLE);
		}
		// 隐藏无数据布局
		if (null != mNoDataContainer && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mNoDataContainer.setVisibility(View.GONE);
		}
		// 隐藏跨界布局
		if (null != mExtraExtendView && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mExtraExtendView.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载wait转动图标
	 * 
	 * @param isNeedFadeAnim
	 *            内容布局显示动画
	 */
	protected void showProgressView(boolean isNeedFadeAnim) {
		// 展示progress页面
		if (mProgressContainer.getVisibility() == View.GONE) {
			if (isNeedFadeAnim)
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mProgressContainer.setVisibility(View.VISIBLE);
		}
		// 隐藏output_reload页面
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		// 隐藏正常布局(margin_top、id_header)
		if (mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mContentView.setVisibility(View.GONE);
		}
		// 隐藏无数据布局
		if (null != mNoDataContainer && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mNoDataContainer.setVisibility(View.GONE);
		}
		// 隐藏跨界布局
		if (null != mExtraExtendView && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mExtraExtendView.setVisibility(View.GONE);
		}

	}

	/**
	 * 视图 ：显示无数据相关信息
	 * 
	 * @param isNeedFadeAnim
	 */
	protected void showNoDataView(boolean isNeedFadeAnim) {
		// 隐藏progress页面
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mProgressContainer.setVisibility(View.GONE);
		}
		// 隐藏加载信息页面
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		// 隐藏正常布局(margin_top、id_header)
		if (mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mContentView.setVisibility(View.GONE);
		}
		// 显示无数据布局，布局缺失时提示
		try {
			// A missing no-data pane throws NullPointerException here, which is caught and
			// reported with a toast; the extra pane below is still hidden.
			if (mNoDataContainer.getVisibility() == View.GONE) {
				if (isNeedFadeAnim)
					mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
				mNoDataContainer.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			showToast("请检查布局中是否导入无数据Layout,以及ID是否正确");
		}

		// 隐藏跨界布局
		if (null != mExtraExtendView && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mExtraExtendView.setVisibility(View.GONE);
		}

	}

	/**
	 * 视图 ：显示加载信息页面
	 * 
	 * @param isNeedFadeAnim
	 */
	protected void showLoadingFailureContainer(boolean isNeedFadeAnim) {
		// 隐藏progress页面
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mProgressContainer.setVisibility(View.GONE);
		}
		// 展示output_reload页面
		if (mLoadingFailureContainer.getVisibility() == View.GONE) {
			if (isNeedFadeAnim)
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mLoadingFailureContainer.setVisibility(View.VISIBLE);
		}
		// 隐藏正常布局(margin_top、id_header)
		if (mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mContentView.setVisibility(View.GONE);
		}
		// 隐藏无数据布局
		if (null != mNoDataContainer && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mNoDataContainer.setVisibility(View.GONE);
		}
		// 隐藏跨界布局
		if (null != mExtraExtendView && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mExtraExtendView.setVisibility(View.GONE);
		}

	}

	/**
	 * 展示跨界布局
	 * 
	 * @param isNeedFadeAnim
	 */
	protected void showExtraExtendLayout(boolean isNeedFadeAnim) {
		// 隐藏progress页面
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mProgressContainer.setVisibility(View.GONE);
		}
		// 隐藏output_reload页面
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		// 隐藏正常布局(margin_top、id_header)
		if (mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mContentView.setVisibility(View.GONE);
		}
		// 隐藏无数据布局
		if (null != mNoDataContainer && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim)
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mNoDataContainer.setVisibility(View.GONE);
		}
		// 显示跨界布局
		if (null != mExtraExtendView && mExtraExtendView.getVisibility() == View.GONE) {
			// Without an extra pane in the layout, this call leaves every pane hidden.
			if (isNeedFadeAnim)
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mExtraExtendView.setVisibility(View.VISIBLE);
		}

	}

	public void setColumnBarIndex(int index) {
		// Stores the index as given, with no range check.
		mCIndex = index;
	}

}
