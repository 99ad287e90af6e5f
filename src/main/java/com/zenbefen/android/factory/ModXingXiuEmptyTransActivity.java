/*
 * Acts as an invisible hand-off screen: it reads an id and a type from the launch bundle, fetches
 * the matching play data, makes sure a login has been done, then opens the real play or notice
 * screen and finishes itself. The path is always parseBundle, then innerLinkPlay, then loginM2o,
 * then changeToPlayView. The fields liveContent and liveType are filled in the fetch callbacks and
 * read later in changeToPlayView, so that order must hold. Any bad input, failed request or
 * unusable response ends in goBack, usually after an error toast.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.LogUtil;

import java.lang.reflect.Field;

public class ModXingXiuEmptyTransActivity extends BaseSimpleActivity {

    private String type;
    private String zhubo_number;
    private String content_id;

    private XXContentBean liveContent;
    private String liveType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentStatusBar();

        // The action bar is both flagged hidden and set to GONE so nothing covers the transparent
        // window.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

        // tintManager comes from the base class and can be null, so the tint is only changed when
        // it exists.
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }

        // Parsing runs last, after the window styling, because it can finish the activity straight
        // away.
        parseBundle();
    }

    private void setTransparentStatusBar() {
        // Only on API 24 and up, the hidden mSemiTransparentStatusBarColor field of the decor view
        // is set to transparent by reflection; if the class or field cannot be found, the
        // exception is caught and the status bar keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi") Field mSemiTransparentStatusBarColorField =
                        Class.forName("com.android.internal.policy.DecorView")
                                .getDeclaredField("mSemiTransparentStatusBarColor");
                mSemiTransparentStatusBarColorField.setAccessible(true);
                mSemiTransparentStatusBarColorField.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void goBack() {
        // Many failure paths and callbacks end here, so finish() is skipped when the activity is
        // already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    private void parseBundle() {
        // With no launch bundle there is nothing to play, so the activity closes at once.
        if (bundle == null) {
            goBack();
            return;
        }
        // A missing key leaves the field null, and the later Util.isEmpty checks treat that like
        // an empty value.
        if (bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
        if (bundle.containsKey("zhubo_number")) {
            zhubo_number = bundle.getString("zhubo_number");
        }
        if (bundle.containsKey("content_id")) {
            content_id = bundle.getString("content_id");
        }
        LogUtil.e("content_id = " + content_id + ",type = " + type + ", zhubo_number = " + zhubo_number);
        // At least one of the two ids is needed; for example, content_id "" with no zhubo_number
        // closes the screen before any request is sent.
        if (Util.isEmpty(content_id) && Util.isEmpty(zhubo_number)) {
            goBack();
            return;
        }
        innerLinkPlay();
    }

    /**
     * 如果没有token，先用访客登陆换取token
     */
    public void loginM2o() {
        // With no stored token a visitor login runs; otherwise the normal loginM2o runs. Either
        // one leads to changeToPlayView on success, or to a toast and goBack on error.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            XXApiUtil.getInstance(mContext).visitorLoginM2o(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    changeToPlayView();
                }

                @Override
                public void onError(String s) {
                    showToast("接口异常，请稍后再试", Toast.LENGTH_SHORT);
                    goBack();
                }
            });
        } else {
            XXApiUtil.getInstance(mContext).loginM2o(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    changeToPlayView();
                }

                @Override
                public void onError(String s) {
                    showToast("接口异常，请稍后再试", Toast.LENGTH_SHORT);
                    goBack();
                }
            });
        }
    }

    /**
     * 各种方式进行播放进行跳转播放时，需要不同的请求接口获取播放数据
     */
    private void innerLinkPlay() {
        // Picks the request from type and the ids: no type with content_id uses getNewsContents,
        // "live_record" with content_id uses getRecordContentById, "live" with zhubo_number uses
        // getLiveContentById, and "notice" with content_id skips the fetch. Any other mix, such as
        // type "live" with only content_id, reaches the final else.
        if (Util.isEmpty(type) && !Util.isEmpty(content_id)) {
            XXApiUtil.getInstance(mContext).getNewsContents(content_id,
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // In this branch invalid data closes the screen without a toast,
                            // unlike the other two fetch branches.
                            if (!ValidateHelper.isHogeValidData(mContext, response)) {
                                goBack();
                                return;
                            }
                            liveContent = JsonUtil.getJsonBean(response, XXContentBean.class);
                            if (liveContent == null) {
                                showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                                goBack();
                                return;
                            }
                            // liveType comes from the response's own type, not from the type
                            // extra, and decides how changeToPlayView opens playback.
                            liveType = liveContent.getType();
                            loginM2o();
                        }

                        @Override
                        public void onError(String error) {
                            showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                            goBack();
                        }
                    });
        } else if ("live_record".equals(type) && !Util.isEmpty(content_id)) {
            XXApiUtil.getInstance(mContext).getRecordContentById(content_id,
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            if (!ValidateHelper.isHogeValidData(mContext, response)) {
                                showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                                goBack();
                                return;
                            }
                            liveContent = JsonUtil.getJsonBean(response, XXContentBean.class);
                            if (liveContent == null) {
                                showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                                goBack();
                                return;
                            }
                            liveType = liveContent.getType();
                            loginM2o();
                        }

                        @Override
                        public void onError(String error) {
                            showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                            goBack();
                        }
                    });
        } else if ("live".equals(type) && !Util.isEmpty(zhubo_number)) {
            XXApiUtil.getInstance(mContext).getLiveContentById(zhubo_number,
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            if (!ValidateHelper.isHogeValidData(mContext, response)) {
                                showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                                goBack();
                                return;
                            }
                            liveContent = JsonUtil.getJsonBean(response, XXContentBean.class);
                            if (liveContent == null) {
                                showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                                goBack();
                                return;
                            }
                            liveType = liveContent.getType();
                            loginM2o();
                        }

                        @Override
                        public void onError(String error) {
                            showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                            goBack();
                        }
                    });
        } else if (TextUtils.equals(type, "notice") && !Util.isEmpty(content_id)) {
            // A notice needs no content fetch; liveContent stays null, which changeToPlayView
            // accepts only for "notice".
            liveType = "notice";
            loginM2o();
        } else {
            showToast("跳转参数异常，无法启动播放", Toast.LENGTH_SHORT);
            goBack();
        }
    }

    /**
     * start the real play activity
     */
    private void changeToPlayView() {
        // For a notice, content_id is passed on as notice_id with notice_host false, and this
        // screen closes after the detail screen is started.
        if (TextUtils.equals(liveType, "notice")) {
            Bundle bundle = new Bundle();
            bundle.putString("notice_id", content_id);
            bundle.putBoolean("notice_host", false);
            Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuNoticeDetails", null, bundle);
            goBack();
            return;
        } else if (!Util.isEmpty(liveType) && liveContent != null) {
            // Hands this activity's sign, the type and the parsed bean to XXUtil.goToWatchPlay,
            // and closes this screen whether the play call succeeds or fails.
            XXUtil.goToWatchPlay(mContext, sign, liveType, null, liveContent, false, new ResultCallback() {
                @Override
                public void onSuccess(Object resultList) {
                    goBack();
                }

                @Override
                public void onError(Object error) {
                    showToast("视频播放数据异常", Toast.LENGTH_SHORT);
                    goBack();
                }
            });
        } else {
            showToast("视频播放数据异常", Toast.LENGTH_SHORT);
            goBack();
        }
    }
}
