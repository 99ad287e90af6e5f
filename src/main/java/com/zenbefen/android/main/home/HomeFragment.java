/*
 * Shows the home list of cards, first from a locally stored copy and then from the network.
 * onCreateView builds the views and derives the card URL. After 300 ms, getDataFromDB shows any
 * copy stored under HOME_CARD and then calls getDataFromNet. A good response is saved under that
 * key and rendered by setListViewData. An empty or ErrorText response, or a Volley error, shows
 * the failure view only while nothing has been shown yet. Requests are tagged with the fragment,
 * cancelled in onStop, and sent again in onStart when mRequestPending shows one was cut off;
 * pull-to-refresh and a tap on the failure view also refetch.
 */
package com.zenbefen.android.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.bean.CardBean;
import com.zenbefen.android.main.util.CardUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

public class HomeFragment extends BaseFragment {
	/**
	 * Key under which the raw card response is saved and read back through fdb.
	 */
	public static final String HOME_CARD = "HOME_CARD";

	/**
	 * Set once in onCreateView and reused by refresh, retry and the onStart resend.
	 */
	private String url = null;

	private LayoutInflater mInflater;
	private Handler mHandler = new Handler();

	private XListView mListView;
	/**
	 * Stays true until a cached or fetched copy has been shown. A network error shows the failure
	 * view only while this is true.
	 */
	private boolean mDBIsNull = true;

	/**
	 * Set when a request is queued and cleared by either listener. Volley does not deliver a
	 * cancelled request, so after onStop cancels one this stays true until onStart resends it.
	 */
	private boolean mRequestPending = false;


	private PauseOnScrollListener listener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Universal Image Loader listener built with pauseOnScroll false and pauseOnFling true.
		listener = new PauseOnScrollListener(loader, false, true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		mParentView = inflater.inflate(R.layout.home_layout, null);
		initBaseViews();
		initView();

		// getData waits 300 ms before reading the cache, so this method returns the view first.
		url = BaseUtil.getUrl("card", null);
		getData(url);

		return mParentView;
	}

	private void initView() {
		mListView = (XListView) mParentView.findViewById(R.id.listView);

		View moreView=mInflater.inflate(R.layout.home_card_more,null);
		// Pull-to-refresh skips the cache and goes straight to the network; the response listeners
		// stop the refresh animation.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getDataFromNet(url);
			}

			@Override
			public void onLoadMore() {
			}
		});
		// A tap switches MainActivity's tab group to the life tab, so mContext must be a
		// MainActivity.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mContext).tab_group.check(R.id.tab_life_btn);
			}
		});
		// Retry after a failure shows the progress view and refetches from the network only.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressView(true);
				getDataFromNet(url);
			}
		});
	}

	/**
	 * refreshTime goes as-is to the list header: the stored save time for a cached copy, or the
	 * current epoch milliseconds as a string after a fetch.
	 */
	@SuppressWarnings("ResourceType")
	private void setListViewData(String data, String url, String refreshTime) {
		try {
			// Skips rendering when the fragment is no longer attached, since a delayed cache read
			// or network result can arrive after detach.
			if (getActivity() != null) {
				List<CardBean> cardBeen = CardUtil.parseCard(data);
				// An empty or unparseable card list calls showLoadingFailureContainer whether or
				// not a copy was shown before.
				if (cardBeen == null || cardBeen.size() <= 0) {
					showLoadingFailureContainer(true);
				} else {
					showContentView(false);

					// A new adapter replaces the list contents on each render, and
					// pull-to-load-more stays disabled.
					HomeCardAdapter adapter = new HomeCardAdapter(mContext,
							cardBeen,loader);
					mListView.setAdapter(adapter);
					mListView.setRefreshTime(refreshTime);
					mListView.stopRefresh();
					mListView.setPullLoadEnable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData(final String _url) {
		mHandler.postDelayed(new Runnable() {
								 @Override
								 public void run() {
									 getDataFromDB(_url);
								 }
							 }
				, 300);
	}

	private void getDataFromDB(final String url) {
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, HOME_CARD);
		// Reset on every cache read, so a later network failure shows the failure view only if
		// this read found nothing and no fetch has since succeeded.
		mDBIsNull = true;
		if (bean != null) {
			mDBIsNull = false;
			setListViewData(bean.getData(), null, bean.getSave_time());
		}
		// The network is asked even when a cached copy was shown, so each load ends with a fresh
		// fetch.
		getDataFromNet(url);
	}

	private void getDataFromNet(final String url) {
		StringRequest mRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mRequestPending = false;
						if (getActivity() != null) {
							// A body containing ErrorText counts as a failure like an empty one,
							// and the stored copy is left unchanged.
							if (TextUtils.isEmpty(response)
									|| response.contains("ErrorText")) {
								mListView.stopRefresh();
								if (mDBIsNull) {
									showLoadingFailureContainer(true);
								}
							} else {
								// Saved before rendering, so it is stored even if parsing then
								// finds no cards.
								BaseUtil.save(fdb, DBListBean.class, response,
										HOME_CARD);
								mDBIsNull = false;
								setListViewData(response, url, System.currentTimeMillis() + "");
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestPending = false;
				if (getActivity() != null) {
					// The toast separates having no connectivity from a request that failed on a
					// live connection.
					if (!BaseUtil.isConnected()) {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					} else {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					mListView.stopRefresh();
					if (mDBIsNull) {
						showLoadingFailureContainer(true);
					}
				}
			}
		});
		// The tag lets onStop cancel every request this fragment queued through
		// queue.cancelAll(this).
		mRequest.setTag(this);
		mRequestPending = true;
		queue.add(mRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A request cancelled in onStop is sent again.
		if (mRequestPending) {
			getDataFromNet(url);
		}
	}

	@Override
	public void onStop() {
		queue.cancelAll(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Tells the base layout not to place content below the action bar, and initActionBar hides the
	 * bar itself.
	 */
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setVisibility(View.GONE);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView() is null until onCreateView returns, so menu visibility changes before then are
		// not mirrored onto the root view.
		if (null != getView()) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
