/*
 * Hosts a live-stream screen that either broadcasts or watches a broadcast. Once camera and
 * microphone access is held, initData reads the intent. The play action, with a content bean or a
 * streamer number, asks LiveRestEngine for that streamer's latest live record and builds a
 * watching LiveHelper from the first entry. Any other action builds a broadcasting LiveHelper at
 * once. Bad or missing input, an empty record list or a request error shows a toast and finishes,
 * and lifecycle, activity-result and permission-result calls reach the LiveHelper only once it
 * exists, which may be after the network reply.
 */
package com.sytetec.livelib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.helper.live.LiveHelper;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;

import java.io.Serializable;
import java.util.ArrayList;

public class XXLiveActivity extends BaseActivity {

    private static final String TAG = "XXLiveActivity";

    /**
     * Root view handed to every LiveHelper; it is set in initView, so initData and the record
     * callback rely on initView having run first.
     */
    protected View view_root;

    /**
     * Null until initData or the record callback creates it, so every forwarding method checks for
     * null: a lifecycle call can arrive while the request is pending or after permission was
     * refused.
     */
    protected LiveHelper mLiveHelper;

    private LiveRestEngine liveRestEngine;

    @Override
    protected void initFirst() {
        //保持屏幕亮度
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_xxlive;
    }

    @Override
    protected void initView() {
        //全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setToolbarHide();
        view_root = findViewById(R.id.view_root);

        // LiveRest is the engine that getLiveMessage uses for the live-record request.
        liveRestEngine = new LiveRest();
    }

    @Override
    protected void initData() {
        //权限
        if (checkPermission()) {
            // Reached only when checkPermission returned true; otherwise the request it started
            // ends in onRequestPermissionsResult, which calls initData again once both permissions
            // are granted.
            if (TextUtils.equals(getIntent().getAction(), "com.lorvotra.core.action.live.play")) {
                if (getIntent().hasExtra("live_content")) {
                    Serializable serializable = getIntent().getSerializableExtra("live_content");
                    ContentLiveBean mContentLiveBean = null;
                    // An extra of any other type, or null, leaves mContentLiveBean null and takes
                    // the error branch below.
                    if (serializable instanceof ContentBean) {
                        mContentLiveBean = ContentLiveBean.parse((ContentBean) serializable);
                    }
                    //提示未获取到直播信息
                    if (mContentLiveBean == null) {
                        CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else {
                        //获取主播最新一次直播信息
                        getLiveMessage(mContentLiveBean.getUser().getZhubo_number());
                    }
                } else {
                    // Fallback when no content bean is passed: the streamer number is read
                    // straight from this extra.
                    if (getIntent().hasExtra("live_zhubo_number")) {
                        getLiveMessage(getIntent().getStringExtra("live_zhubo_number"));
                    } else {//主播ID都没有的情况，没法获取到直播信息
                        CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }
            } else {
                //这个是自己直播
                mLiveHelper = new LiveHelper(this, view_root);
            }
        }
    }

    /**
     * Returns at once; the callback later either creates the watching mLiveHelper or finishes the
     * activity, and only the first record in the returned list is used.
     */
    public void getLiveMessage(String zhuboId) {
        liveRestEngine.getLiveRecord(zhuboId, new ArrayRCB<ContentLiveBean>() {
            @Override
            public void onSuccess(ArrayList<ContentLiveBean> liveBeen) {
                // A null or empty list is treated as no broadcast in progress.
                if (liveBeen != null && !liveBeen.isEmpty()) {
                    //这个是观看直播
                    mLiveHelper = new LiveHelper(XXLiveActivity.this, view_root, liveBeen.get(0));
                } else {
                    Toast.makeText(XXLiveActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(NetCode code) {
                Toast.makeText(XXLiveActivity.this, "获取直播信息失败，请重新进入！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLiveHelper != null) {
            mLiveHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLiveHelper != null) {
            mLiveHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any loading indicator still on screen so it does not outlive the activity.
        ProgressHold.hideLoading();
        if (mLiveHelper != null) {
            mLiveHelper.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs every key code, then leaves handling to the base class.
        Log.e("onKeyDown", "onKeyDown:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLiveHelper != null) {
            mLiveHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 检查权限部分
     */
    private static final int CODE_FOR_OPEN_CAMERA = 100;

    /**
     * Returns true when camera and audio are both already granted, or below Android M.
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so OR-ing the two results gives nonzero
     * if either is denied: 0 | -1 = -1 triggers the request. In that case the method returns false
     * and the answer arrives through onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.CAMERA) |
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO))
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        },
                        CODE_FOR_OPEN_CAMERA
                );
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        if (requestCode == CODE_FOR_OPEN_CAMERA) {
            // Needs both entries in the order requested, camera first and audio second, each
            // granted; shorter arrays fall to the error branch and finish the activity.
            if (permissions.length >= 2 && grantResults.length >= 2
                    && permissions[0].equals(Manifest.permission.CAMERA)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[1].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Running initData again repeats checkPermission, which now passes, and continues
                // with intent parsing.
                initData();
            } else {
                CustomToast.makeText(this, R.string.live_error_permission_miss, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Forwarded for every request code so LiveHelper can see results for its own requests; on
        // the first grant pass mLiveHelper may still be null.
        if (mLiveHelper != null) {
            mLiveHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
