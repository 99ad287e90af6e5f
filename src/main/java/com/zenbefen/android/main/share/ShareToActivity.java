/*
 * Lets the user edit a short text, optionally with an image and a location, and post it to one of
 * two microblog platforms chosen by the "plat" extra. onCreate reads the intent extras, fills the
 * views, updates the character counter, loads the preview and starts a location lookup. The send
 * button posts a code to handler, which starts either requestShare2Sina (a multipart POST on a
 * worker thread) or tencentSend (an SDK call answered by MyHttpCallBack). Both platforms report
 * their outcome to requestHandler as STATE_IS_SINA_WEIBO, which cancels the progress notification,
 * deletes the image at picPath and shows the result as a ticker. The fields content, picPath, bm,
 * lat, lon and mNotificationManager are shared across these steps.
 */
package com.zenbefen.android.main.share;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.interfaces.CurrentLocationListener;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.LocationManager;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.setting.AccessTokenKeeper;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/***
 * 分享内容
 */
public class ShareToActivity extends BaseActivity implements
		RequestListener {

	private EditText mEditText;
	private LinearLayout mPopLayout;
	private TextView mLimitText, mTitleText,mLocationText;
	private ImageView mPreview, mSendBtn, mCloseBtn,mLocationImg;

	/**
	 * Set by cacul: true while the text fits within TEXT_MAX_LENGTH, false once it is longer.
	 */
	private boolean over_max_length = false;
	/**
	 * True while a resolved address is shown; it decides whether a tap on the location button
	 * clears the location or asks for it again.
	 */
	private boolean isShow = false;

	private Context mContext;
	private Bitmap bm;
	/**
	 * Coordinates are kept as strings, with "0" meaning no location; plat is compared with the
	 * sina_plat and tencent_plat strings to pick the target.
	 */
	private String lat = "0", lon = "0", plat = "";
	private String content = "";
	private String picUrl = "";
	/**
	 * Local image file that is sent; it comes from the "img_path" extra or is set after a
	 * download, and is deleted once a share result arrives.
	 */
	private String picPath = "";

	private NotificationManager mNotificationManager = null;
	private Notification notification = null;
	boolean needDel = true;
	
	private String module = "";

	private WeiboAPI weiboAPI;

	private static final int GET_LOCATION = 4,GET_LOCATION_IS_SUCCESS = 5,GET_LOCATION_IS_FAILED=6;
	private static final int DISPLAY_IMAGE = 7;
	private static final int TEXT_MAX_LENGTH = 140;
	
	/**
	 * In handler these two codes start a share; in requestHandler STATE_IS_SINA_WEIBO carries any
	 * platform's result and STATE_IS_TENCENT_WEIBO shows it.
	 */
	private static final int STATE_IS_SINA_WEIBO = 0;
	private static final int STATE_IS_TENCENT_WEIBO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(com.zenbefen.base.library.R.anim.push_bottom_in, com.zenbefen.base.library.R.anim.push_bottom_out);
		setContentView(R.layout.share_for_common);
		mContext = this;
		
		content = getIntent().getStringExtra("content");
		plat = getIntent().getStringExtra("plat");
		picUrl = getIntent().getStringExtra("img_url");
		picPath = getIntent().getStringExtra("img_path");
		module = getIntent().getStringExtra("module");
		
		// Views must be bound before the listeners, title and text below touch them.
		initView();
		
		setFullScreen();
		
		actionBar.setVisibility(View.GONE);

		setListeners();

		if (!TextUtils.isEmpty(plat)) {
			mTitleText.setText(new StringBuilder().append(
					getString(R.string.share_to)).append(plat).toString());
		}

		if (!TextUtils.isEmpty(content)) {
			mEditText.setText(content);
			mEditText.setSelection(content.length());
		}

		// Run after setText so the counter reflects prefilled text; the cursor is placed after it.
		cacul();

		displayImage();
		
		getLocation();
	}

	@SuppressWarnings("deprecation")
	private void setFullScreen(){
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = dm.widthPixels;
		getWindow().setAttributes(p);
	}
	
	private void initView() {
		mPopLayout = (LinearLayout) findViewById(R.id.pop_layout);
		mEditText = (EditText) findViewById(R.id.comment_share_input_et);
		mPreview = (ImageView) findViewById(R.id.share_img);
		mLimitText = (TextView) findViewById(R.id.input_tips);
		mSendBtn = (ImageView) findViewById(R.id.share_submit_btn);
		mCloseBtn = (ImageView) findViewById(R.id.share_close_btn);
		mTitleText = (TextView) findViewById(R.id.share_title);
		mLocationText = (TextView) findViewById(R.id.share_location_text);
		mLocationImg = (ImageView) findViewById(R.id.share_location_img);
	}

	private void setListeners() {
		mLocationImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the location off resets lat and lon to "0", so later shares carry no
				// position; turning it on starts a fresh lookup through handler.
				if(isShow){
					mLocationImg.setImageResource(R.drawable.baoliao_icon_location_off_2x);
					mLocationText.setText(getString(R.string.insert_location));
					lat = "0";
					lon = "0";
					isShow = false;
				}else{
					handler.sendEmptyMessage(GET_LOCATION);
				}
			}
		});
		mPopLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cacul();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text only shows a toast. Otherwise the trimmed text
				// goes into content, which both send paths read.
				if (TextUtils.isEmpty(mEditText.getText().toString().trim()))
				{
					showToast(R.string.share_content_not_null);
				}else{
					content = mEditText.getText().toString().trim();
					
					// plat must equal one of the two platform strings exactly; any other value
					// sends nothing.
					if(getString(R.string.sina_plat).equals(plat)){
						handler.sendEmptyMessage(STATE_IS_SINA_WEIBO);
					}
					
					if(getString(R.string.tencent_plat).equals(plat)){
						handler.sendEmptyMessage(STATE_IS_TENCENT_WEIBO);
					}
				}
			}
		});
		
		mPreview.setOnClickListener(new OnClickListener() {
			// Removing the preview asks for confirmation. After that bm is null and picPath empty,
			// so tencentSend falls back to a text-only post.
			@Override
			public void onClick(View v) {
				Builder  builder = new AlertDialog.Builder(ShareToActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getString(R.string.delete_preview));
				builder.setMessage(R.string.share_delete);
				builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label,new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Clearing picPath keeps requestHandler from deleting the
						// file a second time.
						mPreview.setVisibility(View.GONE);
						File file = new File(picPath);
						file.delete();
						picPath = "";
						bm = null;
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}
	
	@Override
	public void goBack() {
		ShareToActivity.this.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}

	/**
	 * Runs on every text change. Within the limit it shows how many characters remain in dark
	 * grey; past it, it shows how many are over in red. For example, 100 characters shows "40" in
	 * grey and 150 shows "10" in red.
	 */
	private void cacul() {
		String mText = mEditText.getText().toString();
		int len = mText.length();
		StringBuilder sb;
		if (len <= TEXT_MAX_LENGTH) {
			len = TEXT_MAX_LENGTH - len;
			sb = new StringBuilder();
			sb.append("<font color='#333333'>").append(len).append("</font>");
			if (!over_max_length) {
				over_max_length = true;
			}
		} else {
			len = len - TEXT_MAX_LENGTH;
			sb = new StringBuilder();
			sb.append("<font color='#FF0000'>").append(len).append("</font>");
			if (over_max_length) {
				over_max_length = false;
			}
		}
		mLimitText.setText(Html.fromHtml(sb.toString()));
	}

	/**
	 * Cache directory from StorageUtils, used as the download target in displayImage.
	 */
	String path;
	/**
	 * With no picUrl (or the value "hoge"), a local picPath is decoded at full size, and with no
	 * picPath either the preview is hidden. Otherwise the image is downloaded to path +
	 * md5(picUrl) + ".png", picPath is set to the file, and it is decoded at a quarter of its
	 * width and height. A failed download leaves the preview unchanged.
	 */
	private void displayImage() {
		path = StorageUtils.getPath(MainApplication.getInstance());
		
		if (TextUtils.isEmpty(picUrl) || TextUtils.equals(picUrl, "hoge")) {
			if(TextUtils.isEmpty(picPath)){
				mPreview.setVisibility(View.GONE);
			}else{
				bm = scaleBitmap(picPath, 0);
				mPreview.setImageBitmap(bm);
			}
		} else {
			// Creates the cache directory before the download writes into it.
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FinalHttp fh = new FinalHttp();
			fh.download(picUrl, new StringBuilder().append(path).append(
					BaseUtil.md5(picUrl)).append(".png").toString(),
					new AjaxCallBack<File>() {
						@Override
						public void onSuccess(File t) {
							picPath = t.getPath();
							bm = scaleBitmap(picPath, 4);
							mPreview.setImageBitmap(bm);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
						}
					});
		}
	}

	/**
	 * The first decode only fills opts with the image bounds and returns null; those bounds are
	 * not used. BitmapFactory treats an inSampleSize of 0 or 1 as no scaling, so a size of 4 gives
	 * an image a quarter as wide and high. The result is null if the file cannot be decoded.
	 */
	private Bitmap scaleBitmap(String path, int size) {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

		opts.inSampleSize = size;
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap;
	}

	private void getLocation() {
		// The coordinates are stored as soon as they arrive, even if the address step later fails.
		// Only the first address is shown; a null or empty list is reported as a failure.
		LocationManager.getLocation(this, true, new CurrentLocationListener() {
					@Override
					public void onReceiveLocationSuccess(String latitude,
							String longitude) {
						lat = latitude;
						lon = longitude;
					}

					@Override
					public void onReceiveLocationFail() {
						handler.sendEmptyMessage(GET_LOCATION_IS_FAILED);
					}

					@Override
					public void onGetAccurateLocation(
							List<String> addresses, String cityName) {
						if (addresses != null && addresses.size() > 0) {
							Message msg = new Message();
							msg.obj = addresses.get(0);
							msg.what = GET_LOCATION_IS_SUCCESS;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(GET_LOCATION_IS_FAILED);
						}
					}
				}
		);
	}
	
	/**
	 * Sina SDK listener: it posts a success message with notification id 0 to requestHandler,
	 * hides the keyboard and closes the screen.
	 */
	@Override
	public void onComplete(String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 0;
				msg.obj = getString(R.string.share_success);
				msg.what = STATE_IS_SINA_WEIBO;
				requestHandler.sendMessage(msg);
				BaseUtil.hideSoftInput(mEditText);
				ShareToActivity.this.finish();
			}
		});
	}

	@Override
	public void onWeiboException(WeiboException e) {
		e.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 0;
				msg.obj = getString(R.string.share_failed);
				msg.what = STATE_IS_SINA_WEIBO;
				requestHandler.sendMessage(msg);
				BaseUtil.hideSoftInput(mEditText);
				ShareToActivity.this.finish();
			}
		});
	}
	
	/**
	 * Runs on a new thread because it does network I/O. The POST carries the file as "pic", the
	 * consumer key as "source", the UTF-8 encoded text as "status", and lat, long and access_token
	 * as separate fields.
	 */
	private void requestShare2Sina(final String content,
			final String pic_path, final String lat, final String lon, final String access_token) {

		Thread t = new Thread() {
			public HttpClient httpClient;

			public void run() {
				try {
					httpClient = new DefaultHttpClient();
					HttpContext httpContext = new BasicHttpContext();

					String str = "https://upload.api.weibo.com/2/statuses/upload.json?";

					HttpPost httpPost = new HttpPost(str);
					MultipartEntity multipartEntity = new MultipartEntity();
					// FileBody opens the file only when the request is sent, so a missing file
					// fails inside execute and lands in the catch below.
					multipartEntity.addPart("pic", new FileBody(
							new File(pic_path)));
					multipartEntity.addPart("source", new StringBody(
							Variable.SINA_SUNSUMER_KEY));
					multipartEntity.addPart("status", new StringBody(
							BaseUtil.enCodeUtf8(content)));
					multipartEntity.addPart("lat", new StringBody(lat));
					multipartEntity.addPart("long", new StringBody(lon));
					multipartEntity.addPart("access_token", new StringBody(
							access_token));

					httpPost.setEntity(multipartEntity);
					
					// The screen closes before the request runs; the upload goes on, and its
					// result still reaches requestHandler.
					ShareToActivity.this.finish();
					
					HttpResponse response = httpClient.execute(httpPost,
							httpContext);
					String serverResponse = EntityUtils.toString(response
							.getEntity());
					Message msg = new Message();
					msg.arg1 = 0;
					// Only a non-empty body containing "error" is parsed as JSON. If it lacks an
					// "error" key, the share is reported as a success.
					if (!TextUtils.isEmpty(serverResponse)
							&& serverResponse.contains("error")
							&& new JSONObject(serverResponse).has("error")) {
						JSONObject jo = new JSONObject(serverResponse);
						String error = jo.getString("error");
						if (!TextUtils.isEmpty(error)) {
							msg.obj = error;
						} else {
							msg.obj = getString(R.string.share_failed);
						}
						msg.what = STATE_IS_SINA_WEIBO;
						requestHandler.sendMessage(msg);
					} else {
						msg.obj = getString(R.string.share_success);
						msg.what = STATE_IS_SINA_WEIBO;
						requestHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = getString(R.string.share_failed);
					msg.what = STATE_IS_SINA_WEIBO;
					requestHandler.sendMessage(msg);
				} finally {
					// The connection manager is shut down whether the request succeeded or not;
					// httpClient is null only if its constructor failed.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * there even when worker threads send them.
	 */
	Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = "";
			if (msg.obj != null) {
				text = msg.obj.toString();
			}
			switch (msg.what) {
			case STATE_IS_SINA_WEIBO:
				int id = msg.arg1;
				// For a Sina share initNotification is never called, so the manager can still be
				// null here and there is nothing to cancel.
				if (mNotificationManager != null) {
					mNotificationManager.cancel(id);
				}
				// Every share result ends here with what = STATE_IS_SINA_WEIBO, whichever platform
				// sent it. arg1 holds the notification id to cancel: 1 from the Tencent callback
				// (matching initNotification(1)), 0 from the Sina paths. Then the image file is
				// deleted and the text is re-posted as STATE_IS_TENCENT_WEIBO after 100 ms.
				if (!TextUtils.isEmpty(picPath)) {
					File file = new File(picPath);
					file.delete();
				}
				Message m = new Message();
				m.what = STATE_IS_TENCENT_WEIBO;
				m.obj = text;
				requestHandler.sendMessageDelayed(m, 100);
				ShareToActivity.this.finish();
				break;
			// This shows the result text as a ticker
			// under id 11, then cancels that id at once.
			case STATE_IS_TENCENT_WEIBO:
				// The first Notification is overwritten at once by the Builder version; both use
				// the result text as ticker and title.
				notification = new Notification(com.stay.pull.R.drawable.ic_launcher, text,
						System.currentTimeMillis());
				Intent intent = new Intent(ShareToActivity.this,
						ShareToActivity.class);
				PendingIntent pi = PendingIntent.getActivity(
						ShareToActivity.this, 0, intent, 0);
				notification = new Notification.Builder(ShareToActivity.this).setSmallIcon(com.stay.pull.R.drawable.ic_launcher)
						.setTicker(text).setContentTitle(text).setContentIntent(pi).build();
				// The manager is created here if no earlier step created it.
				if (mNotificationManager == null) {
					mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				}
				mNotificationManager.notify(11, notification);

				if (mNotificationManager != null) {
					mNotificationManager.cancel(11);
				}
				break;
			}
		}
	};

	/**
	 * Does nothing and reports nothing if no Tencent access token is stored under "ACCESS_TOKEN".
	 */
	private void tencentSend() {
		String access_token = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
		if (!TextUtils.isEmpty(access_token)) {
			final AccountModel account = new AccountModel(access_token);
			weiboAPI = new WeiboAPI(account);
			double longitude = 0.0, latitude = 0.0;
			// Coordinates are parsed only when both strings are non-empty and neither equals
			// "4.9E-324", which is how Java prints Double.MIN_VALUE. The default "0" parses to
			// 0.0.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)
					&& !TextUtils.equals(lat, "4.9E-324")
					&& !TextUtils.equals(lon, "4.9E-324")) {
				longitude = Double.parseDouble(lon);
				latitude = Double.parseDouble(lat);
			}
			// Reuses the preview bitmap when there is one; otherwise it decodes picPath, which
			// gives null if the path is empty or unreadable.
			if(bm == null){
				bm = BitmapFactory.decodeFile(picPath);
			}
			// Id 1 matches the arg1 that MyHttpCallBack sets, so requestHandler cancels this
			// notification when the result arrives.
			initNotification(1);
			if (bm != null) {
				weiboAPI.addPic(mContext, content, "json", longitude, latitude,
						bm, 0, 0, new MyHttpCallBack(), null, 4);
			} else {
				weiboAPI.addWeibo(mContext, content, "json", longitude,
						latitude, 0, 0, new MyHttpCallBack(), null, 4);
			}
		}
	}

	/**
	 * Main-thread dispatcher for UI-side actions: starting a share, repeating a location lookup,
	 * and showing the location result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_IS_SINA_WEIBO:
				// Reads the Sina access token at send time, together with the current text, image
				// path and coordinates.
				requestShare2Sina(content, picPath, lat, lon, AccessTokenKeeper.readAccessToken(mContext).getToken());
				break;
				// 分享至腾讯
			case STATE_IS_TENCENT_WEIBO:
				tencentSend();
				break;
			case GET_LOCATION:
				getLocation();
				break;
			case GET_LOCATION_IS_SUCCESS:
				mLocationImg.setImageResource(R.drawable.baoliao_icon_location_on_2x);
				// msg.obj is the first address from onGetAccurateLocation.
				mLocationText.setText(msg.obj + "");
				isShow = true;
				break;
			case GET_LOCATION_IS_FAILED:
				mLocationText.setText(getString(R.string.insert_location));
				mLocationImg.setImageResource(R.drawable.baoliao_icon_location_off_2x);
				isShow = false;
				break;
			case DISPLAY_IMAGE:
				displayImage();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a "sharing" notification under the given id and keeps the manager in the field that
	 * requestHandler uses to cancel it.
	 */
	private void initNotification(int id) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(com.stay.pull.R.drawable.ic_launcher,
				getString(R.string.shareing), System.currentTimeMillis());
		Intent intent = new Intent(ShareToActivity.this,
				ShareToActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		notification = new Notification.Builder(ShareToActivity.this).setSmallIcon(com.stay.pull.R.drawable.ic_launcher)
				.setTicker(getString(R.string.shareing)).setContentTitle(getString(R.string.shareing)).setContentIntent(pi).build();
		mNotificationManager.notify(id, notification);
		needDel = false;
	}

	class MyHttpCallBack implements HttpCallback {
		/**
		 * Turns the Tencent ModelResult into a requestHandler message with arg1 1. An expired
		 * token or a failed result sends the SDK error message. A success sends the success text,
		 * runs ShareCallBack with module, releases the preview bitmap and closes the screen. A
		 * null result sends nothing, so notification 1 is not cancelled.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public void onResult(Object object) {

			Message msg = new Message();
			msg.arg1 = 1;
			if (object != null) {
				ModelResult result = (ModelResult) object;
				if (result.isExpires()) {
					msg.obj = result.getError_message();
					msg.what = STATE_IS_SINA_WEIBO;
					requestHandler.sendMessage(msg);
				} else {
					if (result.isSuccess()) {
						msg.obj = getString(R.string.share_success);
						msg.what = STATE_IS_SINA_WEIBO;
						requestHandler.sendMessage(msg);
						ShareCallBack.shareCallBack(mContext, module);
						// The preview is cleared before recycling so the ImageView no longer draws
						// a recycled bitmap.
						if(bm != null && !bm.isRecycled()){
							mPreview.setImageBitmap(null);
							bm.recycle();
							bm = null;
						}
						ShareToActivity.this.finish();
					} else {
						msg.obj = result.getError_message();
						msg.what = STATE_IS_SINA_WEIBO;
						requestHandler.sendMessage(msg);
					}
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}
}
