/*
 * Builds a white bar 48dp high in code, with a left action slot, a centred title and a right row
 * of menu buttons, and routes every button tap to one listener as a menu id. Menu views are
 * tracked by id in a sparse array so removeMenu can find them; the action button is not tracked
 * there. Buttons read the listener at tap time, so it may be set before or after the buttons are
 * added.
 */
package com.zenbefen.android.base.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部导航条：左侧动作按钮（菜单id为 -2），居中标题，右侧菜单按钮，底部分隔线。
 * Children in order: 0 action, 1 title, 2 menus, 3 divider.
 */
public class HogeActionBar extends RelativeLayout {

	/** 左侧动作按钮的菜单id */
	public static final int ACTION_ID = -2;

	/**
	 * Receives the id given when the button was added, or ACTION_ID for the left button, together
	 * with the tapped view.
	 */
	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	private LinearLayout mActionLayout;
	private LinearLayout mTitleLayout;
	private LinearLayout mMenuLayout;
	private View mDivider;
	private TextView mTitleView;
	private OnMenuClickListener mListener;
	/**
	 * Maps each menu id to the view added for it; only the addMenu methods write here.
	 */
	private SparseArray<View> mMenus = new SparseArray<View>();

	public HogeActionBar(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 48dp converted to pixels, e.g. 96 px at density 2.0. Image menu buttons later use this
		// height as their square size.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		setBackgroundColor(Color.WHITE);

		mActionLayout = new LinearLayout(context);
		mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(mActionLayout, lp);

		mTitleLayout = new LinearLayout(context);
		mTitleLayout.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Centred on the whole bar, not on the space left between the side slots.
		lp.addRule(CENTER_IN_PARENT);
		addView(mTitleLayout, lp);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setSingleLine(true);
		mTitleLayout.addView(mTitleView);

		mMenuLayout = new LinearLayout(context);
		mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mMenuLayout, lp);

		mDivider = new View(context);
		// At least one pixel: density 0.75 truncates to 0 and is raised to 1, while 3.0 gives 3
		// px.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mDivider, lp);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		mListener = listener;
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setTitleColor(int color) {
		mTitleView.setTextColor(color);
	}

	/** 单位 sp */
	public void setTitleTextSize(float size) {
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/** 用自定义的view（如 logo）替换标题 */
	public void setTitleView(View view) {
		// This also removes mTitleView, so later setTitle, setTitleColor and setTitleTextSize
		// calls no longer change what is shown.
		mTitleLayout.removeAllViews();
		mTitleLayout.addView(view);
	}

	public void setDividerColor(int color) {
		mDivider.setBackgroundColor(color);
	}

	/** 设置左侧动作按钮的图片，点击时回调 onMenuClick(-2, v) */
	public void setActionView(int drawableId) {
		// Replaces any earlier action button rather than adding a second one.
		mActionLayout.removeAllViews();
		mActionLayout.addView(createMenuView(ACTION_ID, drawableId));
	}

	/** 在右侧添加一个菜单按钮 */
	public void addMenu(int mid, int drawableId) {
		View view = createMenuView(mid, drawableId);
		// Reusing an id replaces the map entry, but the earlier view stays in the row and
		// removeMenu can no longer reach it.
		mMenus.put(mid, view);
		mMenuLayout.addView(view);
	}

	/** 在右侧添加一个自定义的菜单view（如文字按钮）；clickable 为 true 时点击回调 onMenuClick(mid, v) */
	public void addMenu(int mid, View view, boolean clickable) {
		// When false, the view keeps whatever click handling it already has.
		if (clickable) {
			setMenuClick(mid, view);
		}
		mMenus.put(mid, view);
		// Params are filled in only when none are set, so a caller's own sizing is kept.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		mMenuLayout.addView(view);
	}

	/** 移除右侧的菜单按钮 */
	public void removeMenu(int mid) {
		View view = mMenus.get(mid);
		// An unknown id is ignored. The action button cannot be removed here because it is not in
		// mMenus.
		if (view != null) {
			mMenuLayout.removeView(view);
			mMenus.remove(mid);
		}
	}

	private View createMenuView(final int mid, int drawableId) {
		ImageView view = new ImageView(getContext());
		// Reads the height set in the constructor, so each image button is a square as tall as the
		// bar.
		int size = getLayoutParams().height;
		view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setImageResource(drawableId);
		setMenuClick(mid, view);
		return view;
	}

	private void setMenuClick(final int mid, View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are dropped.
				if (mListener != null) {
					mListener.onMenuClick(mid, v);
				}
			}
		});
	}
}
