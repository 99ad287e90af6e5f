/*
 * Loads one special's detail and a page of its content for a SpecialDetailActivity and reports
 * each result as a message to the given Handler. Each load first posts whatever parses from the
 * copy cached in fdb under the request URL. It then fetches the same URL with FinalHttp, saves a
 * non-empty result back under that URL, and posts again, so the handler may receive SUCCESS twice:
 * cached first, then fresh. Content messages carry the caller's tag in arg1, and passing tag 2
 * skips both the cache read and the cache write.
 */
package com.zenbefen.android.main.special;

import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.SpecialBean;
import com.zenbefen.android.base.bean.SpecialContent;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.base.library.R;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SpecialProcessor {
	public static final String TAG = "SpecialProcessor";
	/**
	 * Message what codes. SPECIAL_START marks the start of a content request, and each
	 * SUCCESS/FAILURE pair belongs to one of the two loads.
	 */
	public static final int SPECIAL_START = 1000;
	public static final int SPECIAL_DETAIL_SUCCESS = 2000;
	public static final int SPECIAL_DETAIL_FAILURE = 3000;
	public static final int SPECIAL_CONTENT_SUCCESS = 4000;
	public static final int SPECIAL_CONTENT_FAILURE = 5000;

	/**
	 * Serves as id in the detail URL and as column_id in the content URL.
	 */
	private String mid;

	private SpecialDetailActivity mActivity;
	private Handler mHandler;
	private FinalHttp http;
	public FinalDb fdb;

	public SpecialProcessor(SpecialDetailActivity context, String id,
			Handler handler, FinalDb db) {
		this.mid = id;
		this.mActivity = context;
		this.mHandler = handler;
		this.http = new FinalHttp();
		fdb=db;
	}

	/**
	 * A cached detail is posted only when it parses to at least one item. A cache parse error is
	 * only logged, and the network request still goes out.
	 */
	public void getSpecialDeatail() {
		final String url=BaseUtil.getUrl("special_detail.php?id="+ mid, null);

		DBListBean bean = (DBListBean)BaseUtil.find(fdb,
				DBListBean.class,url);
		if (null != bean
				&& !TextUtils.isEmpty(bean.getData())) {
			try {
				List<SpecialBean> list = JsonUtil.getSpecialDetail(bean
						.getData());
				if (list.size() > 0) {
					mHandler.obtainMessage(SPECIAL_DETAIL_SUCCESS, list.get(0))
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty body, an empty list and a parse error each post DETAIL_FAILURE with a text
		// reason. Only a non-empty list is saved to the cache.
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				if (TextUtils.isEmpty(t)) {
					mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE,
							"response body is null").sendToTarget();
				} else {
					try {
						List<SpecialBean> list = JsonUtil.getSpecialDetail(t);
						if (list.size() > 0) {
							 BaseUtil.save(fdb, DBListBean.class, t,url);
							mHandler.obtainMessage(SPECIAL_DETAIL_SUCCESS,
									list.get(0)).sendToTarget();
						} else {
							mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE,
									"response body is null").sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE,
								"response body parse error").sendToTarget();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg,String url) {
				mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE, strMsg)
						.sendToTarget();
			}

		});
	}

	/**
	 * Because offset is part of the URL, each page is cached under its own key. For example,
	 * offset 0 and offset 20 are stored separately.
	 */
	public void getSpecialList(final int tag, int offset) {
		final String url=BaseUtil.getUrl("special_content.php?column_id="
				+ mid + "&offset=" + offset, null);
		if (tag != 2) {
			DBListBean bean = (DBListBean)BaseUtil.find(fdb,
					DBListBean.class, url);
			if (null != bean
					&& !TextUtils.isEmpty(bean.getData())) {
				try {
					List<SpecialContent> list = JsonUtil
							.getSpecialContent(bean.getData());
					// Only the cache path sets the refresh time, using the time the copy was
					// saved.
					mActivity.listView.setRefreshTime(bean.getSave_time());
					// arg2 is 1 for data from the cache and 0 for network data, so the handler can
					// tell the two apart.
					mHandler.obtainMessage(SPECIAL_CONTENT_SUCCESS, tag, 1,
							list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// START is posted with the same tag before the response arrives.
				mHandler.obtainMessage(SPECIAL_START, tag, 0).sendToTarget();
			}

			@Override
			public void onSuccess(String t,String url) {
				if (TextUtils.isEmpty(t)) {
					// arg1 carries the tag and arg2 is 0.
					mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag,
							0, "response body is null").sendToTarget();
					mActivity.showToast("当前已是最后一条了！");
				} else {
					try {
						List<SpecialContent> list = JsonUtil
								.getSpecialContent(t);
						if (list.size() > 0) {
							// Pages loaded with tag 2 are not written to the cache, matching the
							// skipped read above.
							if(tag != 2){
								 BaseUtil.save(fdb, DBListBean.class, t,url);
							}
							mHandler.obtainMessage(SPECIAL_CONTENT_SUCCESS, tag,
									0, list).sendToTarget();
						} else {
							mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag,
									0,"response body is null").sendToTarget();
							mActivity.showToast("出错啦！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag,
								0, "response body parse error").sendToTarget();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg,String url) {
				// The failure message goes to the handler first, then a toast reports whether the
				// device is offline or the request failed while connected.
				mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag, 0,strMsg)
						.sendToTarget();
				if(!BaseUtil.isConnected()){
					mActivity.showToast(mActivity.getResources().getString(R.string.no_connection));
				}else{
					mActivity.showToast(mActivity.getResources().getString(R.string.error_connection));
				}
			}

		});
	}
}
