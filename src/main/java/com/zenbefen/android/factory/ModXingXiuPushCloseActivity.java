/*
 * Shows the summary screen after a host's live broadcast ends: the host's avatar, name and sex
 * icon, the duration, likes, audience count and coin score, over a blurred background image.
 * onCreate makes the window fullscreen with no action bar, then calls initView, initData and
 * initListener in that order. initData fills the views from two serializable entries of the
 * inherited bundle, and closes the screen at once if either is missing. The background image is
 * fetched by ImageLoaderUtil, blurred on a pooled thread and handed back to the UI thread. Tapping
 * the close button finishes the activity.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ModXXScoreBean;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXLiveCloseDataBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.ui.views.blur.FastBlurUtil;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.ThreadPoolUtil;

public class ModXingXiuPushCloseActivity extends BaseSimpleActivity implements View.OnClickListener {

    private RelativeLayout mWholeView;
    private RoundImageView iv_anchor;
    private ImageView mBgImg;
    private TextView tv_anchor_name;
    private ImageView anchor_sex;
    private TextView like_value;
    private TextView audience_num;
    private TextView live_duration;
    private TextView gift_value;
    private Button iv_finish_close;

    private XXLiveCloseDataBean mCloseInfo;
    private XXUserBean mHostUserBean;
    private XXContentBean mLiveDataBean;

    /**
     * Pixel edge of the avatar, passed as both width and height to the image loader; set in
     * initView before initData reads it.
     */
    private int anchorIconSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_host_live_end_activity);
        // With no window background drawable, only the layout's own drawing, including the blurred
        // image, is painted behind the content.
        getWindow().setBackgroundDrawable(null);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // The tint manager comes from the base class and may be absent, so the status bar colour
        // is only changed when it exists.
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView must run first: initData writes into the views it looks up and uses
        // anchorIconSize.
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        mWholeView = (RelativeLayout) findViewById(R.id.rl_whole_close);
        iv_anchor = (RoundImageView) findViewById(R.id.iv_anchor);
        mBgImg = (ImageView) findViewById(R.id.bg_img);
        tv_anchor_name = (TextView) findViewById(R.id.tv_anchor_name);
        anchor_sex = (ImageView) findViewById(R.id.anchor_sex);
        live_duration = (TextView) findViewById(R.id.live_duration);
        gift_value = (TextView) findViewById(R.id.gift_value);
        like_value = (TextView) findViewById(R.id.like_value);
        audience_num = (TextView) findViewById(R.id.audience_num);
        iv_finish_close = (Button) findViewById(R.id.iv_finish_close);
        // The avatar size scales with screen width: with Variable.WIDTH at 1080, 0.192 × 1080 =
        // 207.36, which the int cast truncates to 207.
        int padding400 = (int) (0.192 * Variable.WIDTH);
        anchorIconSize = padding400;
    }

    protected void initData() {
        // The keys are read exactly as spelled here, so the caller must put both entries under
        // these names; an entry of another type fails the cast with ClassCastException.
        mLiveDataBean = (XXContentBean) bundle.getSerializable("colse_content");
        mCloseInfo = (XXLiveCloseDataBean) bundle.getSerializable("colse_info");
        // Both entries are required; if either is null the screen closes at once, with every view
        // left unfilled.
        if (mLiveDataBean != null && mCloseInfo != null) {
            mHostUserBean = mLiveDataBean.getUser();
            ImageLoaderUtil.loadingImg(mContext, Variable.MOD_XX_USER_AVATAR, iv_anchor, R.mipmap.xx_host_icon_anchor_40, anchorIconSize, anchorIconSize);
            // A null or empty username sets blank text rather than leaving whatever text the
            // layout had.
            if (!TextUtils.isEmpty(mHostUserBean.getUsername())) {
                tv_anchor_name.setText(mHostUserBean.getUsername());
            } else {
                tv_anchor_name.setText("");
            }
            // Sex 1 shows the man icon and 2 the woman icon; any other value hides the icon with
            // GONE, so it takes no space.
            int sex = mHostUserBean.getSex();
            if (sex == 1) {
                anchor_sex.setVisibility(View.VISIBLE);
                anchor_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_core_icon_home_man));
            } else if (sex == 2) {
                anchor_sex.setVisibility(View.VISIBLE);
                anchor_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_core_icon_home_woman));
            } else {
                anchor_sex.setVisibility(View.GONE);
            }
            live_duration.setText(mContext.getString(R.string.live_end_duration, XXUtil.formattedTime(mCloseInfo.getDuration())));
            like_value.setText(String.valueOf(mCloseInfo.getLikes()));
            audience_num.setText(String.valueOf(mCloseInfo.getAudience_num()));
            // The gift figure is the value of the "coin" entry in the scores map; a null map or a
            // missing key shows 0 instead.
            if (mCloseInfo.getScores() != null && mCloseInfo.getScores().containsKey("coin")) {
                gift_value.setText(String.valueOf(((ModXXScoreBean) mCloseInfo.getScores().get("coin")).getValue()));
            } else {
                gift_value.setText(String.valueOf(0));
            }
            // The stream cover is preferred for the blurred background, with
            // Variable.MOD_XX_USER_AVATAR as the fallback when the cover is empty.
            if (!Util.isEmpty(mLiveDataBean.getCover())) {
                showBlurBg(mBgImg, mLiveDataBean.getCover());
            } else {
                showBlurBg(mBgImg, Variable.MOD_XX_USER_AVATAR);
            }
        } else {
            finish();
        }
    }

    protected void initListener() {
        iv_finish_close.setOnClickListener(this);
    }

    public void showBlurBg(final ImageView view, String cover) {
        ImageLoaderUtil.loadingImg(mContext, cover, new LoadingImageListener() {
            @Override
            public <T> void onResourceReady(T resource) {
                final Bitmap bitmap = ((Bitmap) resource);
                ThreadPoolUtil.executeCachedThread(new Runnable() {
                    @Override
                    public void run() {
                        // Blurring runs on a cached pool thread so the main thread is not blocked;
                        // the result is posted back with runOnUiThread because the ImageView may
                        // only be changed on the UI thread.
                        final Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 4);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(blurBitmap);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // On a failed load no bitmap is set; the view just gets a black background.
                view.setBackgroundColor(Color.BLACK);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered in initListener, so it is the only id handled here.
        int i = view.getId();
        if (i == R.id.iv_finish_close) {
            finish();

        }
    }
}
