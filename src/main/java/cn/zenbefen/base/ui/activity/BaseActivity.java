/*
 * Base screen that puts every subclass layout inside a shared frame with a toolbar, then runs
 * setup steps in a fixed order. onCreate loads the frame layout and calls initFirst. It then
 * inflates the layout id from setContentView() into the frame's root_layout and runs initToolbar,
 * initView, initData, initListener and initOther, in that order. The inner TitleBar holds the
 * toolbar's title, side buttons, tab strip and divider; the public toolbar methods pass work to it
 * only when a toolbar was found. The activity adds itself to the application object on create,
 * removes itself on destroy, and writes the toolbar height to CustomToast.top on each resume.
 */
package cn.zenbefen.base.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.base.R;
import com.zenbefen.magicindicator.MagicIndicator;
import com.zenbefen.magicindicator.buildins.UIUtil;
import com.zenbefen.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 基类Activity
 * 
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Handler
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 上下文
	 */
	protected Context ctx;

	/**
	 * RootView
	 */
	private LinearLayout rootLayout;

	/**
	 * Bundle对象
	 */
	protected Bundle savedInstanceState;

	/**
	 * Stays null when the layout has no view with id toolbar. Every public toolbar method checks
	 * it, so those calls do nothing on such screens.
	 */
	private TitleBar mTitleBar;

	/**
	 * Holds the toolbar's child views after init has run; every setter assumes init was called
	 * first. On each side, the text button and the image button take turns: showing one sets the
	 * other to GONE.
	 */
	private class TitleBar {

		private TextView tv_toolbar_title;
		private ImageButton ibtn_toolbar_left;
		private ImageButton ibtn_toolbar_right;
		private Button btn_toolbar_right;
		private Button btn_toolbar_left;
		private MagicIndicator mi_toolbar_tabs;
		private CommonNavigator commonNavigator;
		private ViewPager viewPager;
		private View view_toolbar_divider_bottom;

		public TitleBar() {

		}

		public MagicIndicator getIndicator() {
			return mi_toolbar_tabs;
		}

		/**
		 * 初始化titleBar
		 */
		private void init(final Toolbar mToolbar) {
			// Each view is looked up inside the toolbar, not the whole activity. A view missing
			// from the toolbar layout leaves its field null, and the setter that uses it will then
			// throw.
			tv_toolbar_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
			ibtn_toolbar_left = (ImageButton) mToolbar.findViewById(R.id.ibtn_toolbar_left);
			ibtn_toolbar_right = (ImageButton) mToolbar.findViewById(R.id.ibtn_toolbar_right);
			btn_toolbar_right = (Button) mToolbar.findViewById(R.id.btn_toolbar_right);
			btn_toolbar_left = (Button) mToolbar.findViewById(R.id.btn_toolbar_left);
			mi_toolbar_tabs = (MagicIndicator) mToolbar.findViewById(R.id.mi_toolbar_tabs);
			// One navigator is made per TitleBar and reused by each setTabLayout call. Adjust mode
			// spreads the tabs across the indicator's width instead of letting them scroll.
			commonNavigator = new CommonNavigator(mToolbar.getContext());
			commonNavigator.setAdjustMode(true);
			view_toolbar_divider_bottom = mToolbar.findViewById(R.id.view_toolbar_divider_bottom);
		}

		/**
		 * 左边的返回键
		 * 
		 * @param able
		 * @param activity
		 */
		private void setBackEnabled(boolean able, final Activity activity) {
			// Hiding uses INVISIBLE rather than GONE, so the back button keeps its space and the
			// title does not shift. The other side setters use GONE.
			if (able) {
				ibtn_toolbar_left.setVisibility(View.VISIBLE);
				ibtn_toolbar_left.setImageResource(R.mipmap.xx_base_icon_nav_back);
				// With a null activity the icon is still shown, but no listener is set, so
				// whatever listener the button had before stays in place.
				if (activity != null) {
					ibtn_toolbar_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.finish();
						}
					});
				}
			} else {
				ibtn_toolbar_left.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * 左边的返回键
		 * 
		 * @param able
		 * @param listener
		 */
		private void setBackEnabled(boolean able, View.OnClickListener listener) {
			// Same as the activity overload, but the caller supplies the click action. A null
			// listener keeps the previous one.
			if (able) {
				ibtn_toolbar_left.setVisibility(View.VISIBLE);
				ibtn_toolbar_left.setImageResource(R.mipmap.xx_base_icon_nav_back);
				if (listener != null)
					ibtn_toolbar_left.setOnClickListener(listener);
			} else {
				ibtn_toolbar_left.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * 左边的按钮
		 * 
		 * @param isVisibility
		 * @param text
		 * @param listener
		 */
		private void setLeftButton(boolean isVisibility, String text, View.OnClickListener listener) {
			// The text button replaces the image button on the left. A null listener is passed
			// straight to setOnClickListener, which removes any earlier click action.
			if (isVisibility) {
				btn_toolbar_left.setVisibility(View.VISIBLE);
				btn_toolbar_left.setOnClickListener(listener);
				btn_toolbar_left.setText(text);
				ibtn_toolbar_left.setVisibility(View.GONE);
			} else {
				btn_toolbar_left.setVisibility(View.GONE);
			}
		}

		/**
		 * 左边的按钮
		 * 
		 * @param isVisibility
		 * @param background_drawable
		 * @param listener
		 */
		private void setLeftImageButton(boolean isVisibility, Drawable background_drawable, View.OnClickListener listener) {
			// The drawable goes in as the image and the background is cleared, so only the icon
			// shows, without the default button background.
			if (isVisibility) {
				ibtn_toolbar_left.setVisibility(View.VISIBLE);
				ibtn_toolbar_left.setOnClickListener(listener);
				ibtn_toolbar_left.setImageDrawable(background_drawable);
				ibtn_toolbar_left.setBackgroundDrawable(null);
				btn_toolbar_left.setVisibility(View.GONE);
			} else {
				ibtn_toolbar_left.setVisibility(View.GONE);
			}
		}

		/**
		 * 左边的按钮
		 * 
		 * @param isVisibility
		 * @param background_drawable
		 * @param tag
		 * @param listener
		 */
		private void setLeftImageButton(boolean isVisibility, Drawable background_drawable, Object tag, View.OnClickListener listener) {
			// Same as the three-argument version, but it also attaches a tag, which the listener
			// can read back from the clicked view to tell buttons apart.
			if (isVisibility) {
				ibtn_toolbar_left.setVisibility(View.VISIBLE);
				ibtn_toolbar_left.setOnClickListener(listener);
				ibtn_toolbar_left.setTag(tag);
				ibtn_toolbar_left.setImageDrawable(background_drawable);
				ibtn_toolbar_left.setBackgroundDrawable(null);
				btn_toolbar_left.setVisibility(View.GONE);
			} else {
				ibtn_toolbar_left.setVisibility(View.GONE);
			}
		}

		/**
		 * 右边的按钮
		 * 
		 * @param isVisibility
		 * @param text
		 * @param listener
		 */
		private void setRightButton(boolean isVisibility, String text, View.OnClickListener listener) {
			// Mirror of setLeftButton for the right side: the text button is shown and the right
			// image button is set to GONE.
			if (isVisibility) {
				btn_toolbar_right.setVisibility(View.VISIBLE);
				btn_toolbar_right.setOnClickListener(listener);
				btn_toolbar_right.setText(text);
				ibtn_toolbar_right.setVisibility(View.GONE);
			} else {
				btn_toolbar_right.setVisibility(View.GONE);
			}
		}

		/**
		 * 右边的按钮
		 * 
		 * @param isVisibility
		 * @param background_drawable
		 * @param listener
		 */
		private void setRightImageButton(boolean isVisibility, Drawable background_drawable, View.OnClickListener listener) {
			// Mirror of setLeftImageButton for the right side: image set, background cleared,
			// right text button set to GONE.
			if (isVisibility) {
				ibtn_toolbar_right.setVisibility(View.VISIBLE);
				ibtn_toolbar_right.setOnClickListener(listener);
				ibtn_toolbar_right.setImageDrawable(background_drawable);
				ibtn_toolbar_right.setBackgroundDrawable(null);
				btn_toolbar_right.setVisibility(View.GONE);
			} else {
				ibtn_toolbar_right.setVisibility(View.GONE);
			}
		}

		/**
		 * 右边的按钮
		 * 
		 * @param isVisibility
		 * @param background_drawable
		 * @param tag
		 * @param listener
		 */
		private void setRightImageButton(boolean isVisibility, Drawable background_drawable, Object tag, View.OnClickListener listener) {
			// Right-side version with a tag. The tag is set after the image here, unlike the left
			// version, but the result is the same.
			if (isVisibility) {
				ibtn_toolbar_right.setVisibility(View.VISIBLE);
				ibtn_toolbar_right.setOnClickListener(listener);
				ibtn_toolbar_right.setImageDrawable(background_drawable);
				ibtn_toolbar_right.setBackgroundDrawable(null);
				ibtn_toolbar_right.setTag(tag);
				btn_toolbar_right.setVisibility(View.GONE);
			} else {
				ibtn_toolbar_right.setVisibility(View.GONE);
			}
		}

		/**
		 * 标题栏的标题
		 * 
		 * @param isVisibility
		 * @param title
		 * @param listener
		 */
		private void setTitleText(boolean isVisibility, String title, View.OnClickListener listener) {
			// Showing a title hides the tab strip, so a plain title and tabs can't share the
			// toolbar. setTabLayout does not hide the title in turn.
			if (isVisibility) {
				tv_toolbar_title.setText(title);
				tv_toolbar_title.setVisibility(View.VISIBLE);
				mi_toolbar_tabs.setVisibility(View.GONE);
				// A null listener leaves any click listener set earlier in place, so it can't be
				// used to clear one.
				if (listener != null)
					tv_toolbar_title.setOnClickListener(listener);
			} else {
				tv_toolbar_title.setVisibility(View.GONE);
			}
		}

		/**
		 * 获取TabLayout的Tab数量
		 * 
		 * @return
		 */
		private int getTabLayoutTabCount() {
			// This is the child view count the navigator reports, not the length of the tabs array
			// passed to setTabLayout.
			return commonNavigator.getChildCount();
		}

		/**
		 * 标题栏的Tab
		 * 
		 * @param isVisibility
		 * @param tabs
		 */
		private void setTabLayout(boolean isVisibility, final String[] tabs) {
			// A null or empty tabs array hides the strip, the same as passing false, so callers
			// need no separate check.
			if (isVisibility) {
				if (tabs != null && tabs.length != 0) {
					mi_toolbar_tabs.setVisibility(View.VISIBLE);

					// The adapter keeps the tabs array itself, so later changes to that array's
					// items show up whenever title views are rebuilt.
					commonNavigator.setAdapter(new CommonNavigatorAdapter() {
						@Override
						public int getCount() {
							// The null check repeats the guard above; tabs is final and already
							// known to be non-null here.
							return tabs == null ? 0 : tabs.length;
						}

						@Override
						public IPagerTitleView getTitleView(Context context, final int index) {
							/**
							 * 1、返回标题View
							 */
							ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
							colorTransitionPagerTitleView.setText(tabs[index]);
							// Unselected tabs use the resource color and the selected tab is
							// white; the title view blends between the two as the page scrolls.
							colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.xx_base_tablayout_text_unselect_color));
							colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
							colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
								// Each title captures its own index, so tapping the third tab asks
								// the pager for item 2.
								@Override
								public void onClick(View v) {
									// viewPager is set only through setToolbarTabLayoutViewPager.
									// Until then it is null and a tab click does nothing.
									if (viewPager != null)
										viewPager.setCurrentItem(index);
								}
							});
							return colorTransitionPagerTitleView;
						}

						@Override
						public IPagerIndicator getIndicator(Context context) {
							/**
							 * 2、返回导航器中的指示器Indicator
							 */
							LinePagerIndicator indicator = new LinePagerIndicator(context);
							// The indicator is a 3dp line with square ends (radius 0), converted
							// to pixels for this context's density.
							indicator.setLineHeight(UIUtil.dip2px(context, 3));
							indicator.setRoundRadius(UIUtil.dip2px(context, 0));
							List<String> colorList = new ArrayList<String>();

							int lineColor = getResources().getColor(R.color.xx_base_color_white);
							// The indicator takes color strings, so the int is written as "#" plus
							// hex. For example, 0xFF112233 becomes "#ff112233". toHexString drops
							// leading zeros, so the digit count follows the value.
							String color1 = "#" + Integer.toHexString(lineColor);

							colorList.add(color1);
							indicator.setColorList(colorList);

							return indicator;
						}
					});

					// The navigator is attached only after its adapter is set, so the strip builds
					// its title views from that adapter.
					mi_toolbar_tabs.setNavigator(commonNavigator);

					int tabCount = tabs.length;
					int screenWidth = UIManager.getScreenWidth();
					// With fewer than 4 tabs, the strip is narrowed so each tab gets a quarter of
					// the screen. For example, a 1080px screen with 3 tabs gives 1080 / 4 * 3 =
					// 810px. Dividing first avoids overflow but can drop up to 3px. With 4 or more
					// tabs, the width is left as the layout sets it.
					if (tabCount < 4) {
						UIManager.setViewWidth(mi_toolbar_tabs, screenWidth / 4 * tabCount);
					}
				} else {
					mi_toolbar_tabs.setVisibility(View.GONE);
				}
			} else {
				mi_toolbar_tabs.setVisibility(View.GONE);
			}
		}

		/**
		 * This reference is what the tab click listeners use. It is only set through
		 * setToolbarTabLayoutViewPager, which first requires a pager with an adapter.
		 */
		private void setTabLayoutViewPager(ViewPager mViewPager) {
			this.viewPager = mViewPager;
		}

		private void hideViewLine() {
			// GONE frees the divider's space in the layout, not just its drawing. Nothing here
			// shows it again.
			view_toolbar_divider_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before any content is set, because Android does not
		// allow window features to be requested after that.
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置进入、退出的动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		// 添加当前的Activity
		BaseApplication.getInstance().addActivity(this);

		// 将上下文赋值给this
		ctx = this;

		// 初始化
		this.savedInstanceState = savedInstanceState;

		// super.setContentView is called on purpose: this class overrides setContentView(int) to
		// add views into root_layout, and that view must exist first. Calling the override here
		// would search for a root_layout that doesn't exist yet.
		super.setContentView(R.layout.xx_base_activity_base);
		// From KitKat on, the translucent status flag is added to the window attributes with OR,
		// so flags already set are kept.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
		}

		// 初始化一些必须在页面UI加载之前进行处理的-规范化执行
		initFirst();

		// A zero or negative id means the subclass gives no layout here; the frame then stays
		// empty unless the subclass adds content itself.
		int layoutId = setContentView();
		if (layoutId > 0) {
			setContentView(layoutId);
		}

		// 开始执行
		init();

	}

	/**
	 * The order matters. The toolbar is looked up again, so initView and later steps can use the
	 * toolbar methods, and views exist before initData and initListener touch them.
	 */
	private void init() {
		initToolbar();
		// 初始化子类界面
		initView();
		// 初始化子类数据
		initData();
		// 初始化子类监听器
		initListener();
		// 初始化其他的
		initOther();
	}

	/**
	 * 初始化TitleBar
	 */
	private void initToolbar() {
		// This runs once from setContentView(View) and again from init. Each run makes a new
		// TitleBar over the same toolbar, so settings made on the earlier TitleBar by code that
		// ran in between are still on the views, but its fields are replaced.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			// A zero value skips the color so the toolbar keeps its layout background; zero is
			// also the int for fully transparent.
			if (AppConfigConstants.main_color != 0)
				mToolbar.setBackgroundColor(AppConfigConstants.main_color);
			mTitleBar = new TitleBar();
			mTitleBar.init(mToolbar);
			// Registering the toolbar as the support action bar is what lets setToolbarHide,
			// setToolbarShow and getToolbarHeight work through getSupportActionBar.
			setSupportActionBar(mToolbar);
		}
	}

	/**
	 * Toolbar
	 */
	private Toolbar mToolbar;

	/**
	 * 设置内容
	 */
	@Override
	public void setContentView(@LayoutRes int id) {
		// Inflating with a null parent means the layout's root layout_ params are not applied; the
		// view is then given match-parent size when added to root_layout.
		View view = View.inflate(this, id, null);
		setContentView(view);
	}

	/**
	 * 设置布局的View
	 * 
	 * @param view
	 */
	@Override
	public void setContentView(View view) {

		// root_layout comes from the frame loaded in onCreate. If a subclass calls this before
		// that, or replaces the content, the lookup returns null and the view is not added at all.
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

		// The new view is added below what root_layout already holds, so calling this twice stacks
		// both layouts rather than replacing the first.
		if (rootLayout != null) {
			rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// 初始化标题栏
			initToolbar();
		}
	}

	/**
	 * 设置布局
	 */
	protected abstract int setContentView();

	/**
	 * 在OnCreate方法之初
	 */
	protected abstract void initFirst();

	/**
	 * 初始化View
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListener();

	/**
	 * 初始化其他方法
	 */
	protected abstract void initOther();

	@Override
	protected void onResume() {
		super.onResume();
		// CustomToast.top is one static value shared by all screens, so whichever activity resumed
		// last sets the offset. It is 0 when the toolbar is hidden or absent.
		CustomToast.top = getToolbarHeight();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Removal matches the addActivity call in onCreate, keeping the application's activity
		// list free of destroyed screens.
		super.onDestroy();
		// 在结束前，移除对象
		BaseApplication.getInstance().removeActivity(this);
	}

	/**
	 * 设置Dialog中Header的颜色分割线
	 *
	 * @param dialog
	 */
	public void setDialogDividerColor(Dialog dialog) {
		// The platform's titleDivider id is found by name at runtime. If that name doesn't exist,
		// getIdentifier returns 0, no view is found, and the color step is skipped.
		Context mContext = dialog.getContext();
		int dividerId = mContext.getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = dialog.findViewById(dividerId);
		if (divider != null)
			divider.setBackgroundColor(getResources().getColor(R.color.xx_base_divider_dialog_header));
	}

	/**
	 * 显示对话框
	 * 
	 * @param ResTitleId
	 *            标题IDRes
	 * @param ResMessageId
	 *            消息IDRes
	 * @param ResBtnPId
	 *            确定IDRes
	 * @param ResBtnNId
	 *            取消IDRes
	 * @param positiveListener
	 *            确定按钮监听器
	 * @param negativeListener
	 *            取消按钮监听器
	 * @return
	 */
	Dialog showDialog(int ResTitleId, int ResMessageId, int ResBtnPId, int ResBtnNId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Each id is turned into a string with getString before passing on; an id that isn't a
		// string resource throws instead of showing a dialog.
		return showDialog(getString(ResTitleId), getString(ResMessageId), getString(ResBtnPId), getString(ResBtnNId), positiveListener, negativeListener);
	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param btnP
	 *            确定
	 * @param btnN
	 *            取消
	 * @param positiveListener
	 *            确定按钮监听器
	 * @param negativeListener
	 *            取消按钮监听器
	 * @return
	 */
	public Dialog showDialog(String title, String message, String btnP, String btnN, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Returns null when the activity is finishing, so callers must check for null before using
		// the result.
		Dialog dialog = null;
		// Showing a dialog for an activity that is going away can fail because its window is being
		// removed, so that case is skipped.
		if (!isFinishing()) {
			dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(btnP, positiveListener).setNegativeButton(btnN, negativeListener).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// The divider color is set after show, when the dialog's views exist. Before that, the
			// lookup would find no divider.
			setDialogDividerColor(dialog);
		}
		return dialog;
	}

	/**
	 * 隐藏Toolbar
	 */
	public void setToolbarHide() {
		// Hiding also removes the translucent status flag on KitKat and later, so content no
		// longer draws under the status bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// 隐藏标题栏
			actionBar.hide();
			// 取消透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 显示Toolbar
	 */
	public void setToolbarShow() {
		// Showing the bar again does not put back the translucent status flag that setToolbarHide
		// removed.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.show();
	}

	/**
	 * 设置Toolbar的后退显示
	 * 
	 * @param isEnabled
	 */
	public void setToolbarBackEnabled(boolean isEnabled) {
		// Uses this activity as the back action, so a tap calls finish().
		if (mTitleBar != null) {
			mTitleBar.setBackEnabled(isEnabled, BaseActivity.this);
		}
	}

	/**
	 * 设置Toolbar的后退显示
	 * 
	 * @param isEnabled
	 * @param listener
	 */
	public void setToolbarBackEnabled(boolean isEnabled, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setBackEnabled(isEnabled, listener);
		}
	}

	/**
	 * 设置Toolbar的标题
	 * 
	 * @param title
	 */
	public void setToolbarTitle(String title) {
		if (mTitleBar != null) {
			mTitleBar.setTitleText(true, title, null);
		}
	}

	/**
	 * 设置Toolbar的标题
	 * 
	 * @param ResId
	 */
	public void setToolbarTitle(@StringRes int ResId) {
		if (mTitleBar != null) {
			mTitleBar.setTitleText(true, getString(ResId), null);
		}
	}

	/**
	 * 设置Toolbar的标题
	 * 
	 * @param title
	 */
	public void setToolbarTitle(String title, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setTitleText(true, title, listener);
		}
	}

	/**
	 * 设置Toolbar的标题
	 * 
	 * @param ResId
	 */
	public void setToolbarTitle(@StringRes int ResId, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setTitleText(true, getString(ResId), listener);
		}
	}

	/**
	 * 设置Toolbar的TabLayout的标题数组
	 * 
	 * @param tabs
	 */
	public void setToolbarTabLayout(String[] tabs) {
		if (mTitleBar != null) {
			mTitleBar.setTabLayout(true, tabs);
		}
	}

	/**
	 * 获取Toolbar的TabLayout的Tab数量
	 */
	public int getTabLayoutTabCount() {
		// Returns 0 when there is no toolbar, the same value as a navigator with no children.
		return mTitleBar != null ? mTitleBar.getTabLayoutTabCount() : 0;
	}

	/**
	 * 设置Toolbar的TabLayout关联的ViewPager
	 * 
	 * @param mViewPager
	 */
	public void setToolbarTabLayoutViewPager(ViewPager mViewPager) {
		// A pager without an adapter is silently ignored, and the tabs stay unlinked until this is
		// called again once an adapter is set.
		if (mViewPager != null && mViewPager.getAdapter() != null && mTitleBar != null) {
			mTitleBar.setTabLayoutViewPager(mViewPager);
		}
	}

	/**
	 * 获取Indicator
	 * 
	 */
	public MagicIndicator getToolbarIndicator() {
		// Returns null when the screen has no toolbar, so callers linking a pager to the indicator
		// must check for it.
		return mTitleBar != null ? mTitleBar.getIndicator() : null;
	}

	/**
	 * 设置Toolbar的左边按钮
	 * 
	 * @param text
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftButton(String text, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftButton(true, text, listener);
		}
	}

	/**
	 * 设置Toolbar的左边按钮
	 * 
	 * @param ResId
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftButton(@StringRes int ResId, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftButton(true, getString(ResId), listener);
		}
	}

	/**
	 * 设置Toolbar的右边按钮
	 * 
	 * @param text
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightButton(String text, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightButton(true, text, listener);
		}
	}

	/**
	 * 设置Toolbar的右边按钮
	 * 
	 * @param ResId
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightButton(@StringRes int ResId, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightButton(true, getString(ResId), listener);
		}
	}

	/**
	 * 设置Toolbar的左边图标按钮
	 * 
	 * @param resId
	 *            图标资源ID
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftImageButton(@DrawableRes int resId, View.OnClickListener listener) {
		if (mTitleBar != null) {
			// The resource is loaded here as a Drawable; an id that isn't a drawable throws rather
			// than leaving the button empty.
			mTitleBar.setLeftImageButton(true, getResources().getDrawable(resId), listener);
		}
	}

	/**
	 * 设置Toolbar的左边图标按钮
	 * 
	 * @param background_drawable
	 *            Drawable
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftImageButton(Drawable background_drawable, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftImageButton(true, background_drawable, listener);
		}
	}

	/**
	 * 设置Toolbar的左边图标按钮
	 * 
	 * @param resId
	 *            图标IDRes
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftImageButton(@DrawableRes int resId, Object tag, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftImageButton(true, getResources().getDrawable(resId), tag, listener);
		}
	}

	/**
	 * 设置Toolbar的左边图标按钮
	 * 
	 * @param background_drawable
	 *            Drawable
	 * @param listener
	 *            监听器
	 */
	public void setToolbarLeftImageButton(Drawable background_drawable, Object tag, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftImageButton(true, background_drawable, tag, listener);
		}
	}

	/**
	 * 设置Toolbar的右边图标按钮
	 * 
	 * @param resId
	 *            图标资源ID
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightImageButton(@DrawableRes int resId, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightImageButton(true, getResources().getDrawable(resId), listener);
		}
	}

	/**
	 * 设置Toolbar的右边图标按钮
	 * 
	 * @param background_drawable
	 *            Drawable
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightImageButton(Drawable background_drawable, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightImageButton(true, background_drawable, listener);
		}
	}

	/**
	 * 设置Toolbar的右边图标按钮
	 * 
	 * @param resId
	 *            图标资源ID
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightImageButton(@DrawableRes int resId, Object tag, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightImageButton(true, getResources().getDrawable(resId), tag, listener);
		}
	}

	/**
	 * 设置Toolbar的右边图标按钮
	 * 
	 * @param background_drawable
	 *            Drawable
	 * @param listener
	 *            监听器
	 */
	public void setToolbarRightImageButton(Drawable background_drawable, Object tag, View.OnClickListener listener) {
		if (mTitleBar != null) {
			mTitleBar.setRightImageButton(true, background_drawable, tag, listener);
		}
	}

	/**
	 * 隐藏标题栏的横线
	 */
	public void setToolbarLineHide() {
		if (mTitleBar != null)
			mTitleBar.hideViewLine();
	}

	/**
	 * 获取标题栏的高度
	 * 
	 * @return
	 */
	public int getToolbarHeight() {
		// Stays 0 unless an action bar exists, is showing, and the theme defines actionBarSize.
		int actionBarHeight = 0;
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			if (actionbar.isShowing()) {
				// Calculate ActionBar height
				TypedValue tv = new TypedValue();
				if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
					// Turns the theme's size into pixels for this screen's density. For example,
					// 56dp at density 3.0 gives 168px.
					actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
				}
			}
		}
		return actionBarHeight;
	}

	/**
	 * 获取通知栏状态高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		try {
			// The status bar height resource id is read by reflection from a platform internal
			// class, and the id is then used to look up the size in pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field value is turned into a string and parsed back into an int id.
			int resId = Integer.parseInt(field.get(o).toString());
			return getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure in the reflection or lookup is printed and gives 0, so callers can't tell a
		// missing value from a real height of zero.
		return 0;
	}

}
