/*
 * Shows a web page inside a pull-to-refresh scroller, switches between the action bar and a detail
 * header as pages change, and lets page JavaScript call native features. The constructors store
 * the start URL and title. getContentView builds the views and extends the user agent, and
 * onActivityCreated schedules loadData 300 ms later; loadData configures the WebView, installs the
 * page and chrome clients and two JavaScript bridges, then loads mUrl. The page client records
 * currentUrl and re-picks the header for each page, while load errors go through handler to show a
 * tap-to-retry failure layout. Bridge methods run off the UI thread and answer the page by loading
 * javascript: URLs through loadUrlOnUiThread.
 */
package com.zenbefen.android.main.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.interfaces.InfoJSCallBack;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MarqueeForeverTextView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.GPSLocation;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.UserUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

public class WebFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Comes from mWebScrollerView in getContentView; onDestroy destroys it and sets it to null,
     * which is why canGoBack and loadUrlOnUiThread check for null.
     */
    private WebView mWebView;
    /**
     * Start URL fixed at construction. loadData, the bridge onRefresh and the header's right
     * button load it, and onPageStarted compares each started URL with it to choose the header.
     */
    private String mUrl;
    /**
     * URL of the most recently started page, set in onPageStarted; pull-to-refresh and results
     * from other activities reload this rather than mUrl.
     */
    private String currentUrl;
    private ProgressBar mProgressBarH;
    private WebScrollerView mWebScrollerView;
    /**
     * A non-empty value makes initHeadView(String) show the detail header instead of the action
     * bar; onPageStarted rewrites it to "detail" or "" for every page.
     */
    private String flag = "";
    private MarqueeForeverTextView mDetailTv;
    private RelativeLayout mDetailHeaderLayout;
    private LinearLayout mLoadingFailureLayout;
    /**
     * Whichever top bar is in use, the action bar or the detail header. Once hideTopView sets it
     * GONE, both initHeadView methods skip their work, so nothing in this class shows a bar again.
     */
    private View mFroHideTopView;
    /**
     * Placeholder title; onPageFinished treats it as meaning the real title is not known yet.
     */
    private final String LOADING = "加载中...";

    /**
     * Set by the page's share request and reset in onCreate.
     */
    private boolean isShare = false;

    public WebFragment() {
    }

    public WebFragment(ModuleBean bean) {
        mTitle = bean.getTitle();
        mUrl = bean.getOutlink();
    }

    public WebFragment(String title, String outlink) {
        mUrl = outlink;
        mTitle = title;
    }

    /**
     * The flag chooses the detail header only until the first onPageStarted overwrites it.
     */
    public WebFragment(String title, String outlink, String flag) {
        mUrl = outlink;
        this.flag = flag;
        mTitle = title;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts an analytics event each time the fragment is created, then prepares GPS; onResume
        // registers location updates and onPause unregisters them.
        MobclickAgent.onEvent(mContext, "outlink");
        isShare = false;
        GPSLocation.initGPS();
    }

    @Override
    public void onResume() {
        super.onResume();
        GPSLocation.registerGPS();//重新注册定位
    }

    @Override
    public void onPause() {
        super.onPause();
        GPSLocation.unregisterGPS();
    }

    @Override
    public void onDestroy() {
        // Child views are removed and loading stopped before destroy, and the field is nulled so
        // later bridge callbacks see no WebView; any exception during teardown is printed and
        // super.onDestroy still runs.
        try {
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Returning from the start page inside a ModuleActivity closes that activity; otherwise it
     * steps back in WebView history if there is any, and does nothing when neither holds.
     */
    public void webGoBack() {
        if (TextUtils.equals(currentUrl, mUrl) && getActivity() instanceof ModuleActivity) {
            ((BaseActivity) mContext).finish();
        } else if (canGoBack()) {
            mWebView.goBack();
        }
    }

    public boolean canGoBack() {
        // False once onDestroy has released the WebView.
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {

        // The WebView is not declared in the layout; it is created by WebScrollerView and added
        // under the inflated root.
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.webview_refresh, null);
        mWebScrollerView = new WebScrollerView(mContext);
        mWebView = mWebScrollerView.getWebView();
        mProgressBarH = mWebScrollerView.getProgressBar();
        view.addView(mWebScrollerView);

        mWebScrollerView.setXListViewListener(this);
        // mParentView must be assigned before initHeadView, which looks up every header view
        // inside it.
        mParentView = view;
        // The action bar starts with the placeholder until a real page title arrives.
        mTitle = LOADING;
        initHeadView();
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends the English app name, the version name and a fixed marker to the default agent,
        // e.g. "<default agent> <app name> <version> (m2oapp 1.0.0)", so served pages can tell
        // they run inside this app.
        mWebView.getSettings().setUserAgentString(
                userAgent + " " + getString(R.string.app_name_en) + " " + BaseUtil.getVersionName(mContext) + " (m2oapp 1.0.0)");
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No page has loaded yet, so getTitle changes mTitle only if the WebView already reports a
        // title.
        if (!TextUtils.isEmpty(mUrl)) {
            getTitle();
        }
        // mTitle holds at least the placeholder from getContentView, so in practice a non-empty
        // mUrl decides whether loading is scheduled; the Handler is bound to the main thread,
        // where loadData must run.
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mTitle)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            }, 300);
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle(mTitle);
        actionBar.setTitleTextSize(20);
        // Color.parseColor receives the color resource's string form, so these resources must hold
        // plain color values.
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The action bar's back item leaves through the host activity's goBack, not through
        // WebView history.
        switch (mid) {
            case HogeActionBar.ACTION_ID:
                ((BaseActivity) mContext).goBack();
                break;

            default:
                break;
        }
    }

    private void getTitle() {
        // An empty WebView title leaves mTitle and the header unchanged.
        if (!TextUtils.isEmpty(mWebView.getTitle())) {
            mTitle = mWebView.getTitle();
            initHeadView(mWebView.getTitle());
        }
    }

    /**
     * Always re-finds the failure layout, which handler needs. While the top bar has not been
     * hidden, it shows the action bar, hides the detail header and binds the detail header's views
     * and buttons, which initHeadView(String) later uses.
     */
    private void initHeadView() {
        mLoadingFailureLayout = (LinearLayout) mParentView.findViewById(R.id.loading_failure_layout);
        if (mFroHideTopView == null || mFroHideTopView.getVisibility() != View.GONE) {
            mFroHideTopView = actionBar;
            actionBar.setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.detail_header).setVisibility(
                    View.GONE);
            mLoadingFailureLayout = (LinearLayout) mParentView.findViewById(R.id.loading_failure_layout);
            mDetailHeaderLayout = (RelativeLayout) mParentView.findViewById(R.id.detail_header);
            mDetailTv = (MarqueeForeverTextView) mParentView.findViewById(R.id.detail_header_center);
            mDetailTv.setText(LOADING);
            mParentView.findViewById(R.id.detail_header_left).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // Left button: step back through web history first, and close the
                            // activity with a slide-out only when there is none.
                            if (canGoBack()) {
                                mWebView.goBack();
                            } else {
                                getActivity().finish();
                                getActivity()
                                        .overridePendingTransition(
                                                com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
                                                com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                            }
                        }
                    });

            mParentView.findViewById(R.id.detail_header_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Right button: inside a ModuleActivity it reloads the start URL; anywhere
                    // else it closes the activity.
                    if (getActivity() instanceof ModuleActivity) {
                        mWebView.loadUrl(mUrl);
                    } else {
                        getActivity().finish();
                        getActivity()
                                .overridePendingTransition(
                                        com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
                                        com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                    }
                }
            });
        }
    }

    /**
     * An empty title becomes the placeholder. With flag empty the action bar is shown with the
     * placeholder as title, not the argument; otherwise the detail header shows the title, and
     * inside a ModuleActivity its right button is hidden. It needs the views bound by
     * initHeadView() first.
     */
    private void initHeadView(String title) {
        title = TextUtils.isEmpty(title) ? LOADING : title;
        // Null before the first call; once hideTopView has made the bar GONE, header switching
        // stops.
        if (mFroHideTopView == null
                || mFroHideTopView.getVisibility() != View.GONE) {
            if (TextUtils.isEmpty(flag)) {
                mFroHideTopView = actionBar;
                actionBar.setVisibility(View.VISIBLE);
                mDetailHeaderLayout.setVisibility(View.GONE);
                actionBar.setTitle(LOADING);
            } else {
                actionBar.setVisibility(View.GONE);
                mDetailHeaderLayout.setVisibility(View.VISIBLE);
                mFroHideTopView = mDetailHeaderLayout;
                mDetailTv.setText(title);
                if (getActivity() instanceof ModuleActivity) {
                    mDetailHeaderLayout.findViewById(R.id.detail_header_right).setVisibility(View.GONE);
                }
            }

        }
    }

    @SuppressLint("JavascriptInterface")
    private void loadData() {

        // Falls back to a web_view id in mContentView when the field is null.
        if (mWebView == null) {
            mWebView = (WebView) mContentView.findViewById(R.id.web_view);
        }

        // The "handler" bridge feeds VideoLayerHandler from onPageFinished and is added only above
        // API 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mWebView.addJavascriptInterface(new VideoLayerHandler(), "handler");
        }
        // Wide viewport with overview mode fits the page to the screen width; JavaScript and DOM
        // storage are needed by the bridges and scripted pages.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Exposes MyJavaScript to the page as window.android.
        mWebView.addJavascriptInterface(new MyJavaScript(), "android");
        mWebView.setDownloadListener(new MyDownLoadListener());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // The value returned tells WebView whether this code took over the navigation:
                // true means WebView does not load the URL itself.
                boolean isTel = false;
                // The hit test reflects the user's last touch, which separates a tapped link from
                // a redirect or script navigation.
                WebView.HitTestResult hit = mWebView.getHitTestResult();
                if (hit != null) {
                    int hitType = hit.getType();
                    // Tapped non-tel links are handled here. Those carrying "_ddtarget=push" open
                    // in a new WebActivity; all others load in this same view. A tapped tel: link
                    // skips this branch and reaches the dial prompt below.
                    if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE && !url.startsWith("tel:")) {
                        if (url.contains("_ddtarget=push")) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                        isTel = true;
                    } else {
                        // UNKNOWN_TYPE, with no touched element, lets WebView load the URL
                        // normally.
                        if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                            isTel = false;
                        } else {
                            // Example: tapping an element whose href is "tel:123" shows "123" in a
                            // prompt; choosing item 0 starts ACTION_CALL with the original tel:
                            // URL.
                            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                                final String tel = url.replace("tel:", "");
                                MMAlert.showAlert(mContext, "拨打电话", new String[]{tel}, null, new MMAlert.OnAlertSelectId() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                                                        .parse(url));
                                                getActivity().startActivity(dialIntent);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                });
                                isTel = true;
                            } else {
                                isTel = false;
                            }
                        }
                    }
                } else {
                    // With no hit-test result, the default WebViewClient decision applies.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return isTel;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // currentUrl follows every started page, including redirects, so later refreshes
                // reload the page actually shown.
                currentUrl = url;
                mTitle = view.getTitle();
                // Example: in a ModuleActivity with start URL A, starting A sets flag "" and shows
                // the action bar, while starting any other page B sets "detail" and shows the
                // detail header with back and close buttons; outside a ModuleActivity every page
                // gets the detail header.
                if (!(mUrl.equals(url) && getActivity() instanceof ModuleActivity)) {
                    flag = "detail";
                    initHeadView(view.getTitle());
                } else {
                    flag = "";
                    initHeadView(view.getTitle());
                }
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // 判断页面是否包含video，调整WebView硬件加速类型
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                // Updates the title while it is still the placeholder or no longer matches the
                // WebView's title.
                if (LOADING.equals(mTitle) || !TextUtils.equals(mTitle, mWebView.getTitle())) {
                    getTitle();
                }


                // Ends the pull-to-refresh indicator once the page finishes.
                if (mWebScrollerView != null) {
                    mWebScrollerView.stopRefresh();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failure UI is updated through handler's message 0 rather than directly
                // inside this callback.
                handler.sendEmptyMessage(0);
            }
        });
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.loadUrl(mUrl);
        // Records the load time, as a millisecond string, for the refresh header.
        mWebScrollerView.setRefreshTime(System.currentTimeMillis() + "");
    }

    @SuppressLint("InlinedApi")
    class VideoLayerHandler {
        @JavascriptInterface
        public void show(final String data) {
            handler.post(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    try {
                        boolean isHashVideo = false;
                        // Each select parses the HTML afresh; the || stops at the first tag kind
                        // found.
                        if (Jsoup.parse(data).select("embed").size() > 0 || Jsoup.parse(data).select("object").size() > 0 || Jsoup.parse(data).select("video").size() > 0) {
                            isHashVideo = true;
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            if (isHashVideo) {
                                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            } else {
                                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Receives message 0 from onReceivedError on the main thread. It shows the failure layout and
     * the failure title; tapping the layout hides it, restores the placeholder and, 500 ms later,
     * repeats the onActivityCreated checks before calling loadData again.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
            mTitle = "加载失败";
            initHeadView("加载失败");
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mLoadingFailureLayout.setVisibility(View.GONE);
                    mTitle = LOADING;
                    initHeadView(LOADING);
                    // Created inside the click handler, so it belongs to the main thread; message
                    // 1 only serves to trigger the delayed reload.
                    new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            if (!TextUtils.isEmpty(mUrl)) {
                                getTitle();
                            }
                            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mTitle)) {
                                // loadData reinstalls the bridges and clients on the existing
                                // WebView before loading mUrl.
                                loadData();
                            }
                        }
                    }.sendEmptyMessageDelayed(1, 500);
                }
            });
        }
    };

    WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar stays visible while progress climbs and is hidden at 100.
            mProgressBarH.setProgress(newProgress);
            mProgressBarH.setVisibility(View.VISIBLE);
            if (newProgress == 100 && mProgressBarH != null) {
                mProgressBarH.setVisibility(View.GONE);
            }
        }

        // 上传图片的回调方法
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            // These openFileChooser overloads carry no @Override. Each stores the page's callback
            // in mUploadMessage and starts a chooser with request code FILECHOOSER_RESULTCODE,
            // which onActivityResult answers.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult2(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }

        // Accepts any file type; the raw ValueCallback is stored in the typed field unchecked.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult2(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        // Offers images only; acceptType and capture are ignored.
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult2(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

    };

    /**
     * Pending file-chooser callback; it is answered once in onActivityResult and then cleared so
     * the next chooser starts fresh.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code reloads the current page, e.g. returning from the login screen
        // started by checkLoginAction with code 0, so the page picks up the new state.
        if (requestCode != FILECHOOSER_RESULTCODE && !TextUtils.isEmpty(currentUrl)) {
            mWebView.loadUrl(currentUrl);
        }

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }

            // Cancelling, or getting no data, passes null, which closes the page's pending file
            // request with no file; only RESULT_OK with data passes a Uri.
            Uri result = data == null || resultCode != getActivity().RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    /**
     * Bridge methods run off the UI thread, so loads are posted to the activity's UI thread; the
     * null check covers a WebView destroyed before the runnable runs.
     */
    private void loadUrlOnUiThread(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Each method is called by page script as window.android.<name> and replies, where it replies,
     * by calling a global JavaScript function with JSON text.
     */
    private class MyJavaScript implements InfoJSCallBack {

        @JavascriptInterface
        @Override
        public void callSystemInfo() {
            String info = BaseUtil.getDeviceInfo(mContext);
            // The device info text is inserted directly as the argument of getSystemInfo, so it
            // must already be valid JavaScript.
            loadUrlOnUiThread("javascript:getSystemInfo(" + info + ")");

        }

        @JavascriptInterface
        @Override
        public void callUserInfo() {
            // With no token the page receives getUserInfo() with no argument; otherwise it
            // receives {"userInfo":{...}} with name, avatar, id, token and mobile.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                loadUrlOnUiThread("javascript:getUserInfo()");
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Variable.SETTING_USER_NAME);
                map.put("picurl", Variable.SETTING_USER_AVATAR);
                map.put("userid", Variable.SETTING_USER_ID);
                map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                map.put("telephone", Variable.SETTING_USER_MOBILE);
                // Joins the English app name and the user id, e.g. "app" and "42" give "app42".
                map.put("m2ouid", getString(R.string.app_name_en) + Variable.SETTING_USER_ID);

                String userinfo = "{\"userInfo\":" + BaseJsonUtil.map2json(map) + "}";
                loadUrlOnUiThread("javascript:getUserInfo(" + userinfo + ")");
            }
        }

        @JavascriptInterface
        @Override
        public void goOutlink(String outlink) {
            Log.d("cz", "outlink = " + outlink);
            // Only the outlink is passed; GotoUtil chooses the destination from it.
            GotoUtil.goWhich(mContext, null, null, null, outlink);
        }

        @JavascriptInterface
        @Override
        public void makeTelephone(final String tel) {
            // Asks before dialing; only item 0 starts ACTION_CALL with "tel:" plus the number.
            MMAlert.showAlert(mContext, "拨打电话", new String[]{tel}, null, new MMAlert.OnAlertSelectId() {
                @Override
                public void onClick(int whichButton) {
                    switch (whichButton) {
                        case 0:
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + tel));
                            getActivity().startActivity(dialIntent);
                            break;
                        default:
                            break;
                    }
                }

            });
        }

        @JavascriptInterface
        @Override
        public void makeMail(String email) {
            BaseUtil.sendEmail(mContext, email, null, null);

        }

        @JavascriptInterface
        @Override
        public void makeMsm(String tel) {
            BaseUtil.sendMsg(mContext, tel, null);

        }

        @JavascriptInterface
        @Override
        public void goUcenter() {

            // When not logged in, it installs a global login callback and then starts the screen
            // answering the package name plus ".login"; when logged in, nothing is started.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Intent it = new Intent();
                NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {

                    @Override
                    public void loginCallBack(Context c) {
                        NewLoginActivity.clearLoginActivities();
                        ((BaseActivity) c).overridePendingTransition(
                                com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
                                com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                        // Reloads the start URL through the bridge's onRefresh, not the fragment's
                        // currentUrl refresh.
                        MyJavaScript.this.onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity) c).goBack();
                        // The callback clears itself on both success and back, so a later login
                        // does not trigger this page.
                        ILoginCallBack.clearLoginCallBack();
                    }
                };

                it.setAction(mContext.getPackageName() + ".login");
                mContext.startActivity(it);
            } else {
                Intent it = new Intent();
            }

        }

        @JavascriptInterface
        @Override
        public void goHome() {
            Intent it = new Intent(mContext, MainActivity.class);
            mContext.startActivity(it);
        }

        @JavascriptInterface
        @Override
        public void goBack() {
            // Hops to the UI thread because webGoBack touches the WebView and may finish the
            // activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webGoBack();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void onRefresh() {
            // Reloads the start URL, unlike the pull-to-refresh onRefresh, which reloads
            // currentUrl.
            if (!TextUtils.isEmpty(mUrl)) {
                loadUrlOnUiThread(mUrl);
            }
        }

        @JavascriptInterface
        @Override
        public void hideTopView() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides whichever bar is current; because mFroHideTopView is then GONE, later
                    // header updates are skipped.
                    if (mFroHideTopView != null && mFroHideTopView.getVisibility() == View.VISIBLE) {
                        mFroHideTopView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @JavascriptInterface
        @Override
        public void showPhotoActionSheet() {
            // The picker is started without a result request, so no choice returns through
            // onActivityResult.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void showVideoActionSheet() {
            // Same pattern as the photo picker, limited to video.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void sharePlatsAction(String content, final String content_url,
                                     String pic) {

            isShare = true;

            // Runs when either the content or the URL is non-empty; e.g. content "Hi" and URL "u"
            // share "Hi u", and an empty URL gives "Hi ".
            if (!BaseUtil.isEmpty(content) || !BaseUtil.isEmpty(content_url)) {
                Intent intent;
                intent = new Intent(getActivity(), SharePlatsActivity.class);
                intent.putExtra("content", content + " " + (BaseUtil.isEmpty(content_url) ? "" : content_url));
                intent.putExtra("img_url", pic);
                intent.putExtra("content_url", content_url);
                startActivity(intent);
            }

        }

        @JavascriptInterface
        @Override
        public void checkLoginAction() {

            // Starts login only when UserUtil rejects the stored token; request code 0 makes
            // onActivityResult reload currentUrl on return.
            if (!UserUtil.isValidateToken(Variable.SETTING_USER_TOKEN, fdb)) {
                NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context context) {
                        NewLoginActivity.clearLoginActivities();
                        ((BaseActivity) context).overridePendingTransition(
                                com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
                                com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                        clearLoginCallBack();
                    }
                };
                Intent it = new Intent(mContext, NewLoginActivity.class);
                startActivityForResult(it, 0);
            }
        }

        @JavascriptInterface
        @Override
        public void installApp(String url) {
            String apkName = HandlerWebAppUtil.getApkName(url);
            // An empty apk name derived from the URL ends with a failure toast and no download.
            if (TextUtils.isEmpty(apkName)) {
                showToast("安装失败");
            } else {
                // The package is downloaded into the image loader's storage directory and
                // installed from there.
                HandlerWebAppUtil.downloadAndInstall(mContext, url,
                        StorageUtils.getPath(MainApplication.getInstance()));
            }
        }

        @JavascriptInterface
        @Override
        public void openApp(String packageName, String mainActivity) {
            // An empty package name ends with a failure toast; mainActivity is passed through as
            // given.
            if (TextUtils.isEmpty(packageName)) {
                showToast("打开失败");
            } else {
                HandlerWebAppUtil.openApp(mContext, packageName, mainActivity);
            }
        }

        @JavascriptInterface
        @Override
        public boolean getAppState(String packageName) {
            // The boolean goes straight back to the calling script as the result; an empty name
            // returns false and also shows a toast.
            boolean isInstalled = false;
            if (TextUtils.isEmpty(packageName)) {
                isInstalled = false;
                showToast("获取状态失败");
            } else {
                isInstalled = HandlerWebAppUtil
                        .getAppState(packageName, mContext);
            }
            return isInstalled;
        }

        // 通过js获取当前位置
        @JavascriptInterface
        @Override
        public void callLocation() {
            // The page always gets getLocation with both keys; on failure they hold empty strings,
            // e.g. {"latitude":"","longitude":""}.
            GPSLocation.callLocation(new GPSLocation.DBLocationListener() {
                @Override
                public void getLocationSuccess(String lat, String lng) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", lat);
                    map.put("longitude", lng);

                    loadUrlOnUiThread("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
                }

                @Override
                public void getLocationFail() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", "");
                    map.put("longitude", "");
                    loadUrlOnUiThread("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
                }
            });
        }
    }

    /**
     * Downloads are handed to whatever activity views the URL; any exception, such as no matching
     * activity, is swallowed so the page stays as it is.
     */
    private class MyDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the page currently shown and stamps a new refresh time; before
        // any page has started, nothing reloads.
        if (!TextUtils.isEmpty(currentUrl)) {
            mWebView.loadUrl(currentUrl);
            mWebScrollerView.setRefreshTime(System.currentTimeMillis() + "");
        }
    }

    /**
     * Web content has no paging, so load-more does nothing.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void left2Right() {
    }
}
