/*
 * Shows a vertical list of users returned by getIntimates for the id passed in the "userId" intent
 * extra, and closes the screen when that extra is empty. initView sets up the RecyclerView, shows
 * the loading view and creates the UserRest engine. initData then reads the extra and calls
 * getUserIntimates, which installs a fresh adapter over an empty list and fills it when the
 * request returns. Both callbacks hide the loading view and show or hide the empty layout by item
 * count, and they do nothing once the activity is finishing. setIntimates refetches for another id
 * and needs the adapter from getUserIntimates.
 */
package com.lorvotra.core.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.LiveCloseListAdapter;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.widget.viewholder.CloseListRVDecoration;

import java.util.ArrayList;

public class XXIntimateListActivity extends ActivityBase {
	private String userId;
	private RecyclerView rv_closeList;
	private LiveCloseListAdapter adapter;
	private UserRestEngine userRestEngine;
	/**
	 * Backing list handed to the adapter; onSuccess appends into it and then notifies the adapter,
	 * so adapter and list must stay the same pair.
	 */
	private ArrayList<UserBean> mUserBeanList;
	private LinearLayout ll_empty_root;
	private View layout_loading;

	@Override
	protected int setContentView() {
		return R.layout.xx_core_activity_closelist;
	}

	@Override
	protected void initFirst() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		initActionBar();
		layout_loading = findViewById(R.id.layout_loading);
		rv_closeList = (RecyclerView) findViewById(R.id.xx_core_live_rv_closeList);
		ll_empty_root = (LinearLayout) findViewById(R.id.ll_empty_root);
		rv_closeList.setItemAnimator(new DefaultItemAnimator());
		rv_closeList.addItemDecoration(new CloseListRVDecoration(1));
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_closeList.setLayoutManager(manager);
		// The loading view stays visible until a getIntimates callback hides it; the empty-id
		// branch of getUserIntimates never hides it.
		layout_loading.setVisibility(View.VISIBLE);
		userRestEngine = new UserRest();
	}

	/**
	 * Relies on initView having created the views and userRestEngine. Each call builds a new list
	 * and adapter, so results replace earlier ones rather than stacking across calls.
	 */
	public void getUserIntimates(final String userId) {
		if (TextUtils.isEmpty(userId)) {
			ll_empty_root.setVisibility(View.VISIBLE);
		} else {
			mUserBeanList = new ArrayList<UserBean>();
			adapter = new LiveCloseListAdapter(this, mUserBeanList);
			rv_closeList.setAdapter(adapter);
			userRestEngine.getIntimates(userId, new ArrayRCB<UserBean>() {
				@Override
				public void onSuccess(final ArrayList<UserBean> userBeans) {
					// Skips all view updates if the response arrives after the activity started
					// finishing.
					if (!XXIntimateListActivity.this.isFinishing()) {
						layout_loading.setVisibility(View.GONE);
						if (mUserBeanList == null) {
							mUserBeanList = new ArrayList<UserBean>();
						}
						mUserBeanList.addAll(userBeans);
						adapter.notifyDataSetChanged();
						// For example, 3 users returned gives a count of 3 and hides the empty
						// layout; 0 users shows it.
						if (adapter != null && adapter.getItemCount() > 0) {
							ll_empty_root.setVisibility(View.GONE);
						} else {
							ll_empty_root.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onError(final NetCode netCode) {
					if (!XXIntimateListActivity.this.isFinishing()) {
						layout_loading.setVisibility(View.GONE);
						// The adapter is created empty before the request, so a failed load with
						// no earlier data gives a count of 0 and shows the empty layout.
						if (adapter != null && adapter.getItemCount() > 0) {
							ll_empty_root.setVisibility(View.GONE);
						} else {
							ll_empty_root.setVisibility(View.VISIBLE);
						}
					}
				}
			});

		}
	}

	@Override
	protected void initData() {
		userId = getIntent().getStringExtra("userId");
		if (TextUtils.isEmpty(userId)) {
			finish();
		} else {
			getUserIntimates(userId);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initOther() {

	}

	private void initActionBar() {
		setToolbarTitle(getString(R.string.live_title_closelist));
		setToolbarBackEnabled(true);
	}

	/**
	 * 设置亲密度
	 */
	public void setIntimates(String anchorId) {
		// Uses the adapter set up by getUserIntimates. A null result is ignored and errors change
		// nothing, not even the loading view.
		userRestEngine.getIntimates(anchorId, new ArrayRCB<UserBean>() {
			@Override
			public void onSuccess(final ArrayList<UserBean> userBeans) {
				if (userBeans != null) {
					adapter.setUserBeans(userBeans);
				}
			}

			@Override
			public void onError(final NetCode netCode) {

			}
		});
	}

}
