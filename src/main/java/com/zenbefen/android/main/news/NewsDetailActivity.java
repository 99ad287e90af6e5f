/*
 * Shows one news article by id. It fetches the article JSON with Volley and caches each non-empty
 * response in the local database under its request URL; on a request error it falls back to that
 * cached copy. Jsoup parses the article HTML on a background thread, collecting marker attributes
 * for galleries, videos and votes and reading their details from the material JSON. The main
 * thread then loads a bundled HTML page into a WebView, and that page pulls title, time, font size
 * and body back through the "news" JavaScript bridge. After the page finishes, queued image URLs
 * are downloaded one at a time into a cache directory, and each finished download swaps in its
 * local file. The bridge methods and the download chain share bean, columnList, the per-marker
 * maps, urls, index and isSuccessLoadImageMap.
 */
package com.zenbefen.android.main.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.FavorBean;
import com.zenbefen.android.base.bean.NewsDetailBean;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.base.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.vod.VideoPlayerActivity;
import com.zenbefen.android.main.vote.VoteDetailActivity;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsDetailActivity extends BaseActivity {
	private ImageView commentImageView, fontImageView, shareImageView, favorImageView;
	private WebView mWebView;
	private PopupWindow fontPopupWindow;
	private RadioGroup fontRadioGroup;
	private RadioButton smallRadioButton, middleRadioButton, bigRadioButton;
	private ProgressDialog mDialog; // 分享的进度条
	private NewsDetailBean bean;
	/**
	 * Filled by the background parse with the href of every anchor in the article body; handleLink
	 * rewrites each of these hrefs into a bridge call.
	 */
	private List<String> urlsList = new ArrayList<String>(); // 文章中的链接
	/**
	 * Recreated on each showDataToView, then filled on the parse thread with every m2o_mark value
	 * that does not contain "pic_".
	 */
	private List<String> columnList;// 图集、视频、投票的标记组
	private Map<String, ArrayList<String>> tuji_listMap = new HashMap<String, ArrayList<String>>();// <图集标记,
																								// url数组>
	private Map<String, String> videoUrlMap = new HashMap<String, String>();// <视频标记，视频url>
	private Map<String, String> videoImgUrlMap = new HashMap<String, String>();// <视频标记，大图url>
	/**
	 * Keyed by image URL. getBody seeds entries with false and onPostExecute records each result;
	 * the open* bridge methods read it to choose between opening a viewer and retrying the
	 * download.
	 */
	private Map<String, Boolean> isSuccessLoadImageMap = new HashMap<String, Boolean>();// 图片是否加载成功，以图片url作为唯一标识
	private Map<String, String> mBriefMap = new HashMap<String, String>();// <类型标记，内容简介>
	private Map<String, String> mVoteTitleMap = new HashMap<String, String>();// <投票标记,
																				// 投票标题>
	private Map<String, String> mVoteIDMap = new HashMap<String, String>();// <投票标记，投票id>
	private Map<String, String> mVoteTypeMap = new HashMap<String, String>();// <投票标记，投票类型，多选或单选>
	private Map<String, ArrayList<String>> mVoteOptionsMap = new HashMap<String, ArrayList<String>>();// <投票标记，选项数组>
	/**
	 * Set by getBody from the bean's material list; its length decides whether sharing captures
	 * the WebView or passes the first image URL.
	 */
	private String[] matericalpic;
	/**
	 * Serves both as the download queue walked by startLoadImage and as the list handed to the
	 * image viewer; getBody clears and refills it.
	 */
	private ArrayList<String> urls = new ArrayList<String>();// 图片浏览需要传递的url集合
	private Animation anim;
	private View popView;
	private String id;
	/**
	 * Prefix for bundled asset files; inflateData appends the page name to it.
	 */
	private String LOCAL_PATH = "file:///android_asset/";
	private boolean isFavor = false;
	private LinearLayout mDetailFooter;
	/**
	 * Static so the static getCacheFileName can read it; onCreate sets it before any load starts,
	 * and the download task writes its files under the same directory.
	 */
	private static String path = null;

	/**
	 * Position in urls of the next download; startLoadImage advances it and getBody resets it to
	 * 0.
	 */
	private int index = 0;
	/**
	 * 1 is the big size, 2 the middle and 3 the small, matching the codes saved by the radio
	 * group; the page reads it through the bridge's getTextSize.
	 */
	private int fontSize = 2;// 字体大小
	private Handler handler = new Handler();
	/**
	 * With 3, an article with one to three material images shares a capture of the WebView, while
	 * four or more shares only the first image URL.
	 */
	public static final int MAX_SHAREIMG_NUM = 3;// 图片数不超过此值时才分享页面截图
	/**
	 * Menu id registered in initActionBar; onMenuClick matches the same literal 108 to open the
	 * comment list.
	 */
	public static final int mid = 108;
	/**
	 * Database key under which the chosen font code "1", "2" or "3" is stored.
	 */
	public static final String MYFONTURL = "myFontUrl";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before getCacheFileName or a download task uses path.
		path = StorageUtils.getPath(NewsDetailActivity.this);
		mContentView = getLayoutInflater().inflate(
				R.layout.news_detail_layout, null);
		setContentView(mContentView);
		initActionBar();
		initBaseViews();
		// The article id drives the request URL, the favorite lookup and the comment screens, so
		// it is read before loadData runs.
		id = getIntent().getStringExtra("id");
		initView();
		setListeners();
		// Runs after initView, which creates the radio buttons this method checks.
		getTextSize();

		// Loading starts 200 ms later on the main-thread handler, after the progress view is
		// shown.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showProgressView(false);
				loadData();
			}
		}, 200);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new id replaces the old one; without a connection only a toast is shown and the
		// current article stays on screen.
		id = intent.getStringExtra("id");
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadData();
				}
			}, 200);
		}
	}

	// 获取字体大小
	private void getTextSize() {
		// A stored "1" selects big, "2" middle and "3" small; with nothing stored it defaults to
		// middle, and any other value leaves fontSize unchanged with no button checked.
		DBDetailBean bean = BaseUtil.find(fdb,
				DBDetailBean.class, MYFONTURL);
		if (bean == null) {
			fontSize = 2;
			middleRadioButton.setChecked(true);
		} else {
			if (bean.getData().equals("1")) {
				fontSize = 1;
				bigRadioButton.setChecked(true);
			}
			if (bean.getData().equals("2")) {
				fontSize = 2;
				middleRadioButton.setChecked(true);
			}
			if (bean.getData().equals("3")) {
				fontSize = 3;
				smallRadioButton.setChecked(true);
			}
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		// Registers menu id mid (108) with the comment icon; taps on it arrive in onMenuClick.
		actionBar.addMenu(mid, R.drawable.navbar_icon_comment2x);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:// back
			((BaseActivity) mContext).goBack();
			break;

		case 108:// 评论列表
			// The comment list opens only once an article has loaded with both a title and an
			// index picture; before that the tap does nothing.
			if (bean != null && !TextUtils.isEmpty(bean.getTitle())
					&& !TextUtils.isEmpty(bean.getIndexpic())) {
				Intent it = new Intent(mContext, CommentListActivity.class);
				it.putExtra("cmid", id);
				startActivity(it);
			}
			break;
		}
	};

	@SuppressLint("JavascriptInterface")
	private void initView() {
		// Fade-in from transparent over 500 ms that stays applied after it ends; onPageFinished
		// plays it on the WebView.
		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration((long) 500);
		anim.setFillAfter(true);
		popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);
		// Popup size is 210 by 47 density-independent units, scaled to pixels by Variable.DESITY.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY),
				(int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable and focusable, so a touch
		// outside the popup dismisses it.
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		fontPopupWindow.setFocusable(true);
		mDetailFooter = (LinearLayout) mContentView.findViewById(R.id.footer_2_layout);
		commentImageView = (ImageView) mContentView.findViewById(R.id.comment_img);
		fontImageView = (ImageView) mContentView.findViewById(R.id.textsize_img);
		shareImageView = (ImageView) mContentView.findViewById(R.id.share_img);
		favorImageView = (ImageView) mContentView.findViewById(R.id.favourite_img);
		mWebView = (WebView) mContentView.findViewById(com.zenbefen.base.library.R.id.webView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes MyJavaScriptInterface as window.news; the markup built by getBody and handleLink
		// calls its methods by that name.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
	}

	private void setListeners() {
		// Tapping the failure view shows progress again and repeats the request.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressView(false);
				loadData();
			}
		});
		shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					// A progress dialog is shown only when a screenshot will be taken, that is
					// when the material list has at most MAX_SHAREIMG_NUM entries; the null check
					// keeps a repeated tap from creating a second dialog.
					if(mDialog == null && matericalpic != null && matericalpic.length <= MAX_SHAREIMG_NUM){
						mDialog = MMAlert.showProgressDlg(
								mContext,
								null,
								getString(R.string.share_loading), false, true,
								null);
					}
					// The share runs on a later pass of the main looper. Afterwards the dialog is
					// closed and cleared, so the next share can create one again.
					handler.post(new Runnable() {
						@Override
						public void run() {
							doShareAction();
							if (mDialog != null) {
								mDialog.cancel();
								mDialog.dismiss();
								mDialog = null;
							}
						}
					});
				}
			}
		});
		fontImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					if (fontPopupWindow.isShowing()) {
						fontPopupWindow.dismiss();
					} else {
						// Toggles the font popup below the icon, offset by -10 and 5 pixels.
						fontPopupWindow.showAsDropDown(fontImageView, -10, 5);
					}
				}
			}
		});
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice calls a size function in the page and saves code 3, 2 or 1, the same
				// mapping getTextSize reads back on the next launch.
				switch (checkedId) {
				case R.id.font_small_rb:// 小号
					mWebView.loadUrl("javascript:showSmallSize()");
					BaseUtil.save(fdb, DBDetailBean.class, "3", MYFONTURL);
					break;
				case R.id.font_normal_rb:// 中号
					mWebView.loadUrl("javascript:showMidSize()");
					BaseUtil.save(fdb, DBDetailBean.class, "2", MYFONTURL);
					break;
				case R.id.font_big_rb:// 大号
					mWebView.loadUrl("javascript:showBigSize()");
					BaseUtil.save(fdb, DBDetailBean.class, "1", MYFONTURL);
					break;
				default:
					break;
				}
				if (fontPopupWindow != null) {
					fontPopupWindow.dismiss();
				}
			}
		});
		commentImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing a comment needs only the id, not a loaded article.
				if (!TextUtils.isEmpty(id)) {
					Intent it = new Intent(mContext, CreateCommentActivity.class);
					it.putExtra("cmid", id);
					startActivity(it);
				}
			}
		});
		favorImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFavor mirrors the database state refreshed in onResume. Removing a favorite is
				// always allowed, but adding one needs a title and an index picture; otherwise the
				// failure toast is shown.
				if (isFavor) {
					FavoriteUtil.removeFavor(fdb, id, "news");
					favorImageView.setImageResource(R.drawable.tabbar_icon_favor_2x);
					isFavor = false;
					showToast(R.string.remove_favor_success);
				} else if (bean != null
						&& !TextUtils.isEmpty(bean.getTitle())
						&& !TextUtils.isEmpty(bean.getIndexpic())) {
					FavorBean favorBean = new FavorBean();
					// The save time is stored as milliseconds since the epoch, in string form.
					favorBean.setSave_time(System.currentTimeMillis() + "");
					favorBean.setTitle(bean.getTitle());
					favorBean.setPic1(bean.getIndexpic());
					favorBean.setModule_id("news");
					favorBean.setData_id(id);
					FavoriteUtil.addFavor(fdb, favorBean);
					favorImageView.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
					isFavor = true;
					showToast(R.string.add_favor_success);
				} else {
					showToast(R.string.add_favor_fail);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// When the page finishes loading, the first image of each gallery marker and each
			// video poster are appended to urls after the material images, and then the serial
			// download chain starts.
			public void onPageFinished(WebView view, String url) {
				showContentView(true);
				mWebView.startAnimation(anim);
				for (String column : columnList) {
					if (column.contains("tuji_") && tuji_listMap.containsKey(column)) {// 图集
						urls.add(tuji_listMap.get(column).get(0));
					}
					if (column.contains("livmedia_")) {
						urls.add(videoImgUrlMap.get(column));
					}
				}
				startLoadImage();
			}

		});

		// Returning false leaves every touch unconsumed here, so the footer keeps its normal touch
		// handling.
		mDetailFooter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 分享事件
	 */
	private void doShareAction() {
		// The share text is the title, a space, the article URL, three spaces and the share-by
		// text.
		String content = bean.getTitle() + " " + bean.getContent_url() + "   "
				+ getResources().getString(R.string.share_by_user);

		// Screenshots go in a "screenshot/" directory under the storage path; mkdir creates only
		// this last level.
		File file = new File(StorageUtils.getPath(mContext) + "screenshot/");
		if(!file.exists()){
			file.mkdir();
		}
		Bitmap shareBmp = null;
		// The WebView is captured only when the material list exists and has at most
		// MAX_SHAREIMG_NUM images.
		if(matericalpic != null && matericalpic.length <= MAX_SHAREIMG_NUM){
			shareBmp = ScreenShotUtil.captureWebView(mWebView);
		}
		// The file name is a 14-digit timestamp with one-second precision, so two shares in the
		// same second write to the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String imgpath=StorageUtils.getPath(mContext) + "screenshot/"+sdf.format(new Date())+".png";
		
		Intent intent = new Intent(this, SharePlatsActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("content_url", bean.getContent_url());
		// A captured bitmap is saved and passed by path; otherwise the first material image URL is
		// passed, or null when there are no materials.
		if (shareBmp != null) {
			ScreenShotUtil.savePic(shareBmp, imgpath);
			intent.putExtra("img_path", imgpath);
		} else {
			intent.putExtra("img_url", matericalpic != null
					&& matericalpic.length > 0 ? matericalpic[0] : null);
		}
		startActivityNoAnim(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void isFavor() {
		// Syncs both the icon and the isFavor flag with the stored favorites for this id under
		// module "news".
		if (FavoriteUtil.isFavor(fdb, id, "news")) {
			favorImageView.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
			isFavor = true;
		} else {
			favorImageView.setImageResource(R.drawable.tabbar_icon_favor_2x);
			isFavor = false;
		}
	}

	private void loadData() {
		// The same URL string is the cache key: a successful response is saved under it, and the
		// error path reads it back.
		final String url = BaseUtil.getUrl("item.php?id=" + id, null);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (isSuccessLoadImageMap != null) {
							// A non-empty response is rendered and cached, while an empty one
							// shows the no-data view and leaves the cache untouched.
							if (!BaseUtil.isEmpty(response)) {
								showContentView(true);
								showDataToView(response);
								BaseUtil.save(fdb, DBDetailBean.class,
										response, url);
							} else {
								showNoDataView(true);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Errors that arrive after the activity is finishing are ignored.
						if (isFinishing()) {
							return;
						}
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}

						// Falls back to the last cached response for this URL; with no cache, the
						// retry view is shown.
						DBDetailBean bean = (DBDetailBean) BaseUtil
								.find(fdb, DBDetailBean.class, url);
						if (bean != null) {
							showDataToView(bean.getData());
						} else {
							showLoadingFailureContainer(true);
						}
					}
				});
		queue.add(request);
	}

	/**
	 * 解析详情数据并在后台提取图集、视频、投票信息
	 */
	private void showDataToView(String data) {
		// A fresh list is created before the parse thread fills it, so markers from an earlier
		// article are not carried over.
		columnList = new ArrayList<String>();
		try {
			// Only the first parsed item is used; a parse failure or an empty list throws, and the
			// catch below shows the retry view.
			bean = JsonUtil.getNewsDetailContent(data).get(0);
			actionBar.setTitle(bean.getColumn_name());
			// The HTML and JSON parsing runs off the main thread; the results come back through
			// handler.post to inflateData.
			new Thread() {
				public void run() {
					try {
						Document doc = Jsoup.parse(bean.getContent());
						// Collects marker names, skipping those that contain "pic_", which getBody
						// handles by index instead. For example, markers "pic_0", "tuji_12" and
						// "vote_5" leave columnList as ["tuji_12", "vote_5"].
						Elements eles = doc.getElementsByAttribute("m2o_mark");
						for (Element ele : eles) {
							// Jsoup's select includes the element itself, so attr here reads this
							// element's own m2o_mark value.
							Elements linkText = ele.select("[m2o_mark]");
							if (!linkText.attr("m2o_mark").contains("pic_")) {
								columnList.add(linkText.attr("m2o_mark"));
							}
						}
						Document doc1 = Jsoup.parse(bean.getContent());
						Elements eles1 = doc1.getElementsByTag("a");
						for (final Element ele1 : eles1) {
							urlsList.add(ele1.attr("href"));
						}
						String content_material_list = bean
								.getContent_material_list();
						JSONObject object = null;
						// "[]" means there are no materials. Text that fails to parse as an object
						// also leaves object null, so no gallery, video or vote details are
						// extracted.
						if (!content_material_list.equals("[]")) {
							try {
								object = new JSONObject(content_material_list);
							} catch (Exception e) {
							}
						}
						if (object != null) {
							for (String column : columnList) {
								// For a gallery, a brief of the literal "null" becomes empty. Each
								// image URL is host + dir + filepath + filename, in that order.
								if (column.contains("tuji_")) {// 图集
									ArrayList<String> tuji_list = new ArrayList<String>();
									JSONObject tuji_obj = object
											.getJSONObject(column);
									JSONArray tuji_array = new JSONArray(
											tuji_obj.getString("img_src"));
									if (tuji_obj.getString("brief").equals(
											"null")) {
										mBriefMap.put(column, "");
									} else {
										mBriefMap
												.put(column,
														tuji_obj.getString("brief"));
									}
									for (int j = 0; j < tuji_array.length(); j++) {
										JSONObject img_obj = tuji_array
												.getJSONObject(j);
										String img_url = img_obj
												.getString("host")
												+ img_obj.getString("dir")
												+ img_obj.getString("filepath")
												+ img_obj
														.getString("filename");
										tuji_list.add(img_url);
									}
									tuji_listMap.put(column, tuji_list);
								}
								// For a video, the stream URL and the poster URL are stored; the
								// poster is built from the same four parts as gallery images.
								if (column.contains("livmedia_")) {// 视频
									JSONObject video_obj = object
											.getJSONObject(column);
									JSONObject index_pic_obj = video_obj
											.getJSONObject("indexpic");
									videoUrlMap.put(column,
											video_obj.getString("video_url"));
									if (video_obj.getString("brief").equals(
											"null")) {
										mBriefMap.put(column, "");
									} else {
										mBriefMap
												.put(column,
														video_obj.getString("brief"));
									}
									videoImgUrlMap.put(
											column,
											index_pic_obj.getString("host")
													+ index_pic_obj
															.getString("dir")
													+ index_pic_obj
															.getString("filepath")
													+ index_pic_obj
															.getString("filename"));
								}
								// For a vote, the title, description, id, type label and option
								// titles are stored in separate maps keyed by the marker.
								if (column.contains("vote_")) { // 投票
									JSONObject vote_obj = object
											.getJSONObject(column);
									JSONArray options_arr = vote_obj
											.getJSONArray("option_title");
									if (vote_obj.getString("title").equals(
											"null")) {
										mVoteTitleMap.put(column, "");
									} else {
										mVoteTitleMap.put(column,
												vote_obj.getString("title"));
									}
									if (vote_obj.getString("describes").equals(
											"null")) {
										mBriefMap.put(column, "");
									} else {
										mBriefMap.put(column,
												vote_obj.getString("describes"));
									}

									try {
										// The vote id is the text after the first underscore, so
										// "vote_5" gives "5". A marker with nothing after the
										// underscore throws on index 1; the catch leaves no id
										// stored.
										if (TextUtils
												.isEmpty(column.split("_")[1])) {
											mVoteIDMap.put(column, "");
										} else {
											mVoteIDMap.put(column,
													column.split("_")[1]);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// An option_type of "1" is stored as the single-choice label
									// and "2" as the multi-choice label; any other value stores no
									// entry.
									if (vote_obj.getString("option_type")
											.equals("null")) {
										mVoteTypeMap.put(column, "");
									} else {
										if (TextUtils.equals(
												vote_obj.getString("option_type"),
												"1")) {
											mVoteTypeMap.put(column, "单选");
										} else if (TextUtils.equals(
												vote_obj.getString("option_type"),
												"2")) {
											mVoteTypeMap.put(column, "多选");
										}
									}

									// Option titles are stored only when the array has at least
									// one entry.
									if (options_arr != null
											&& options_arr.length() > 0) {
										ArrayList<String> list = new ArrayList<String>();
										for (int vi = 0, vl = options_arr
												.length(); vi < vl; vi++) {
											JSONObject option_obj = options_arr
													.getJSONObject(vi);
											String option = JsonUtil
													.parseJsonBykey(option_obj,
															"title");
											list.add(option);
										}
										mVoteOptionsMap.put(column, list);
									}
								}
							}
						}

						// WebView calls must run on the main thread, so page loading is posted
						// back to the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								inflateData();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			showLoadingFailureContainer(true);
		}
	}

	private void inflateData() {
		try {
			// Loads the bundled page and then immediately runs its getBody function through a
			// javascript: URL.
			mWebView.loadUrl(LOCAL_PATH + "newspage.html");
			mWebView.loadUrl("javascript:getBody()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文章链接跳转方式如内链
	 * 
	 * @param data
	 * @return
	 */
	private String handleLink(String data) {
		// Replaces each exact double-quoted href="u" with an onclick that calls
		// window.news.goToLink('u') and a link color; hrefs written in any other form stay
		// unchanged.
		if (urlsList != null) {
			for (String url : urlsList) {
				data = data
						.replace(
								"href=\"" + url + "\"",
								"onclick=\"window.news.goToLink('"
										+ escapeJs(url)
										+ "')\" style=\"color:rgb(79, 148, 205)\";");
			}
		}
		return data;
	}

	/**
	 * 转义为 JavaScript 单/双引号字符串内容
	 */
	private static String escapeJs(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '%' || c == 0x2028
					|| c == 0x2029) {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 转义为 HTML 文本或属性值
	 */
	private static String escapeHtml(String value) {
		// Replaces the five HTML-special characters with entities, so a"b becomes a&quot;b; a null
		// value becomes the text "null".
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getCacheFileName(String urlString) {
		String path1 = "";
		if (TextUtils.isEmpty(urlString)) {
			return "";
		}
		// Builds the cache path as the storage path plus the MD5 of the URL, the same name the
		// download task writes under path; an empty URL returns "".
		path1 = path + BaseUtil.md5(urlString);
		// 如果外部处于挂载状态时，我们就存在外部，否则就存在内部
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 这里最终的结果实际上是：/data/data/包名/cache/md5(url)
			path1 = MainApplication.getInstance().getCacheDir().getPath() + "/" + BaseUtil.md5(urlString);
		}

		return path1;
	}

	/**
	 * 加载网络图片
	 */
	private void startLoadImage() {
		// Starts one download for urls[index] and advances index, and each onPostExecute calls
		// back here, so downloads run strictly one after another. With three URLs, tasks start for
		// indexes 0, 1 and 2, and the fourth call finds index 3 past the end and stops. An empty
		// URL stops the chain without advancing.
		if (urls.size() > 0 && index <= urls.size() - 1) {
			String url = urls.get(index);
			if (!TextUtils.isEmpty(url)) {
				new LoadImageAsyncized().execute(url);
				index += 1;
			}
		}
	}

	/**
	 * 异步下载网络Image
	 * 
	 */
	private class LoadImageAsyncized extends AsyncTask<String, Integer, String> {

		/**
		 * Kept so onPostExecute can find the img element whose id is this URL.
		 */
		String imgSrcUrl = null;

		protected String doInBackground(String... params) {
			imgSrcUrl = params[0];
			String urlString = imgSrcUrl;
			HttpURLConnection connection = null;
			FileOutputStream fos = null;
			File file = null;
			try {
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				file = new File(path, BaseUtil.md5(urlString));
				int hasRead = 0;
				// A non-empty file that already exists counts as cached and returns "Success"
				// without any network access; an empty file is downloaded again.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					if (file.length() > 0) {
						return "Success";
					}
				}
				fos = new FileOutputStream(file);
				URL url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(60000);
				connection.setRequestMethod("GET");
				int responseCode = connection.getResponseCode();
				// Only a 200 response has its body written to the file.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					float totalLength = (float) connection.getContentLength();
					float downLoadLength = 0;
					int percent = 0;
					byte buf[] = new byte[2048];
					do {
						hasRead = is.read(buf);
						if (hasRead == -1)
							break;
						int n = hasRead;
						fos.write(buf, 0, n);
						downLoadLength += n;
						// For example, 4096 bytes read of 8192 gives 50; onProgressUpdate does not
						// use the value.
						percent = (int) (100 * downLoadLength / totalLength);
						publishProgress(percent);
					} while (true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is deleted so the next attempt downloads again instead of
				// treating it as cached.
				if (file != null) {
					file.delete();
				}
				return "Failure";
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			return "Success";

		}

		/**
		 * 加载成功后替换掉原图片对应的地址
		 */
		protected void onPostExecute(String result) {
			// On success the page copies the element's src_link, the local file path, into its src
			// and the URL is marked loaded. On failure the reload image is shown, and tapping it
			// goes through an open* method, which retries. Either way the chain continues.
			if (result.equals("Success")) {
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"
						+ escapeJs(imgSrcUrl)
						+ "');   var imgSrc = obj.getAttribute(\"src_link\");   if(imgSrc){obj.setAttribute(\"src\",imgSrc);}})()");
				isSuccessLoadImageMap.put(imgSrcUrl, true);
			} else {
				isSuccessLoadImageMap.put(imgSrcUrl, false);
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"
						+ escapeJs(imgSrcUrl)
						+ "');"
						+ "   obj.setAttribute(\"src\",'file:///android_asset/big_reload_img.png');"
						+ "})()");
			}
			startLoadImage();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	public class MyJavaScriptInterface implements NewsDetailJSCallback {

		@JavascriptInterface
		public String getTitle() {
			return bean.getTitle();
		}

		@JavascriptInterface
		public String getSource() {
			return bean.getSource();
		}

		@JavascriptInterface
		public String getTime() {
			// publish_time holds epoch seconds and is multiplied by 1000 for Date; formatting uses
			// the default locale and time zone, and a non-numeric value throws.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(new Date(Long.parseLong(bean.getPublish_time()) * 1000));
		}

		@JavascriptInterface
		public String getBrief() {
			return null;
		}

		@JavascriptInterface
		public int getTextSize() {
			return fontSize;
		}

		@JavascriptInterface
		public String getBody() {
			// Each page build resets the queue and index, so downloads start again from the first
			// image.
			urls.clear();
			index = 0;
			String data = bean.getContent();
			data = handleLink(data);
			// Material image i replaces the hidden placeholder marked "pic_" followed by i, so
			// "pic_0" receives matericalpic[0]. The default picture shows until the download sets
			// src to the cached file in src_link.
			matericalpic = bean.getMaterial();
			if (matericalpic != null && matericalpic.length > 0) {
				int count = matericalpic.length;
				for (int i = 0; i < count; i++) {
					String picurl = matericalpic[i];
					// Every material entry is marked not loaded, including null ones, which then
					// get no markup.
					isSuccessLoadImageMap.put(picurl, false);
					if (picurl != null) {
						urls.add(picurl);
						String img = "<div class='medias'><a onclick=\"window.news.openImageUrl('"
								+ escapeJs(picurl)
								+ "')\"><img class=\"medias-img\" id='"
								+ escapeHtml(picurl)
								+ "' src='file:///android_asset/default_pic.png'   src_link='"
								+ "file://" + escapeHtml(getCacheFileName(picurl))
								+ "' /></a></div>";
						data = data
								.replace(
										"<div m2o_mark=\"pic_"
												+ i
												+ "\" style=\"display:none\"></div>",
										img);
					}
				}
			}
			// A gallery shows its first image, which is also the download key, and passes the
			// marker to openImageUrls; its brief goes in a centered line below.
			for (String column : columnList) {
				if (column.contains("tuji_") && tuji_listMap.containsKey(column)) {// 图集
					String img = "<div class='medias'><a onclick=\"window.news.openImageUrls('"
							+ escapeJs(column)
							+ "')\"><img class=\"medias-img\" id='"
							+ escapeHtml(tuji_listMap.get(column).get(0))
							+ "' src='file:///android_asset/default_pic.png' src_link='"
							+ "file://"
							+ escapeHtml(getCacheFileName(tuji_listMap.get(column).get(0)))
							+ "' /><img class='tuji' src='file:///android_asset/img_set_flag.png'/></a></div><div class='tCenter'>"
							+ escapeHtml(mBriefMap.get(column)) + "</div>";
					data = data
							.replace(
									"<div m2o_mark=\"" + column
											+ "\" style=\"display:none\"></div>",
									img);
					isSuccessLoadImageMap.put(tuji_listMap.get(column).get(0),
							false);
				}
				// A video shows its poster with a play overlay and passes the marker to
				// openVideoUrl, which looks up the stream URL.
				if (column.contains("livmedia_")) {// 视频
					String img = "<div class='medias'><a onclick=\"window.news.openVideoUrl('"
							+ escapeJs(column)
							+ "')\"><img class=\"medias-img\" id='"
							+ escapeHtml(videoImgUrlMap.get(column))
							+ "' src='file:///android_asset/default_pic.png' src_link='"
							+ "file://"
							+ escapeHtml(getCacheFileName(videoImgUrlMap.get(column)))
							+ "' /><img class='play' src='file:///android_asset/video_set_flag.png'/></a></div><div class='tCenter'>"
							+ escapeHtml(mBriefMap.get(column)) + "</div>";
					data = data
							.replace(
									"<div m2o_mark=\"" + column
											+ "\" style=\"display:none\"></div>",
									img);
					isSuccessLoadImageMap.put(videoImgUrlMap.get(column), false);
				}
				// A vote block shows the type label, title, optional description and numbered
				// options, plus two buttons that pass the vote id to submitVote and
				// multivotesubmit.
				if (column.contains("vote_")) {// 投票
					String img = "<div class='votes'>"
							+ "<span class='votetype' style='margin-right:5px;'>"
							+ escapeHtml(mVoteTypeMap.get(column)) + "</span>"
							+ escapeHtml(mVoteTitleMap.get(column)) + "<br />"
							+ "<p style='font-size:14px;line-height:18px;'>"
							+ (TextUtils.isEmpty(mBriefMap.get(column)) ? ""
									: escapeHtml(mBriefMap.get(column))) + "</p>"
							+ "<ul class='decimal'>";
					int count = mVoteOptionsMap.get(column).size();
					for (int i = 0; i < count; i++) {
						img += "<li>" + escapeHtml(mVoteOptionsMap.get(column).get(i))
								+ "</li>";
					}
					img += "<div class='btns'><a class='votebutton' style='margin-right:40px;' type='button' onclick=\"window.news.submitVote('"
							+ escapeJs(mVoteIDMap.get(column))
							+ "')\">投票</a>"
							+ "<a class='votebutton' style='margin-right:40px;' type='button' onclick=\"window.news.multivotesubmit('"
							+ escapeJs(mVoteIDMap.get(column))
							+ "')\">查看</a>"
							+ "</div></div>";
					data = data
							.replace(
									"<div m2o_mark=\"" + column
											+ "\" style=\"display:none\"></div>",
									img);
				}
			}

			return data;
		}

		@JavascriptInterface
		public void submitVote(String id) {
			// Hands the vote id to GotoUtil with module "vote".
			GotoUtil.goWhich(mContext, id, "", "vote", "");
		}

		@JavascriptInterface
		public void multivotesubmit(String id) {
			Intent intent = new Intent(mContext, VoteDetailActivity.class);
			// Opens the vote detail with isShow set to false.
			intent.putExtra("isShow", false);
			intent.putExtra("id", id);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goToLink(String url) {
			// Passes only the link URL; GotoUtil decides where it goes.
			GotoUtil.goWhich(mContext, null, null, null, url);
		}

		@JavascriptInterface
		public void makeTelephone(String tel) {
			// Opens the dialer with the number filled in and does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		}

		@JavascriptInterface
		public void openVideoUrl(String column) {
			String url = videoUrlMap.get(column);
			String imgUrl = videoImgUrlMap.get(column);
			// The video plays only after its poster has downloaded. Otherwise the poster is reset
			// to the default picture and downloaded again.
			if (isSuccessLoadImageMap.get(imgUrl)) {
				BaseUtil.stopService(NewsDetailActivity.this);// 停止后台音乐播放
				Intent intent = new Intent(mContext, VideoPlayerActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTitle());
				startActivity(intent);
			} else {
				// Bridge calls come on the JavaScript thread; the page and the download start on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"
								+ escapeJs(imgUrl)
								+ "');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(imgUrl);
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void openImageUrl(String url) {
			// position ends at the last index in urls whose entry equals url, or 0 if there is no
			// match. The viewer is started through the implicit action package name + ".viewimgs".
			if (isSuccessLoadImageMap.get(url)) {
				int position = 0;
				for (int i = 0; i < urls.size(); i++) {
					if (urls.get(i).equals(url)) {
						position = i;
					}
				}
				Intent intent = new Intent(mContext.getPackageName()
						+ ".viewimgs");
				intent.putExtra("urls", urls);
				intent.putExtra("position", position);
				startActivityNoAnim(intent);
			} else {
				// Bridge calls come on the JavaScript thread; the page and the download start on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"
								+ escapeJs(url)
								+ "');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(url);
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void openImageUrls(String column) {
			// A gallery's loaded state is tracked by its first image; the viewer gets the whole
			// gallery list without a position.
			String url = tuji_listMap.get(column).get(0);
			if (isSuccessLoadImageMap.get(url)) {
				ArrayList<String> urls = tuji_listMap.get(column);
				Intent intent = new Intent(mContext.getPackageName()
						+ ".viewimgs");
				intent.putExtra("urls", urls);
				startActivity(intent);
			} else {
				// Bridge calls come on the JavaScript thread; the page and the download start on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"
								+ escapeJs(url)
								+ "');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(url);
					}
				});
			}
		}
	}

	@Override
	public void right2Left() {
		super.right2Left();
		// Opens the comment list under the same title and index-picture condition as menu 108.
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())
				&& !TextUtils.isEmpty(bean.getIndexpic())) {
			Intent it = new Intent(mContext, CommentListActivity.class);
			it.putExtra("cmid", id);
			startActivity(it);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The favorite state is re-read every time the activity comes to the front, so changes
		// made on other screens show here.
		isFavor();
	}

	@Override
	protected void onStop() {
		// Cancels the requests in the Volley queue that are tagged with this activity, before the
		// stop completes.
		queue.cancelAll(this);
		super.onStop();
	}
}
