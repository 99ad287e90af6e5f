/*
 * Shows a bottom panel of share targets and sends one piece of content to the platform the user
 * taps. onCreate reads the content, URL, image URL, image path, title and module from the
 * launching intent, fills in defaults, and builds the share text. It then sets up the platform
 * SDKs, fills the grid from the configured platform list, and starts downloading the image. A grid
 * tap posts a message code to the Handler, which calls the sender for that platform. The senders
 * share the content fields. img_path is filled in later by the download callback, so a tap made
 * before the download finishes sends no image.
 */
package com.zenbefen.android.main.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.setting.AccessTokenKeeper;
import com.zenbefen.android.main.user.MyAuthorize;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class SharePlatsActivity extends BaseActivity {
	public static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,"
			+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	/** 新浪授权后返回key */
	protected Oauth2AccessToken accessToken;

	/** 分享内容 */
	public static final String CONTENT = "content";
	/** 分享网址 */
	public static final String CONTENT_URL = "content_url";
	/** 分享图片url */
	public static final String IMG_URL = "img_url";
	/** 分享图片path */
	public static final String IMG_PATH = "img_path";
	/** 分享标题 */
	public static final String TITLE = "title";

	/** 模块 分享加积分时用 */
	public static final String MODULE = "module";

	/** 腾讯微博授权 */
	protected Tencent mTencent;
	/**
	 * Created in initQQ. Its token backs mQQShare, and tencent_auth2 reads its session state.
	 */
	public QQAuth mQQAuth;

	/** 新浪微博授权 */
	protected WeiboAuth mWeibo;
	/**
	 * Assigned only in sina_auth_ofOpenAPI. onActivityResult forwards results to it only when it
	 * is non-null.
	 */
	SsoHandler mSsoHandler;
	private IWeiboShareAPI mWeiboShareAPI;

	/** Handler 跳转处理 */
	private static final int SEND_REQUEST = 1;
	private static final int SEND_REQUEST_MOMENTS = 2;
	private static final int SINA_AUTH = 3;
	private static final int TENCENT_AUTH = 4;
	private static final int QZONE_AUTH = 5;
	private static final int QQ_AUTH = 6;
	private static final int SMS_SEND = 7;
	private static final int EMAIL_SEND = 8;
	/**
	 * Message codes for the Handler. DISPLAY_IMAGE is posted once from onCreate; each of the other
	 * codes is posted by a grid tap.
	 */
	private static final int DISPLAY_IMAGE = 0;

	/**
	 * Length budget in characters for the share text that onCreate builds when no content extra is
	 * given.
	 */
	private final int MAX_LENGTH = 140;

	private Context mContext;
	/**
	 * names and imgs are parallel lists: the label and icon at the same index describe the same
	 * grid cell, and the grid's item count comes from names.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<Integer> imgs = new ArrayList<Integer>();

	private GridView mGridView;
	private RelativeLayout mShareLayout;
	private TextView mCancleTv;

	private IWXAPI wxApi;
	/**
	 * Static, so toastMessage can cancel the toast shown by any earlier call before it shows a new
	 * one, even across activity instances.
	 */
	private static Toast mToast;

	/** 分享内容 */
	protected String content = "";
	/** 分享网址 */
	protected String content_url = "";
	/** 分享图片url */
	protected String img_url = "";
	/** 分享图片path */
	protected String img_path = "";
	/** 分享标题 */
	protected String title = "";
	/** 模块 */
	public static String module = "";

	/**
	 * Reads every extra first, because the defaults and the generated text below depend on them.
	 * mContext is set before initPlat and initNameImgs, because both use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_plats);
		mContext = this;
		content = getIntent().getStringExtra(CONTENT);
		content_url = getIntent().getStringExtra(CONTENT_URL);
		img_url = getIntent().getStringExtra(IMG_URL);
		img_path = getIntent().getStringExtra(IMG_PATH);
		title = getIntent().getStringExtra(TITLE);
		module = getIntent().getStringExtra(MODULE);
		actionBar.setVisibility(View.GONE);
		// Each missing extra gets a default, so later code can read these fields without null
		// checks; img_url becomes "" rather than staying null.
		if (TextUtils.isEmpty(content_url)) {
			content_url = getString(R.string.app_url);
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.appname);
		}

		if (TextUtils.isEmpty(img_url)) {
			img_url = "";
		}

		if (TextUtils.isEmpty(module)) {
			module = "news";
		}
		// Builds "title url imgurl extra" within MAX_LENGTH. The 5 leaves room for the separating
		// spaces. Example: extra 10 chars, URL 20, no image URL gives len = 140-10-20-0-5 = 105,
		// so a title longer than 105 is cut to 104 chars.
		if (TextUtils.isEmpty(content)) {
			String extra = getResources().getString(R.string.share_by_user);
			int len = MAX_LENGTH - extra.length() - content_url.length()
					- img_url.length() - 5;
			if (!TextUtils.isEmpty(title) && title.length() > len) {
				// Math.max keeps the substring end at 0 or above when the URL and extra alone use
				// up the budget, so the title becomes "" instead of causing an exception.
				title = title.substring(0, Math.max(0, len - 1));
			}
			content = title
					+ " "
					+ (TextUtils.isEmpty(content_url) ? "" : content_url + " ")
					+ (TextUtils.isEmpty(img_url) ? "" : img_url + " ") + extra;
		}

		// Must run before any tap, because every sender uses the SDK objects it creates. Names are
		// filled before initView sets the adapter that reads them.
		initPlat();
		initNameImgs();
		initView();
		setFullScreen();
		// Posted rather than called directly, so the download starts after onCreate returns, on
		// the Handler's thread.
		handler.sendEmptyMessage(DISPLAY_IMAGE);
	}

	/**
	 * Widens the window to the full display width; the height is left as the theme sets it.
	 */
	private void setFullScreen() {
		WindowManager manager = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = metrics.widthPixels;
		getWindow().setAttributes(lp);
	}

	private void initNameImgs() {
		// With no configured platforms the lists stay empty and the grid shows no cells.
		if (TextUtils.isEmpty(Variable.SHARE_PLATS)) {
			return;
		}
		// Tokens keep the configured order. Empty and unrecognised tokens are skipped, and a
		// repeated token adds a second identical cell.
		String[] plats = Variable.SHARE_PLATS.split(",");
		int l = plats.length;
		for (int i = 0; i < l; i++) {
			if (TextUtils.isEmpty(plats[i])) {
				continue;
			}
			if ("sina".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.sina_plat));
				imgs.add(R.drawable.share_icon_sina);
			} else if ("tencent".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.tencent_plat));
				imgs.add(R.drawable.share_icon_tencent);
			} else if ("wxchat".equals(plats[i])) {// 微信好友
				names.add(mContext.getResources().getString(
						R.string.wxchat_plat));
				imgs.add(R.drawable.share_icon_wechat);
			} else if ("wxmonent".equals(plats[i])) {// 微信朋友圈
				names.add(mContext.getResources().getString(
						R.string.wxmonent_plat));
				imgs.add(R.drawable.share_icon_wechatmoments);
			} else if ("qq".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.qq_plat));
				imgs.add(R.drawable.share_icon_qq);
			} else if ("qzone".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.q_zone_plat));
				imgs.add(R.drawable.share_icon_qzone);
			} else if ("email".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.email_plat));
				imgs.add(R.drawable.share_icon_email);
			} else if ("sms".equals(plats[i])) {
				names.add(mContext.getResources().getString(
						R.string.sms_plat));
				imgs.add(R.drawable.share_icon_message);
			}
		}
	}

	/**
	 * Looks up the views, fixes the panel to full width, binds the grid to the parallel lists, and
	 * then attaches the listeners.
	 */
	private void initView() {
		mShareLayout = (RelativeLayout) findViewById(R.id.share_plat_layout);
		// The share panel spans the full width and wraps its content in height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mShareLayout.setLayoutParams(lp);

		mGridView = (GridView) findViewById(R.id.grid);
		// The column count comes from shared configuration, not from the number of platforms.
		mGridView.setNumColumns(Variable.SHARE_NUMCOLUMNS);
		mCancleTv = (TextView) findViewById(R.id.cancel_btn);
		mGridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when one is given and inflates a new one only on first
				// use; the icon and label are reset every time, so reused cells show the right
				// platform.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.pop_window_item, null);
				}
				ImageView img = (ImageView) convertView
						.findViewById(R.id.item_img);
				TextView name = (TextView) convertView
						.findViewById(R.id.item_name);
				img.setImageResource(imgs.get(position));
				name.setText(names.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Id and item are placeholders; the click listener works only from the position.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return names.size();
			}
		});
		setListener();
	}

	/**
	 * Creates the Sina auth object, the Tencent and QQ instances, and the WeChat and Weibo share
	 * APIs. Both share APIs register the app so later send calls are accepted.
	 */
	private void initPlat() {
		mWeibo = new WeiboAuth(this, Variable.SINA_SUNSUMER_KEY,
				Variable.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID,
				mContext);
		wxApi = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID);
		wxApi.registerApp(Variable.WEIXIN_APP_ID);
		initQQ();
		// 第三方应用传入AppKey来创建对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				Variable.SINA_SUNSUMER_KEY);
		mWeiboShareAPI.registerApp();
	}

	/**
	 * Closes the panel with the slide-out animation; the cancel text uses this too.
	 */
	@Override
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}

	private void setListener() {
		mCancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps a tap back to a platform by comparing the cell's label with each
						// resource string. If two platforms had the same label, the first matching
						// branch would always win.
						String name = names.get(position);
						if (name.equals(getResources().getString(
								R.string.sina_plat))) {
							handler.sendEmptyMessage(SINA_AUTH);
						} else if (name.equals(getResources().getString(
								R.string.tencent_plat))) {
							handler.sendEmptyMessage(TENCENT_AUTH);
						} else if (name.equals(getResources().getString(
								R.string.wxchat_plat))) {
							handler.sendEmptyMessage(SEND_REQUEST);
						} else if (name.equals(getResources().getString(
								R.string.wxmonent_plat))) {
							handler.sendEmptyMessage(SEND_REQUEST_MOMENTS);
						} else if (name.equals(getResources().getString(
								R.string.qq_plat))) {
							handler.sendEmptyMessage(QQ_AUTH);
						} else if (name.equals(getResources().getString(
								R.string.q_zone_plat))) {
							handler.sendEmptyMessage(QZONE_AUTH);
						} else if (name.equals(getResources().getString(
								R.string.email_plat))) {
							handler.sendEmptyMessage(EMAIL_SEND);
						} else if (name.equals(getResources().getString(
								R.string.sms_plat))) {
							handler.sendEmptyMessage(SMS_SEND);
						}
					}
				});
	}

	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity. The
	 * WeChat and Sina paths run directly here; QQ and Qzone start their own threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_IMAGE:
				displayImage();
				break;
			case SEND_REQUEST:
				// Passes img_path as it is now, so the download result is used only if it has
				// already arrived.
				sendRequst(img_path, content, content_url);
				break;
			case SEND_REQUEST_MOMENTS:
				sendRequestToWXMoments(img_path, content, content_url);
				break;
			case SINA_AUTH:
				sina_auth(getIntent());
				break;
			case TENCENT_AUTH:
				tencent_auth();
				break;
			case QZONE_AUTH:
				qzone_auth();
				break;
			case QQ_AUTH:
				qq_auth();
				break;
			case SMS_SEND:
				if (TextUtils.isEmpty(content)) {
					return;
				}
				// Opens a messaging app with the content as the message body, then closes the
				// panel.
				Intent sms_it = new Intent(Intent.ACTION_VIEW);
				sms_it.putExtra("sms_body", content);
				sms_it.setType("vnd.android-dir/mms-sms");
				startActivity(sms_it);
				finish();
				break;
			case EMAIL_SEND:
				if (TextUtils.isEmpty(content)) {
					return;
				}
				// Uses the message/rfc822 type and a chooser so only mail-capable apps are
				// offered. No recipient is filled in, and the subject is the generic share string.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, "");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.share));
				intent.putExtra(Intent.EXTRA_TEXT, content);
				intent.setType("message/rfc822");// 设置邮件格式
				startActivity(Intent.createChooser(intent, ""));
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Downloads img_url into the image cache directory and creates that directory first if needed.
	 * The file name is the MD5 of the URL plus ".png", so the same URL always maps to the same
	 * cache file. The result arrives asynchronously; only onSuccess changes img_path, and on
	 * failure img_path keeps its intent value.
	 */
	private void displayImage() {
		String cachPath = StorageUtils.getPath(MainApplication.getInstance());
		File file = new File(cachPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (!TextUtils.isEmpty(img_url)) {
			FinalHttp fh = new FinalHttp();
			fh.download(img_url, cachPath + BaseUtil.md5(img_url) + ".png",
					new AjaxCallBack<File>() {

						@Override
						public void onSuccess(File t) {
							Log.d("share", "path\t= " + t.getAbsolutePath());
							img_path = t.getAbsolutePath();
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							Log.d("share", "strMsg=" + strMsg);
						}
					});
		}
	}

	/**
	 * Both overloads show a long toast on this activity.
	 */
	@Override
	public void showToast(int resource) {
		Toast.makeText(SharePlatsActivity.this,
				getResources().getString(resource), Toast.LENGTH_LONG).show();
	}

	@Override
	public void showToast(String resource) {
		Toast.makeText(SharePlatsActivity.this, resource, Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * If the Weibo client is missing, registers a download listener whose cancel shows a toast and
	 * closes the panel. It then hands the current intent to the SDK in case it carries a share
	 * response, and sends the message in every case.
	 */
	private void sina_auth(Intent intent) {
		// 1. 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							showToast("取消下载");
							finish();
						}
					});
		}
		if (intent != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, myResponse);
		}
		sendSinaMessage();
	}

	/**
	 * @Description:新浪微博授权，授权有效时直接进入分享页
	 */
	private void sina_auth_ofOpenAPI() {
		accessToken = AccessTokenKeeper.readAccessToken(MainApplication
				.getInstance());
		if (accessToken.isSessionValid()) {
			Intent intent = new Intent(mContext, ShareToActivity.class);
			intent.putExtra("plat", "新浪微博");
			intent.putExtra("content", content);
			intent.putExtra("img_url", img_url);
			intent.putExtra("img_path", img_path);
			startActivity(intent);
			finish();

		} else {
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());
		}
	}

	/**
	 * On success it saves the new token, then forwards the content to ShareToActivity. An empty
	 * img_path is sent as "", not null. Cancel and error only show a toast and leave the panel
	 * open.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			showToast(R.string.validation_cancel);
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.keepAccessToken(mContext, accessToken);
			showToast(R.string.validation_success);

			Intent intent = new Intent(mContext, ShareToActivity.class);
			intent.putExtra("plat", getString(R.string.sina_plat));
			intent.putExtra("content", content);
			intent.putExtra("img_url", img_url);
			intent.putExtra("img_path", TextUtils.isEmpty(img_path) ? ""
					: img_path);
			startActivity(intent);
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast(R.string.validation_failed);
		}
	}

	/**
	 * Clients reporting API level 10351 or above get a multi-message with text and, when img_path
	 * is set, an image. Lower levels get a text-only single message. If the client does not
	 * support the API, only a hint toast is shown and the panel stays open.
	 */
	private void sendSinaMessage() {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				if (!TextUtils.isEmpty(img_path)) {
					if (getImageObj() != null) {
						weiboMessage.imageObject = getImageObj();
					}
				}

				// 2. 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.multiMessage = weiboMessage;

				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			} else {
				WeiboMessage weiboMessage = new WeiboMessage();
				weiboMessage.mediaObject = getTextObj();
				// 2. 初始化从第三方到微博的消息请求
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.message = weiboMessage;

				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			}

		} else {
			showToast(getString(R.string.weibosdk_demo_not_support_api_hint));
		}
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		// The text is the full content string built in onCreate.
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Decodes img_path into a full-size bitmap for the image object.
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = BitmapFactory.decodeFile(img_path);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, myResponse);
		}
	}

	/**
	 * Code 0 shows success, records the share for module, and closes. Codes 1 and 2 show cancel or
	 * failure and close. Any other code is ignored, and the panel stays open.
	 */
	IWeiboHandler.Response myResponse = new IWeiboHandler.Response() {
		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
			case 0:
				showToast(getString(R.string.share_success));
				ShareCallBack.shareCallBack(mContext, module);
				finish();
				break;
			case 1:
				showToast(getString(R.string.share_cancel));
				finish();
				break;
			case 2:
				showToast(getString(R.string.share_failed));
				finish();
				break;
			}
		}
	};

	/**
	 * @Description:腾讯授权
	 */
	private void tencent_auth() {
		String access_token = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
		if (!TextUtils.isEmpty(access_token)) {
			AccountModel account = new AccountModel(access_token);
			WeiboAPI weiboAPI = new WeiboAPI(account);
			if (!weiboAPI.isAuthorizeExpired(mContext)) {
				Intent intent = new Intent(mContext, ShareToActivity.class);
				intent.putExtra("plat", getString(R.string.tencent_plat));
				intent.putExtra("content", content);
				intent.putExtra("img_url", img_url);
				intent.putExtra("module", module);
				intent.putExtra("img_path", TextUtils.isEmpty(img_path) ? ""
						: img_path);
				startActivity(intent);
				finish();
			} else {
				auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY),
						Variable.TENCENT_APP_SECRET);
			}
		} else {
			auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY),
					Variable.TENCENT_APP_SECRET);
		}
	}

	/**
	 * @Description:腾讯授权验证
	 */
	private void auth(long appid, String app_secket) {

		/** 根据第三方应用的appid,app_sercet, 进行authcode方式进行授权 */
		AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() {
			@Override
			public void onWeiboVersionMisMatch() {
				startActivity(new Intent(mContext, MyAuthorize.class));

			}

			@Override
			public void onWeiBoNotInstalled() {
				startActivity(new Intent(mContext, MyAuthorize.class));

			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// Saves the token fields to shared persistence so tencent_auth can find them next
				// time. AUTHORIZETIME is in seconds, for example 12345678 ms becomes 12345.
				Util.saveSharePersistent(mContext, "ACCESS_TOKEN",
						token.accessToken);
				Util.saveSharePersistent(mContext, "EXPIRES_IN",
						String.valueOf(token.expiresIn));
				Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
				Util.saveSharePersistent(mContext, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000l));
				Util.saveSharePersistent(mContext, "REFRESH_TOKEN",
						token.openID);
				Util.saveSharePersistent(mContext, "CLIENT_ID",
						Variable.TENCENT_SUNSUMER_KEY);
				Intent intent = new Intent(mContext, ShareToActivity.class);
				intent.putExtra("plat", getString(R.string.tencent_plat));
				intent.putExtra("content", content);
				intent.putExtra("img_url", img_url);
				intent.putExtra("img_path", TextUtils.isEmpty(img_path) ? ""
						: img_path);
				intent.putExtra("module", module);
				startActivity(intent);
				finish();
			}

			@Override
			public void onAuthFail(int result, String err) {
				showToast(R.string.validation_failed);
			}
		});
		AuthHelper.auth(this, "");
	}

	/**
	 * Returns false and does nothing when mQQAuth is null. When the session is valid and has an
	 * open id, it opens ShareToActivity at once; otherwise it logs in and opens it from
	 * doComplete. This path uses the extra names "picUrl" and "pic_path".
	 */
	private boolean tencent_auth2() {
		boolean ready = false;
		if (mQQAuth != null) {
			ready = mQQAuth.isSessionValid()
					&& mQQAuth.getQQToken().getOpenId() != null;
			final Intent intent = new Intent(this, ShareToActivity.class);
			intent.putExtra("plat", "腾讯微博");
			intent.putExtra("content", content);
			intent.putExtra("module", module);
			intent.putExtra("picUrl", img_url);
			intent.putExtra("pic_path", TextUtils.isEmpty(img_path) ? ""
					: img_path);
			if (ready) {
				startActivity(intent);
				finish();
			} else {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						startActivity(intent);
						finish();
					}
				};
				mQQAuth.login(this, "all", listener);
			}
		}
		return ready;
	}

	/**
	 * Prefixes the millisecond time with the type, for example "webpage" becomes "webpage1234"; a
	 * null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Compresses to PNG, where the quality argument has no effect. Recycling happens only after
	 * compress has read the pixels, so the caller may ask for recycling without losing the bytes.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 微信好友
	 * 
	 * @param content
	 */
	private void sendRequst(String imgPath, String content, String url) {
		if (!wxApi.isWXAppInstalled()) {
			showToast(R.string.install_wx_client);
			finish();
		} else {
			// Falls back to the app URL if the caller passes an empty URL.
			if (TextUtils.isEmpty(url)) {
				url = mContext.getResources().getString(R.string.app_url);
			}
			WXMediaMessage msg = null;
			if (TextUtils.isEmpty(imgPath)) {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					msg = new WXMediaMessage(webpage);
					msg.description = content;
					msg.title = title;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					boolean sendres = wxApi.sendReq(req);
					if (sendres) {
						ShareCallBack.shareCallBack(mContext, module);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d("share", "url\t= " + url);
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					msg = new WXMediaMessage(webpage);
					msg.description = content;
					msg.title = title;
					// decodeFile returns null for an unreadable path. createScaledBitmap then
					// throws, the catch shows a failure message, and the activity finishes.
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					// The thumbnail is a separate scaled bitmap, so the full-size source is
					// recycled right after to free its memory before compression.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
							true);
					bmp.recycle();
					Log.d("share", "thumbBmp =  " + thumbBmp);
					msg.thumbData = bmpToByteArray(thumbBmp, false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					boolean sendres = wxApi.sendReq(req);
					if (sendres) {
						ShareCallBack.shareCallBack(mContext, module);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.share_failed);
				}
			}

			finish();
		}
	}

	/**
	 * 微信朋友圈
	 * 
	 * @param content
	 */
	private void sendRequestToWXMoments(String imgPath, String content,
			String url) {
		if (!wxApi.isWXAppInstalled()) {
			showToast(R.string.install_wx_client);
			finish();
		} else {
			if (TextUtils.isEmpty(url)) {
				url = mContext.getResources().getString(R.string.app_url);
			}
			WXMediaMessage msg = null;
			if (TextUtils.isEmpty(imgPath)) {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = content;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					boolean sendres = wxApi.sendReq(req);
					if (sendres) {
						ShareCallBack.shareCallBack(mContext, module);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d("share", "url\t= " + url);
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = content;
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
							true);
					bmp.recycle();
					Log.d("share", "thumbBmp =  " + thumbBmp);
					msg.thumbData = bmpToByteArray(thumbBmp, false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					boolean sendres = wxApi.sendReq(req);
					if (sendres) {
						ShareCallBack.shareCallBack(mContext, module);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.share_failed);
				}
			}

			finish();
		}
	}

	/**
	 * Built in initQQ and used by qq_auth from a background thread.
	 */
	private QQShare mQQShare = null;

	/**
	 * Called from initPlat after mContext is set; the share object is bound to this auth
	 * instance's token.
	 */
	private void initQQ() {
		mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	/**
	 * Puts the title, summary and target URL into the share bundle, adds the image URL only when
	 * one exists, and shares as the default type. Completion records the share and closes the
	 * panel; cancel and error only print, leaving it open.
	 */
	private void qq_auth() {
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content_url);

		if (!TextUtils.isEmpty(img_url)) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img_url);
		}

		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(SharePlatsActivity.this, params,
						new IUiListener() {

							@Override
							public void onCancel() {
								System.out.println("onCancel:");
							}

							@Override
							public void onComplete(Object response) {
								ShareCallBack.shareCallBack(mContext, module);
								finish();
								System.out.println("onComplete: "
										+ response.toString());
							}

							@Override
							public void onError(UiError e) {
								System.out.println("onError: " + e.errorMessage);
							}
						});
			}
		}).start();

	}

	/**
	 * "w" and "e" choose the warning and error log levels; any other value, including null, logs
	 * at debug. The toast is posted to the UI thread, so this can be called from any thread.
	 */
	public static final void toastMessage(final Activity activity,
			final String message, final String logLevel) {
		if ("w".equals(logLevel)) {
			Log.w("sdkDemo", message);
		} else if ("e".equals(logLevel)) {
			Log.e("sdkDemo", message);
		} else {
			Log.d("sdkDemo", message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * Subclasses override doComplete to act on the login result. onComplete casts the response to
	 * JSONObject, so a different response type would throw. Error and cancel do nothing, and scop
	 * is only stored.
	 */
	public class BaseUiListener implements IUiListener {
		private String scop = "all";

		public BaseUiListener() {

		}

		public BaseUiListener(String scop) {
			this.scop = scop;
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Builds a picture-and-text Qzone share. The string list is put under the same "imageUrl" key
	 * as the single URL and replaces it, because a Bundle holds one value per key, so the list
	 * (empty when there is no image) is what gets sent. Completion records the share but, unlike
	 * qq_auth, does not close the panel.
	 */
	private void qzone_auth() {

		final Bundle params = new Bundle();
		// 图文分享
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", content_url);

		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(img_url)) {
			params.putString("imageUrl", img_url);
			list.add(img_url);
		}
		params.putStringArrayList("imageUrl", list);

		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(SharePlatsActivity.this, params,
						new IUiListener() {
							@Override
							public void onCancel() {
								System.out.println("onCancel:");
							}

							@Override
							public void onError(UiError e) {
								System.out.println("onError: " + e.errorMessage);
							}

							@Override
							public void onComplete(Object response) {
								ShareCallBack.shareCallBack(mContext, module);
								System.out.println("onComplete: "
										+ response.toString());
							}
						});
			}
		}).start();

	}

	/**
	 * Passes every activity result to the Sina SSO handler, if login was started, and to the
	 * Tencent instance, so each SDK can pick out its own request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
