/*
 * Base activity that prepares shared app state the first time it is needed: screen metrics, system
 * properties read from a raw resource, a Volley request queue, a FinalDb handle and a preference
 * service. It also adds slide transitions when activities start or finish, detects horizontal
 * swipes in dispatchTouchEvent, and switches among content, progress, failure, no-data and extra
 * layouts. initBaseViews must run after setContentView and before any show method, because those
 * methods read the view fields it fills, and the progress and failure containers are read without
 * a null check. onStart finishes the activity once the application flags exit, and onDestroy
 * cancels requests tagged with TAG and stops the image queue.
 */
package com.zenbefen.android.base;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.Volley;
import com.zenbefen.android.base.actionbar.HogeActionBarActivity;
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

public class BaseActivity extends HogeActionBarActivity {
	/**
	 * The runtime class name, so each subclass gets its own tag; onDestroy cancels queued requests
	 * carrying this tag.
	 */
	protected String TAG = this.getClass().getName();
	protected Context mContext = null;
	protected ImageLoader loader;
	protected DisplayImageOptions options;
	protected FinalDb fdb;
	protected RequestQueue queue;//Volley提供的请求队列对象
	protected com.android.volley.toolbox.ImageLoader mImageLoader;//Volley提供的网络图片请求对象
	private RequestQueue mImageQueue;
	
	/**
	 * Both flags are read in dispatchTouchEvent; a subclass clears one to keep the matching swipe
	 * from calling right2Left or left2Right.
	 */
	protected boolean mCanR2L = true;
	protected boolean mCanL2R = true;
	
	protected View mContentView;//内容显示区域
	protected View mProgressContainer;//请求载入布局
	protected View mLoadingFailureContainer;//加载失败布局
	protected View mNoDataContainer;//没有数据布局
	protected ImageView mNoDataIcon;//无数据显示图标
	protected TextView mNoDataMsg;//无数据的页面的文本显示
	protected View mExtraExtendView;//额外需要展示的布局
	
