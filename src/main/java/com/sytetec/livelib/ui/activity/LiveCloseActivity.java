/*
 * Shows the end-of-live screen, where a viewer can follow or unfollow the host, or leave. initData
 * reads the live bean and an optional last-frame path from the intent, and finishes at once if the
 * bean is missing. The follow button picks a follow or unfollow REST call from the host bean's
 * cached following flag. Each call shows a loading indicator; showFollowResult then hides it,
 * toasts the outcome and, on success, updates both the button label and that flag. Button styling
 * comes from the shared theme config.
 */
package com.sytetec.livelib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.blur.FastBlur;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.rest.ActionRest;

import org.json.JSONObject;

/**
 * 当前直播结束，返回主页，还可以关注主播
 */
public class LiveCloseActivity extends BaseActivity implements View.OnClickListener {

    private ActionRestEngine actionRestEngine;

    /**
     * Taken from the live bean. It is null when the bean has no user, and then tapping follow
     * closes the screen.
     */
    private UserBean mHostUserBean;//主播

    private ContentLiveBean mContentLiveBean;

    private Button btn_follow;
    private Button btn_back;

    private ImageView iv_live_live_close_bg;
    /**
     * Only whether it is empty is used, to decide if the background image view is shown.
     */
    private String lastFramePath;

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_close;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        setToolbarHide();
        btn_follow = (Button) findViewById(R.id.btn_follow);
        btn_back = (Button) findViewById(R.id.btn_back);

        iv_live_live_close_bg = (ImageView) findViewById(R.id.iv_live_live_close_bg);

        actionRestEngine = new ActionRest();

        initTheme();
    }

    private void initTheme() {
        ConfigTheme mConfigTheme = ConfigInit.getmConfigTheme();

        // Drawables and color lists come from the shared theme config rather than from the layout.
        btn_follow.setBackgroundDrawable(mConfigTheme.getFollowAnchorButtonDrawable());
        btn_follow.setTextColor(mConfigTheme.getFollowAnchorButtonColorList());

        btn_back.setBackgroundDrawable(mConfigTheme.getReturnMainButtonDrawable());
        btn_back.setTextColor(mConfigTheme.getReturnMainButtonColorList());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mContentLiveBean = (ContentLiveBean) intent.getSerializableExtra("live_content");
        lastFramePath = intent.getStringExtra("live_end_current_frame_path");

        // Without the bean there is no host to follow, so the screen closes before any view state
        // is set.
        if (mContentLiveBean == null) {
            finish();
            return;
        }
        mHostUserBean = mContentLiveBean.getUser();
        // A null host counts as not following, so the button shows the follow label.
        setFollow(mHostUserBean != null && mHostUserBean.isFollowing());

        showBackGround();
    }

    private void showBackGround() {
        // TextUtils.isEmpty treats null and "" alike. Either one hides the view with GONE, so it
        // takes no space.
        if (!TextUtils.isEmpty(lastFramePath)) {

            iv_live_live_close_bg.setVisibility(View.VISIBLE);

        } else {
            iv_live_live_close_bg.setVisibility(View.GONE);
        }
    }

    private void blur(ImageView imageView, Bitmap bkg) {

        Bitmap overlay = null;
        float radius = 20.0f;
        float scaleFactor = 4.0f;

        overlay = Bitmap.createBitmap((int) (UIManager.getScreenWidth() / scaleFactor), (int) (UIManager.getScreenHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-imageView.getLeft() / scaleFactor, -imageView.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

    }

    @Override
    protected void initListener() {
        btn_follow.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id rather than by reference.
        if (v.getId() == btn_follow.getId()) {
            onClickFollow();
        } else if (v.getId() == btn_back.getId()) {
            finish();
        }
    }

    private void onClickFollow() {
        // Missing host info shows a notice and closes the screen instead of calling the server.
        if (mHostUserBean == null) {
            CustomToast.makeText(getString(R.string.xx_live_live_close_info_miss), Toast.LENGTH_SHORT).show();
            finish();
        } else {//是否已经关注
            if (mHostUserBean.isFollowing()) {
                unFollow();
            } else {
                follow();
            }
        }
    }

    private void follow() {
        // Captured as a final local so both callbacks can put the nickname in their toasts.
        final String nick_name = mHostUserBean.getNick_name();

        ProgressHold.showLoading(this, getString(R.string.xx_live_live_close_follow, nick_name));

        actionRestEngine.follow(mHostUserBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showFollowResult(nick_name, true, true);
            }

            @Override
            public void onError(NetCode code) {
                showFollowResult(nick_name, true, false);
            }
        });
    }

    private void unFollow() {
        final String nick_name = mHostUserBean.getNick_name();

        ProgressHold.showLoading(this, getString(R.string.xx_live_live_close_un_follow, nick_name));

        actionRestEngine.unfollow(mHostUserBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showFollowResult(nick_name, false, true);
            }

            @Override
            public void onError(NetCode code) {
                showFollowResult(nick_name, false, false);
            }

        });
    }

    private void showFollowResult(String nick_name, boolean followAction, boolean isSuccess) {
        // A response that arrives after the screen started finishing changes nothing on screen.
        if (!isFinishing()) {
            ProgressHold.hideLoading();

            // followAction chooses the message set, and isSuccess decides whether state changes; a
            // failure leaves the label and flag as they were. For example, a successful follow
            // sets the label to followed and the flag to true, so the next tap unfollows.
            if (followAction) {
                if (isSuccess) {
                    CustomToast.makeText(getString(R.string.xx_live_live_close_follow_success, nick_name), Toast.LENGTH_SHORT).show();
                    setFollow(true);

                } else {
                    CustomToast.makeText(getString(R.string.xx_live_live_close_follow_fail, nick_name), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isSuccess) {
                    CustomToast.makeText(getString(R.string.xx_live_live_close_un_follow_success, nick_name), Toast.LENGTH_SHORT).show();
                    setFollow(false);

                } else {
                    CustomToast.makeText(getString(R.string.xx_live_live_close_un_follow_fail, nick_name), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setFollow(boolean isFollow) {
        // Keeps the label and the cached flag in step, because onClickFollow reads the flag to
        // choose the next call.
        btn_follow.setText(isFollow ? R.string.live_btn_followed : R.string.live_btn_follow);

        if (mHostUserBean != null) {
            mHostUserBean.setFollowing(isFollow);
        }
    }

}
