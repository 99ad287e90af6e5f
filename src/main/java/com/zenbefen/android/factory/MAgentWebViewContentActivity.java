/*
 * Shows a news detail page for the news SDK, styled from app configuration, and runs share
 * requests that arrive as event-bus messages. onCreate builds the view, reads the extra bundle and
 * its sign, styles the action bar from module and global config, fills title, image and link from
 * the SDK's JSON, and registers for events. A magent_share_action event carries a Bundle to
 * goShare. goShare picks a platform, optionally attaches a PNG of the shared image and hands off
 * to ShareUtils. Weibo results come back through onNewIntent and are matched against the platform
 * kept in iShare.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.compmagent.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.belratix.newssdk.activity.ContentViewActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAgentWebViewContentActivity extends ContentViewActivity implements HogeActionBar.OnMenuClickListener {

    private HogeActionBar actionBar;
    private String title;
    private String link_url;
    private String img_url;

    private View contentView = null;
    /**
     * Per-module configuration looked up by sign; it supplies the action-bar colors before the
     * global config does.
     */
    private Map<String, String> module_data;

    private String share_type;
    private IShare iShare;
    private Bundle bundle;
    /**
     * Selects the module configuration; it is empty when the launch intent has no extra bundle.
     */
    private String sign = null;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        contentView = LayoutInflater.from(this).inflate(R.layout.magent_webview_content_layout, null);
        setContentView(contentView);
        // The action bar must be found before the menu listener is set and before it is styled.
        // getModuleData must run before initActionBar because the colors read module_data.
        initView();
        actionBar.setMenuClickListener(this);
        getModuleData();
        initActionBar();
        initActionBarTitle();
        // Registering lets onEventMainThread receive share events; onDestroy undoes it.
        EventUtil.getInstance().register(this);
        super.showView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WbShareHandler shareHandler = SinaWeibo.getShareHandler();
        if (shareHandler != null) {
            // Weibo reports its result through a new intent, so the intent is forwarded only when
            // the last share started here went to Weibo.
            if (iShare != null && iShare instanceof SinaWeibo)
                shareHandler.doResultIntent(intent, (SinaWeibo) iShare);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (event != null) {
            // Only share events are handled, and the event object must be a Bundle or the cast
            // throws.
            if (TextUtils.equals("magent_share_action", event.action)) {
                Bundle bundle = (Bundle) event.object;
                goShare(bundle);
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // back button
            case HogeActionBar.ACTION_ID:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        actionBar = (HogeActionBar) findViewById(R.id.magent_hoge_action_bar);
    }

    private void goShare(final Bundle bundle) {
        // These values from the event bundle replace the image URL read from the page JSON.
        img_url = bundle.getString("pic_url");
        share_type = bundle.getString("share_type");

        // share_type must be present, since switching on a null String throws. Any unrecognized
        // type falls through to QQ Zone.
        switch (share_type) {
            case "Wechat":
                iShare = new WeiXin(this, false);
                break;
            case "WechatMoments":
                iShare = new WeiXinMoments(this, false);
                break;
            case "SinaWeibo":
                iShare = new SinaWeibo(this);
                break;
            case "QQ":
                iShare = new QQ(this);
                break;
            default:
                iShare = new QQZone(this);
                break;
        }
        //准备分享
        if (iShare != null) {
            // Requests an image sized for 640 by 480 dp. When no URL results, sharing starts at
            // once without a bitmap.
            String url = Util.getImageUrlByWidthHeight(img_url, Util.toDip(640), Util.toDip(480));
            if (!Util.isEmpty(url)) {
                ShareUtils.displayImg(this, url, new ShareUtils.IDisplayImgListener() {
                    @Override
                    public void displayListener(Bitmap loadedImage) {
                        // A failed load still shares, just without the bitmap entry. A loaded
                        // image is stored as lossless PNG bytes under "bitmap" in the same bundle
                        // that startShare receives.
                        if (loadedImage != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bitmapByte = baos.toByteArray();
                            bundle.putByteArray("bitmap", bitmapByte);
                        }
                        ShareUtils.startShare(MAgentWebViewContentActivity.this, sign, iShare, bundle, null, false);
                    }
                });
            } else {
                ShareUtils.startShare(this, sign, iShare, bundle, null, false);
            }
        }
    }

    private void initActionBarTitle() {
        if (!TextUtils.isEmpty(super.getJson())) {
            try {
                // Title, first image and clickUrl come from the SDK's JSON; a parse error is only
                // logged and leaves the title unset.
                JSONObject object = new JSONObject(super.getJson());
                title = object.optString("title");
                JSONArray img_array = object.optJSONArray("images");
                if (img_array != null && img_array.length() > 0) {
                    img_url = img_array.optString(0).toString();
                }
                link_url = object.optString("clickUrl");
                actionBar.setTitle(title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initActionBar() {
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        initActionBarColor();
        // A configured size of 0, the default when the key is missing, keeps the action bar's own
        // title size.
        float title_size = ConfigureUtils.getMultiFloatNum(ConfigureUtils.config_map, "attrs/naviTitleSize", 0);
        if (title_size != 0) {
            actionBar.setTitleTextSize(title_size);
        }
    }

    private void initActionBarColor() {
        // Module colors win, then the global config, then white. The divider has no global step
        // and falls back to #333333.
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff")));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        actionBar.setDividerColor(ConfigureUtils.getMultiColor(module_data, "attrs/navbarDividerColor", "#333333"));
    }

    private void getModuleData() {
        bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        module_data = ConfigureUtils.getModuleData(sign);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionBar.hideProgress();
        // Unregistering ensures no share event reaches the destroyed activity.
        EventUtil.getInstance().unregister(this);
    }

}
