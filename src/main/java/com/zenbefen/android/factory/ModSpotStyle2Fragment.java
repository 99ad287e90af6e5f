/*
 * Builds a content screen that either shows one child list directly or loads tags from the network
 * and shows one child list per tag in a swipeable pager with a tab bar. getContentView inflates
 * the layout once and picks the path from the isFromListContainer argument. The tag path fetches
 * the tags, falls back to a cached response on error, fills typelist through setTabs, and then
 * initView builds the pages, the tab titles and the starting tab from the id argument. typelist is
 * shared by these steps and is cleared at the start of each fetch.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.modspotstyle2.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;

import java.util.ArrayList;
import java.util.List;

public class ModSpotStyle2Fragment extends BaseSimpleFragment {

	/**
	 * Column id from the arguments; getIndexPos matches it against the tag ids to choose the first
	 * selected tab.
	 */
	private String id;
	private RelativeLayout main_layout;
	private FragmentPagerView mPagerView;
	private List<Fragment> views;
	private ArrayList<TagBean> typelist = new ArrayList<TagBean>();
	private FrameLayout page_layout;
	/**
	 * 1 means show a single child list with no tabs; any other value, including the 0 that
	 * Bundle.getInt gives when the argument is absent, takes the tag path.
	 */
	private int isFromListContainer;
	private ArrayList<TabData> titles = new ArrayList<TabData>();

	@Override
	protected View getContentView(LayoutInflater layoutInflater) {
		// The view is built only once and later calls reuse it, so the arguments are read and the
		// fetch is started only on the first call.
		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.spot2_root_home_layout, null);
			initBaseViews(mContentView);
			id = getArguments().getString("id");
			isFromListContainer = getArguments().getInt("isFromListContainer");
			if (isFromListContainer == 1) {//1  代表是从独立容器进来   列表列头不显示页卡   直接显示里面的内容列表
				replaceFragment();
			} else {//其它表示是从正常模块进来的
				initTabLayout();
				getTagsFromNet();
			}
		}
		// A reused view may still be attached to its old parent; detaching it lets the caller add
		// it again, since adding a view that already has a parent throws.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	private void replaceFragment() {
		showContentView(false, main_layout);
		// The child gets null in place of a tag, unlike the tabbed path, and the same sign
		// argument as the tabbed children.
		SpotStyle2ChildFragment mAllFragment = new SpotStyle2ChildFragment(module_data, null);
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		mAllFragment.setArguments(bundle);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.pager_layout, mAllFragment);
		// commitAllowingStateLoss lets the add go through even after the host state has been
		// saved, but then the add is not kept on restore.
		transaction.commitAllowingStateLoss();
	}


	private void initTabLayout() {
		page_layout = (FrameLayout) mContentView.findViewById(R.id.pager_layout);
		main_layout = (RelativeLayout) mContentView.findViewById(R.id.main_layout);
		// Tapping the failure layout repeats the fetch.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTagsFromNet();
			}
		});
	}

	private void getTagsFromNet() {
		// Cleared first so that a repeated fetch does not append its tags to those of an earlier
		// run.
		typelist.clear();
		final String url = ConfigureUtils.getUrl(api_data, "tuwenol_home_sort");
		// The cached copy is read before the request so that the error callback can fall back to
		// it.
		final DBDetailBean detailBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		showProgressView(false, main_layout);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				showContentView(false, main_layout);
				// Only a valid response is cached and used; an invalid one leaves the content view
				// shown with no pager built.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					Util.save(fdb, DBDetailBean.class, response, url);
				} else {
					return;
				}
				ArrayList<TagBean> list = JsonUtil.getTagBeanList(response);
				setTabs(list);
				initView();
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String response) {
				showContentView(false, main_layout);
				// With no cached copy the empty list makes setTabs add the single default tag, so
				// a pager with one page still appears.
				ArrayList<TagBean> list = new ArrayList<TagBean>();
				if (detailBean != null) {
					list = JsonUtil.getTagBeanList(detailBean.getData());
				}
				setTabs(list);
				initView();
			}
		});
	}

	/**
	 * Appends every given tag, or, when the list is null or empty, a single tag with only a fixed
	 * name set, so typelist is never empty after this call.
	 */
	private void setTabs(ArrayList list) {
		if (list != null && list.size() > 0) {
			typelist.addAll(list);
		} else {
			TagBean bean = new TagBean();
			bean.setName("全部");
			typelist.add(bean);
		}
	}

	private void initView() {
		mPagerView = new FragmentPagerView(mContext, R.layout.default_tag_pager_layout, module_data, null);
		// With one tag the tab bar is hidden; with two or more it is shown and the pager is pushed
		// below it. For example, with no configured columnHeight the topMargin is 35 plus
		// Util.toDip(10.0F).
		if (typelist.size() <= 1) {
			mPagerView.enableTabBar(false);
		} else {
			mPagerView.enableTabBar(true);
			if (mPagerView.getViewPager().getLayoutParams() != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPagerView.getViewPager().getLayoutParams();
				params.topMargin = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35) + Util.toDip(10.0F);
			}
		}
		mPagerView.setEnablePager(true);
		mPagerView.setPageSelectListener(new OnPageSelectListener() {

			@Override
			public void onPageSelect(int position) {
				mPagerView.getCompColumnBarBase().updatePosition(position, true);
			}
		});
		views = new ArrayList<Fragment>();
		int fragmentCount = typelist.size();
		for (int i = 0; i < fragmentCount; i++) {
			typelist.get(i).getName();
			// One child per tag, each given its tag both through the constructor and as the
			// serialized tagBean argument.
			SpotStyle2ChildFragment mAllFragment = new SpotStyle2ChildFragment(module_data, typelist.get(i));
			views.add(mAllFragment);
			Bundle bundle = new Bundle();
			bundle.putString("sign", sign);
			bundle.putSerializable("tagBean", typelist.get(i));
			mAllFragment.setArguments(bundle);
		}
		mPagerView.setViews(views, getChildFragmentManager());
		page_layout.addView(mPagerView);
		
		int tabCount = typelist.size();
		for (int i = 0; i < tabCount; i++) {
			titles.add(new TabData(typelist.get(i).getName(), typelist.get(i)));
		}
		mPagerView.getCompColumnBarBase().setTagsList(titles).showColunmBar();
		mPagerView.getCompColumnBarBase().setCurrentIndex(getIndexPos());
	}

	/**
	 * 查找当前栏目id所在位置
	 */
	private int getIndexPos(){
		// Returns the index of the first tag whose id equals id under TextUtils.equals, which also
		// treats two nulls as equal. For ids a, b, c and id b this gives 1; with no match it gives
		// 0, the first tab.
		for (int i = 0; i < typelist.size(); i++) {
			if (typelist.get(i) != null) {
				String typeId = typelist.get(i).getId();
				if (TextUtils.equals(id, typeId))
					return i;
			}
		}
		return 0;
	}


	@Override
	public void left2Right() {
	}


}
