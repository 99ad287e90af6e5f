/*
 * Shows the details of one show, fetched by the id passed in the launching intent. onCreate
 * inflates the layout, sets up the action bar and views, attaches listeners, then calls
 * loadDataFromNet. That method sends a Volley string request for ticket_detail.php. A non-empty
 * reply is parsed into the views, an empty one shows the no-data view, and an error shows a toast
 * plus the failure container, which retries when tapped. The bean field stays null until a reply
 * yields a first entry, and the dial click and onRestart both check it.
 */
package com.zenbefen.android.main.piaowu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.ShowBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShowDetailActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private TextView mTitle;
	private ImageView backImageView;
	private ShowBean bean;
	private String id;
	private ImageView mIndexPic;
	private TextView mShowTitle ;
	private TextView mShowTime ;
	private TextView mVenue ;
	private TextView mAddress ;
	private TextView mContent ;
	private LinearLayout mDialLayout;
    private RelativeLayout mDetailCotentLayout;
    private TextView mOPenCloseConent;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = getLayoutInflater();
		// The inflated view is stored in the inherited mContentView, which initView searches with
		// findViewById, so this must happen before initView.
		mContentView = mInflater.inflate(R.layout.show_detail_layout, null);
		setContentView(mContentView);
		initActionBar();
		initBaseViews();
		initView();
		setListener();

		// Must run after initView, because the request URL uses the id that initView reads from
		// the intent.
		loadDataFromNet();
	}
	

	/**
	 * 初始换actionBar
	 */
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("海报详情");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only the action-view button is handled; it navigates back, and every other id is
		// ignored.
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	/***
	 * 初始换视图组件
	 */
	private void initView() {
		// default_pic is shown while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel instead of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// If the extra is missing, id is null and string concatenation puts "id=null" into the
		// request URL.
		id  = getIntent().getStringExtra("id");
		mIndexPic = (ImageView) mContentView.findViewById(R.id.index_pic);
		mShowTime = (TextView)mContentView.findViewById(R.id.show_time);
		// The title and content views are looked up with the library's R class, not the app's R.
		mShowTitle = (TextView)mContentView.findViewById(com.zenbefen.base.library.R.id.title);
		mVenue = (TextView)mContentView.findViewById(R.id.venue);
		mAddress = (TextView)mContentView.findViewById(R.id.address);
		mContent = (TextView)mContentView.findViewById(com.zenbefen.base.library.R.id.content);
		mDialLayout = (LinearLayout)mContentView.findViewById(R.id.dial_layout);
		mDetailCotentLayout = (RelativeLayout)mContentView.findViewById(R.id.detail_content_layout);
		mOPenCloseConent = (TextView)mContentView.findViewById(R.id.open_close_content);
	}

	/*****
	 * 初始化Listener
	 */
	private void setListener() {
		
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadDataFromNet();
			}
		});
		
		mDialLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// no data loaded yet, nothing to dial
				if (bean == null) {
					return;
				}
				final String tel = bean.getTel();
				// The alert offers the phone number as its only item, and only button index 0
				// starts a call.
				MMAlert.showAlert(ShowDetailActivity.this, "订票热线", new String[]{tel},null, new MMAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							// ACTION_CALL places the call directly, without the dialer screen, and
							// requires the CALL_PHONE permission.
							Intent dialIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + bean.getTel()));
							startActivity(dialIntent);
							break;

						default:
							break;
						}
					}
				});
			}
		});
		mDetailCotentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle is driven by the label text: "详情" means collapsed, so a tap expands
				// to unlimited lines and any other label collapses back to 3 lines.
				if(mOPenCloseConent.getText().toString().equals("详情")){
					mOPenCloseConent.setText("收回");
					mContent.setMaxLines(Integer.MAX_VALUE);
				}else{
					mOPenCloseConent.setText("详情");
					mContent.setMaxLines(3);
				}
			}
		});
	}

	private void loadDataFromNet() {
		showProgressView(true);
		// The id is appended to the query string as-is, without URL encoding.
		final String url = BaseUtil.getUrl("ticket_detail.php?id="+id, null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!BaseUtil.isEmpty(response)) {
							setDataToView(response);
						}else{
							showNoDataView(true);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// UI feedback is skipped once the activity is finishing, because its views
						// are about to go away.
						if (!(ShowDetailActivity.this.isFinishing())) {
							if (!(BaseUtil.isConnected())) {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.no_connection));
							} else {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.error_connection));
							}
							showLoadingFailureContainer(true);
						}
					}
				});
		// Tagging with the activity lets onStop cancel this request through queue.cancelAll(this).
		request.setTag(this);
		queue.add(request);

	}

	private void setDataToView(String data) {
		// The content view is shown before parsing; a parse failure switches to the failure
		// view so the request can be retried.
		showContentView(true);
		try {
			// Only the first parsed entry is used; an empty list throws, and the catch below
			// switches to the retryable failure view.
			bean = JsonUtil.getShowBeanList(data).get(0);
			mShowTitle.setText(bean.getTitle());
			mVenue.setText(bean.getVenue());
			mAddress.setText(bean.getAddress());
			mShowTime.setText(bean.getShow_time());
			// The image URL is requested at 210 by 300 through the helper before it is handed to
			// the loader.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
			bean.getImgUrl(), 210,300), mIndexPic, options);
			mContent.setText(Html.fromHtml(bean.getContent()));
		} catch (Exception e) {
			e.printStackTrace();
			showLoadingFailureContainer(true);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop cancels any pending request, so returning without a loaded bean starts the
		// request again.
		if (bean == null) {
			loadDataFromNet();
		}
	}

	@Override
	protected void onStop() {
		// Pending requests are cancelled before super.onStop so their callbacks do not update a
		// stopped activity.
		queue.cancelAll(this);
		super.onStop();
	}
}
