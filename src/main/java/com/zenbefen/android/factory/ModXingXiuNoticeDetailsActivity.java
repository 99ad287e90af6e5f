/*
 * Shows a live-room notice's details and lets the user act on it. initData reads the notice id and
 * a host flag from the launch bundle. reqForNoticeDetail then fetches the notice as JSON, parses
 * it into mNoticesBean and calls setData to fill the views. Hosts get a begin button that
 * publishes the notice and a more menu for editing or revoking it. Other users get a reserve
 * toggle whose state lives in reserver and isMine. An edit returns through onActivityResult with a
 * notice id, which reloads the page.
 */
package com.zenbefen.android.factory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.dialog.XXNoticeDeleteDialog;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.ReverserCallbackListener;
import com.zenbefen.android.factory.popupwindow.XXNoticeDetailsMoreWindowModXX;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

/**
 * 直播间预告详情页
 */

public class ModXingXiuNoticeDetailsActivity extends BaseSimpleActivity implements View.OnClickListener ,XXNoticeDetailsMoreWindowModXX.OnEventClickListener{

    private int width;
    private RelativeLayout xx_notice_details_view;
    private RelativeLayout mRl_notice_details_header;
    private ImageView mIv_notice_details_header;
    private ImageView tv_notice_details_play_sign;
    private TextView mTv_notice_details_name;
    private TextView mTv_notice_details_sign;
    private TextView mTv_notice_details_time;
    private TextView mTv_notice_details_coin;
    private TextView mTv_notice_details_person_num;
    private TextView mTv_notice_details_begin;
    private TextView mTv_notice_details_person_book_num;
    private ImageButton mIbn_notice_details_back;
    private ImageButton mIbn_notice_details_more;
    private String mNoticesId;
    /**
     * Matches the edit screen's result in onActivityResult; any other request code is ignored
     * there.
     */
    private static final int REQCODE_FOR_EDIT = 4133;
    private XXNoticesBean mNoticesBean;
    private int height;
    private XXNoticeDetailsMoreWindowModXX noticeMoreWindow;
    private XXNoticeDeleteDialog mNoticeDeleteDialog;
    /**
     * Read from the "notice_host" bundle key, defaulting to false; it picks the host or viewer
     * branch in setData and goPublishOrBook.
     */
    private boolean noticeHost;
    /**
     * Starts from the bean's isReserver() and is then flipped locally after each successful
     * reserve or cancel call, not refetched.
     */
    private boolean reserver;
    /**
     * Set only in setData's viewer branch; when true, initReserveStatus leaves the begin button
     * untouched because the button is hidden for the viewer's own notice.
     */
    private boolean isMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own back and more buttons, so the base action bar is both
        // flagged hidden and set to GONE.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        setContentView(R.layout.mod_xx_notice_details_layout);
        // Only when the base class provides a tint manager is the status bar tint set to
        // transparent.
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }
        // initView must run before initData, because the request's callbacks write into the views
        // it looks up.
        initBaseViews();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dark status bar mode is reapplied on every resume, not only on create.
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    private void initView() {
        xx_notice_details_view = (RelativeLayout) findViewById(R.id.xx_notice_details_view);
        mRl_notice_details_header = (RelativeLayout) findViewById(R.id.rl_notice_details_header);
        mIv_notice_details_header = (ImageView) findViewById(R.id.iv_notice_details_header);
        tv_notice_details_play_sign = (ImageView) findViewById(R.id.tv_notice_details_play_sign);
        mTv_notice_details_name = (TextView) findViewById(R.id.tv_notice_details_name);
        mTv_notice_details_sign = (TextView) findViewById(R.id.tv_notice_details_sign);
        mTv_notice_details_time = (TextView) findViewById(R.id.tv_notice_details_time);
        mTv_notice_details_coin = (TextView) findViewById(R.id.tv_notice_details_coin);
        mTv_notice_details_person_num = (TextView) findViewById(R.id.tv_notice_details_person_num);
        mTv_notice_details_begin = (TextView) findViewById(R.id.tv_notice_details_begin);
        mTv_notice_details_person_book_num = (TextView) findViewById(R.id.tv_notice_details_person_book_num);

        mIbn_notice_details_back = (ImageButton) findViewById(R.id.ibn_notice_details_back);
        mIbn_notice_details_more = (ImageButton) findViewById(R.id.ibn_notice_details_more);


        width = Variable.WIDTH;
        // The header keeps a 5:4 shape; for example, a width of 1080 gives a height of 864 after
        // the int cast.
        height = (int) (width*0.8);
        XXUtil.setViewLength(mRl_notice_details_header,width,height);
        XXUtil.setViewLength(mIv_notice_details_header,width,height);
    }

    private void initData() {
        // bundle comes from the base class; a missing "notice_id" leaves the id null, which
        // reqForNoticeDetail treats as empty.
        mNoticesId = bundle.getString("notice_id");
        noticeHost = bundle.getBoolean("notice_host",false);
        reqForNoticeDetail();
    }

    private void reqForNoticeDetail() {
        // With no id, only a toast is shown: no progress view and no request.
        if (Util.isEmpty(mNoticesId)) {
            CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.obtain_data_failure), Toast.LENGTH_SHORT);
        } else {
            // Progress covers the page until the callback switches to the content view on a parsed
            // bean, or to the failure container on a parse failure or error. The failure
            // container's retry text calls this method again.
            showProgressView(false, xx_notice_details_view);
            XXApiUtil.getInstance(mContext).getAnchorNoticeDetail(mNoticesId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // A null result means the response did not parse into a bean, and it is
                    // treated like a network error.
                    XXNoticesBean noticesBean = JsonUtil.getJsonBean(response, XXNoticesBean.class);
                    if (noticesBean != null) {
                        mNoticesBean = noticesBean;
                        setData();
                        showContentView(false, xx_notice_details_view);
                    } else {
                        showLoadingFailureContainer(false, xx_notice_details_view);
                    }
                }

                @Override
                public void onError(String s) {
                    showLoadingFailureContainer(false, xx_notice_details_view);
                }
            });
        }
    }

    private void setData() {
        // Hides the base class's request layout once data has arrived.
        mRequestLayout.setVisibility(View.GONE);
        reserver = mNoticesBean.isReserver();
        // Host: the more button shows and the begin button reads as a start action; the booking
        // count uses the live_notice_person_num format.
        if (noticeHost){
            mIbn_notice_details_more.setVisibility(View.VISIBLE);
            mTv_notice_details_begin.setVisibility(View.VISIBLE);
            mTv_notice_details_begin.setText(ResourceUtils.getString(mContext, R.string.core_text_notice_details_begin));
            mTv_notice_details_person_book_num.setText(mContext.getString(R.string.live_notice_person_num,String.valueOf(mNoticesBean.getReservation())));
        }else {
            mIbn_notice_details_more.setVisibility(View.GONE);
            mTv_notice_details_person_book_num.setText(mContext.getString(R.string.core_text_notice_details_person_book_num,String.valueOf(mNoticesBean.getReservation())));
            mTv_notice_details_begin.setText(ResourceUtils.getString(mContext,R.string.xx_live_living_bespeak_bt_off));
            // The notice owner's numeric id is compared as a string; for example, id 42 becomes
            // "42" and must equal Variable.MOD_XX_USER_ID exactly for the notice to count as the
            // viewer's own.
            if(mNoticesBean.getUser()!=null && String.valueOf(mNoticesBean.getUser().getId()).equals(Variable.MOD_XX_USER_ID)){
                isMine = true;
                mTv_notice_details_begin.setVisibility(View.GONE);
            }else {
                isMine = false;
                mTv_notice_details_begin.setVisibility(View.VISIBLE);
            }
            // Runs after isMine is set, so the viewer's own notice keeps its hidden button without
            // reserve styling.
            initReserveStatus();
        }
        // Without a cover URL, no image is loaded and the header keeps whatever the layout shows.
        if (!Util.isEmpty(mNoticesBean.getCover())) {
            ImageLoaderUtil.loadingImg(mContext, mNoticesBean.getCover(), mIv_notice_details_header, R.mipmap.xx_host_icon_anchor_375, width, height);
        }
        mTv_notice_details_name.setText(mNoticesBean.getTitle());
        // A null or empty description becomes an empty string rather than leaving the old text.
        mTv_notice_details_sign.setText(!Util.isEmpty(mNoticesBean.getDescription()) ? mNoticesBean.getDescription() : "");
        // The notice time is converted by XXUtil.fromISOTimeOne and then placed into the time
        // format string.
        String times = XXUtil.fromISOTimeOne(mNoticesBean.getTime());
        mTv_notice_details_time.setText(mContext.getString(R.string.core_text_notice_details_time, times));
        // A negative reservation count is shown as 0; for example, -1 displays "0" while the bean
        // keeps -1.
        mTv_notice_details_person_num.setText(mContext.getString(R.string.core_text_notice_details_person_num, String.valueOf(mNoticesBean.getReservation()>=0?mNoticesBean.getReservation():0)));
        // The play sign appears only with a cover video, matching onClick, where a header tap
        // starts playback only in that case.
        if (Util.isEmpty(mNoticesBean.getCover_video())) {// 没有视频，不显示
            tv_notice_details_play_sign.setVisibility(View.GONE);
        } else {
            tv_notice_details_play_sign.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mIv_notice_details_header.setOnClickListener(this);
        mIbn_notice_details_back.setOnClickListener(this);
        mIbn_notice_details_more.setOnClickListener(this);
        mTv_notice_details_begin.setOnClickListener(this);
        if (mFailureRetryText != null) {
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    reqForNoticeDetail();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header image, the back button, the more button and the begin
        // button, told apart by view id.
        int event = v.getId();
        if (event == R.id.iv_notice_details_header) {
            if (!Util.isEmpty(mNoticesBean.getCover_video())) {
                // Opens playback of the notice's cover video, tagged "live_notice" and passing the
                // host flag along.
                XXUtil.goToWatchPlay(mContext, sign, "live_notice", mNoticesBean, null, noticeHost,null);
            }
        } else if (event == R.id.ibn_notice_details_back) {
            finish();
        } else if (event == R.id.ibn_notice_details_more) {
            // A new popup is built on every tap at the more button's screen position and kept in
            // noticeMoreWindow so that onEdit and onCancel can dismiss it.
            int[] location = new int[2];
            mIbn_notice_details_more.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            noticeMoreWindow = new XXNoticeDetailsMoreWindowModXX(mContext, x, y);
            noticeMoreWindow.setOnEventClickListener(this);
            noticeMoreWindow.show(mIbn_notice_details_more);
        } else if (event == R.id.tv_notice_details_begin) {
            goPublishOrBook();
        }
    }

    private void goPublishOrBook() {
        // Every begin-button action needs a login first; a login error only shows its message as a
        // toast.
        XXUtil.loginAction(mContext,mActivity.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (noticeHost){
                    if (mNoticesBean != null) {
                        // Hosts check permission and publish the loaded notice, and this page then
                        // closes right away.
                        XXApiUtil.getInstance(mContext).checkPermissionAndPublish(sign,mNoticesBean);
                        mActivity.finish();
                    }

                }else {
                    // reserver decides whether the tap cancels an existing reservation or makes a
                    // new one.
                    if(reserver){
                        XXApiUtil.getInstance(mContext).cancelliveReserver(mNoticesBean.getId(),new ReverserCallbackListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success){
                                    // The decrement is clamped at zero: 5 becomes 4, while 0 stays
                                    // 0 instead of going to -1.
                                    if((mNoticesBean.getReservation()-1) >= 0){
                                        mNoticesBean.setReservation(mNoticesBean.getReservation()-1);
                                    }else {
                                        mNoticesBean.setReservation(0);
                                    }
                                    mTv_notice_details_person_num.setText(mContext.getString(R.string.core_text_notice_details_person_num,String.valueOf(mNoticesBean.getReservation())));
                                    mTv_notice_details_person_book_num.setText(mContext.getString(R.string.xx_live_living_bespeak_num,String.valueOf(mNoticesBean.getReservation())));
                                    // The local count and the toggle change only when the server
                                    // reports success; on failure the page stays as it was.
                                    autoUpdateReserveStatus();
                                }
                            }
                        });
                    }else {
                        XXApiUtil.getInstance(mContext).liveReserver(mNoticesBean.getId(),new ReverserCallbackListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success){
                                    // Only a successful reservation raises the count by one; the
                                    // count is not re-read from the server.
                                    mNoticesBean.setReservation(mNoticesBean.getReservation()+1);
                                    mTv_notice_details_person_num.setText(mContext.getString(R.string.core_text_notice_details_person_num,String.valueOf(mNoticesBean.getReservation())));
                                    mTv_notice_details_person_book_num.setText(mContext.getString(R.string.xx_live_living_bespeak_num,String.valueOf(mNoticesBean.getReservation())));
                                    autoUpdateReserveStatus();
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(String s) {
                showToast(s);
            }
        });
    }


    @Override
    public void onEdit() {
        // This local bundle shadows the base class field and carries the current bean to the
        // release screen under "notice_details".
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice_details", mNoticesBean);
        Go2Util.startDetailActivityForResult(mContext, sign, "ModXingXiuHostStyle1ReleaseNotice", null, bundle, REQCODE_FOR_EDIT);
        // Assumes the more popup exists, which holds because onEdit is only fired from that popup.
        noticeMoreWindow.dismiss();
    }

    @Override
    public void onCancel() {
        // The delete dialog is built once and reused for later revoke requests.
        if (mNoticeDeleteDialog == null) {
            mNoticeDeleteDialog = getNoticeDeleteDialog();
        }
        mNoticeDeleteDialog.show();
        noticeMoreWindow.dismiss();
    }

    private XXNoticeDeleteDialog getNoticeDeleteDialog() {
        mNoticeDeleteDialog = new XXNoticeDeleteDialog(this, R.style.ObjectInformationActivityDialog);
        // The dialog's button handlers are installed in onShow, so they are set again each time
        // the dialog appears.
        mNoticeDeleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mNoticeDeleteDialog.initCloseDialog(new XXNoticeDeleteDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        // The revoke request is sent, and then the dialog is dismissed and the
                        // page finished without waiting. The result toasts use the activity as
                        // their context.
                        XXApiUtil.getInstance(mContext).cancelAnchorNotice(mNoticesBean.getId(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Toast.makeText(ModXingXiuNoticeDetailsActivity.this,R.string.notice_details_revoke_success,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String s) {
                                Toast.makeText(ModXingXiuNoticeDetailsActivity.this,s,Toast.LENGTH_SHORT).show();
                            }
                        });
                        mNoticeDeleteDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // Dismissing keeps the notice and leaves the page open.
                        mNoticeDeleteDialog.dismiss();
                    }
                });
            }
        });
        return mNoticeDeleteDialog;
    }
    /**
     * Called after a successful reserve or cancel to flip the local state and refresh the button
     * to match.
     */
    public void autoUpdateReserveStatus(){
        reserver = !reserver;
        initReserveStatus();
    }
    /**
     * Sets the button's text and background for the reserved or unreserved state; the host path
     * never calls it, and nothing changes for the viewer's own notice.
     */
    public void initReserveStatus(){
        if (!isMine) {
            if (reserver) {
                mTv_notice_details_begin.setText(ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_on));
                mTv_notice_details_begin.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_core_corners_2_un_bg));
            } else {
                mTv_notice_details_begin.setText(ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_off));
                mTv_notice_details_begin.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_core_corners_2_bg));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit result is handled. An OK result with data replaces mNoticesId with the
        // returned id and reloads the details, while a cancel or missing data keeps the current
        // view.
        switch (requestCode) {
            case REQCODE_FOR_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    mNoticesId = data.getStringExtra("notice_id");
                    reqForNoticeDetail();
                }
                break;
        }
    }
}