	//SharedPreference的Service
	protected SharedPreferenceService mSharedPreferenceService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 第一次进入设置关项目参数的
		if (Variable.WIDTH == 0) {
			ScreenUtil.initScreenProperties(this);
		}
		// In the same way, an empty API_HOST marks the system properties as not yet loaded from
		// the raw system resource.
		if (TextUtils.isEmpty(Variable.API_HOST)) {
			SystemPropertyUtil.initSystemProperties(this, null,R.raw.system, false);
		}
		//初始化RequestQueue对象
		queue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		try {
			// If opening the database throws, only a stack trace is printed and fdb stays null, so
			// subclasses that use it must allow for that.
			fdb = FinalDb.create(this, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					//如果有数据库更新的需要，请在这里进行处理
					System.out.println("-->"+oldVersion+","+newVersion);
				}
			});
		} catch (Exception e) {
		    e.printStackTrace();
		}
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);

		loader = ImageLoader.getInstance();
	}

	protected void initNetWorkImageViewRequest() {
		// This image queue is kept apart from the queue field. It is created once per activity and
		// stopped in onDestroy.
		if (mImageQueue == null) {
			mImageQueue = Volley.newRequestQueueInDisk(mContext,BaseUtil.getPath(), null);
		}
		// Each call builds a new Volley ImageLoader, but all of them share the one image queue and
		// the BitmapCache got from the support fragment manager.
		mImageLoader = new com.android.volley.toolbox.ImageLoader(mImageQueue,BitmapCache.getInstance(getSupportFragmentManager()));
	}
	/**
	 * 自动查找所有基本View的id
	 */
	protected void initBaseViews() {
		// Any id that the inflated layout lacks leaves its field null.
		mContentView = findViewById(R.id.content_layout);
		mProgressContainer = findViewById(R.id.request_layout);
		mLoadingFailureContainer = findViewById(R.id.loading_failure_layout);
		mNoDataContainer = findViewById(R.id.no_data_layout);
		mNoDataMsg = (TextView) findViewById(R.id.no_data_textview);
		mExtraExtendView = findViewById(R.id.extra_extend_layout);//扩展额外的布局
		// The icon is looked up only inside the no-data container, so a layout without that
		// container leaves mNoDataIcon null and setNoDataImageResource does nothing.
		if (mNoDataContainer != null) {
			mNoDataIcon = (ImageView)mNoDataContainer.findViewById(R.id.no_data_icon);
		}
	}

	/**
	 * 设置当前没有数据的显示图标
	 * @param resourceId 资源id
	 */
	protected void setNoDataImageResource(int resourceId) {
		if (mNoDataIcon != null) {
			mNoDataIcon.setImageResource(resourceId);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}


	/**
	 * 初始化相关
	 * 
	 * @param loadLogoID
	 *            加载过程中的图片ID
	 */
	protected void initOptions(int loadLogoID) {
		// The same drawable serves as stub, empty-URI and failure image; images are cached in
		// memory and on disk, scaled exactly, and decoded as RGB_565 at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(loadLogoID)
				.showImageForEmptyUri(loadLogoID)
				.showImageOnFail(loadLogoID).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Same options as the one-argument version, plus a fade-in displayer lasting duration
	 * milliseconds.
	 */
	protected void initOptions(int loadLogoID,int duration) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(loadLogoID)
				.showImageForEmptyUri(loadLogoID)
				.showImageOnFail(loadLogoID).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(duration)).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//当选择了退出App的时候在各个Activity的onStart中执行finish方法
		if(BaseApplication.getInstance().isExitApp()){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Only requests tagged with this activity's TAG are cancelled; the queue itself is left
		// running.
		if(queue != null){
			queue.cancelAll(TAG);
		}
		// Unlike queue, the image queue belongs to this activity alone, so it is stopped outright
		// rather than just cleared of tagged requests.
		if (mImageQueue != null) {
			mImageQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * By default a right-to-left swipe only logs; subclasses override this to react.
	 */
	public void right2Left() {
		BaseUtil.i("Base", "right2Left");
	}

	/**
	 * By default a left-to-right swipe acts like the back key and closes the activity with the
	 * slide-out animation.
	 */
	public void left2Right() {
		BaseUtil.i("Base", "left2Right");
		goBack();
	}

	/**
	 * Touch-down and touch-up coordinates are kept across events so that ACTION_UP can measure the
	 * whole gesture.
	 */
	int x1= 0;
	int y1 = 0;
	int x2 = 0;
	int y2 = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 switch (ev.getAction()){
		 case MotionEvent.ACTION_DOWN:
		 x1 = (int) ev.getX();
		 y1 = (int) ev.getY();
		 break;
		 case MotionEvent.ACTION_UP:
		 x2 = (int) ev.getX();
		 y2 = (int) ev.getY();
		 int absy = Math.abs(y1-y2);
		 int absx = Math.abs(x1-x2);
		 // A swipe counts only if its horizontal travel exceeds LEFT_RIGHT_DISTANCE and absy/absx
		 // is below tan 15°, about 0.268. Example: down at (300,200), up at (100,230) gives absx
		 // 200 and absy 30, a ratio of 0.15; if 200 exceeds the distance, x1 > x2 selects
		 // right2Left.
		 double angle = Math.toRadians(15);
		 if(absx>Variable.LEFT_RIGHT_DISTANCE){
			 //absy/absx得到正切值
			 if((double) absy/absx<Math.tan(angle)){
				 if (x1 > x2) {
						if (mCanR2L) {
							right2Left();
						}
					} else {
						if (mCanL2R) {
							left2Right();
						}
					}
			 }
		 }
		 break;
		 default:
		 break;
		 }

		// The event always goes on to normal dispatch, so a detected swipe does not consume it and
		// child views still receive the touch.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Bypasses the swipe detection above and calls the superclass dispatch directly.
	 */
	public boolean myDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * overridePendingTransition is called after finish so the slide applies to this closing
	 * activity.
	 */
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * The back key goes through goBack, so it gets the same slide-out as a left-to-right swipe.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void startActivity(Intent it) {
		super.startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public void startActivityNoAnim(Intent it) {
		super.startActivity(it);
		overridePendingTransition(0, 0);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}


	public void startActivityNoAnimForResult(Intent it,int requestCode) {
		// Like startActivityNoAnim, a zero pending transition suppresses the animation.
		super.startActivityForResult(it,requestCode);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Slides the new activity up from the bottom; goBackT2B is the matching close that slides it
	 * down.
	 */
	public void startActivityB2T(Intent it) {
		super.startActivity(it);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_null);
	}

	public void goBackT2B() {
		finish();
		overridePendingTransition(R.anim.slide_null,R.anim.anim_bottom_out);
	}

	/*
	 * 显示toast工具
	 */
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * delay is passed as the Toast duration, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG, not a time in milliseconds.
	 */
	public void showToast(String msg, int delay) {
		Toast.makeText(mContext, msg, delay).show();
	}
 
	public void showToast(int msgId) {
		Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int msgId, int delay) {
		Toast.makeText(mContext, msgId, delay).show();
	}
	
	/**
	 * 切换fragment方法
	 * @param fragment
	 * @param module_id
	 */
	public void changeBaseFragment(BaseFragment fragment,String module_id){
		
	}
	
	/**
	 * 显示当前的内容区域
	 */
	protected void showContentView(boolean isNeedFadeAnim) {
		// All five show methods follow one pattern: a layout is animated and changed only when its
		// visibility differs from the target, so repeated calls run no repeat fades, and each fade
		// is started before the visibility change. The content, no-data and extra layouts are
		// checked for null first.
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.GONE);
		}
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		// Content is shown only when it is GONE; a content view set to INVISIBLE stays invisible.
		if (mContentView!=null && mContentView.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mContentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
			mContentView.setVisibility(View.VISIBLE);
		}
		if (mNoDataContainer != null && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mNoDataContainer.setVisibility(View.GONE);
		}

		if (mExtraExtendView!=null && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mExtraExtendView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载进度的布局
	 */
	protected void showProgressView(boolean isNeedFadeAnim) {
		// Progress is shown only from GONE; an INVISIBLE progress layout is left unchanged.
		if (mProgressContainer.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
		}
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		if (mContentView!=null && mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mContentView.setVisibility(View.GONE);
		}
		if (mNoDataContainer != null && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mNoDataContainer.setVisibility(View.GONE);
		}

		if (mExtraExtendView!=null && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mExtraExtendView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示无数据布局
	 */
	protected void showNoDataView(boolean isNeedFadeAnim) {
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.GONE);
		}
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		if (mContentView!=null && mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mContentView.setVisibility(View.GONE);
		}
		// Without a no-data container in the layout, this call throws; the catch turns that into a
		// toast asking to check the layout and id instead of crashing.
		try {
			if (mNoDataContainer.getVisibility() == View.GONE) {
				if (isNeedFadeAnim) {
					mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				}
				mNoDataContainer.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			showToast("请检查布局中是否导入无数据Layout,以及ID是否正确");
		}
		
		if (mExtraExtendView!=null && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mExtraExtendView.setVisibility(View.GONE);
		}

	}
	/**
	 * 显示加载失败布局
	 */
	protected void showLoadingFailureContainer(boolean isNeedFadeAnim) {
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.GONE);
		}
		// As with progress, the failure layout is made visible only when it was GONE.
		if (mLoadingFailureContainer.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
			mLoadingFailureContainer.setVisibility(View.VISIBLE);
		}
		if (mContentView!=null && mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mContentView.setVisibility(View.GONE);
		}
		if (mNoDataContainer != null && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mNoDataContainer.setVisibility(View.GONE);
		}
		if (mExtraExtendView!=null && mExtraExtendView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mExtraExtendView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * All other layouts are hidden first; if the layout has no extra view, the call still hides
	 * them and leaves none of the managed layouts visible.
	 */
	protected void showExtraExtendLayout(boolean isNeedFadeAnim){
		if (mProgressContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.GONE);
		}
		if (mLoadingFailureContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mLoadingFailureContainer.setVisibility(View.GONE);
		}
		if (mContentView!=null && mContentView.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mContentView.setVisibility(View.GONE);
		}
		if (mNoDataContainer != null && mNoDataContainer.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mNoDataContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			mNoDataContainer.setVisibility(View.GONE);
		}

		if (mExtraExtendView!=null && mExtraExtendView.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mExtraExtendView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
			mExtraExtendView.setVisibility(View.VISIBLE);
		}
	}
}
