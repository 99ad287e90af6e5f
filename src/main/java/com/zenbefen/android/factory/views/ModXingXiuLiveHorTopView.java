/*
 * Top bar for the horizontal live screen: it shows the anchor's avatar and name and either a
 * running live timer (when pushing) or a live label (when watching). The four-argument constructor
 * stores the mode, anchor id and room id before init(). Then initView sets up the timer or label,
 * and initData fetches the anchor's data to fill the header. The avatar tap fetches the same data
 * again to show a profile dialog, and the host-tab and close taps go to an XXHorTopFuncListener.
 * The timer runs on its own thread until counterShutdown is called.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.XXHorTopFuncListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;

import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ModXingXiuLiveHorTopView extends ModXingXiuBaseView {
    protected ImageView iv_anchor_avatar;
    public TextView tv_anchor_name;
    public TextView tv_anchor_follow;
    protected View paly_tag;
    public TextView tv_live_type;
    protected ImageView iv_live_host_tab;

    private TextView tv_living_time;
    /**
     * Whole seconds since the timer started. It is changed on the executor thread and read in the
     * UI task that formats it.
     */
    private long mSecond = 0;
    private XXUserBean mUserBean;
    private ImageView iv_live_close;
    private String anchorId;
    private String roomId;
    ScheduledThreadPoolExecutor executorService;

    public ModXingXiuLiveHorTopView(Context context) {
        super(context);
    }

    public ModXingXiuLiveHorTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuLiveHorTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ModXingXiuLiveHorTopView(Context context, boolean isPush,String anchorId, String roomId) {
        super(context);
        this.isPush = isPush;
        this.anchorId = anchorId;
        this.roomId = roomId;
        init();
    }
    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_top_view_hor_layout;
    }

    @Override
    protected void initView() {
        iv_anchor_avatar = (ImageView) root_view.findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = (TextView) root_view.findViewById(R.id.tv_anchor_name);
        tv_anchor_follow = (TextView)root_view.findViewById(R.id.tv_anchor_follow);
        tv_anchor_follow.setVisibility(View.GONE);

        paly_tag = root_view.findViewById(R.id.paly_tag);
        tv_live_type = (TextView)root_view.findViewById(R.id.tv_live_type);
        paly_tag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_live_oavl_gray));

        tv_living_time = (TextView)root_view.findViewById(R.id.tv_living_time);
        iv_live_host_tab = (ImageView)root_view.findViewById(R.id.iv_live_host_tab);
        iv_live_close = (ImageView)root_view.findViewById(R.id.iv_live_close);

        // In push mode the timer starts at 00:00:00 and a single-thread executor ticks first after
        // one second and then every second. Watch mode shows the live label instead and hides the
        // host tab.
        if(isPush){
            tv_live_type.setVisibility(View.GONE);
            tv_living_time.setVisibility(View.VISIBLE);
            tv_living_time.setText(String.format(Locale.US, "%s", "00:00:00"));
            tv_living_time.setText("00:00:00");
            iv_live_host_tab.setVisibility(View.VISIBLE);
            executorService = new ScheduledThreadPoolExecutor(1);
            executorService.scheduleAtFixedRate(secondIncrease, 1, 1, TimeUnit.SECONDS);
        }else{
            tv_live_type.setVisibility(View.VISIBLE);
            tv_living_time.setVisibility(View.GONE);
            tv_live_type.setText("直播");
            iv_live_host_tab.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        watchUserData(anchorId,true);
    }

    @Override
    protected void initListener() {
        iv_anchor_avatar.setOnClickListener(this);
        iv_live_host_tab.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    /**
     * Stops the timer, if one was started, so no further ticks run, and drops the executor;
     * calling it again does nothing.
     */
    public void counterShutdown(){
        if(executorService!=null) {
            executorService.shutdown();
            executorService=null;
        }
    }

    @Override
    public void onClick(View v) {
          // Each branch compares the clicked view's id with a field's id. The avatar tap reloads
          // the anchor data for the profile dialog, and the other two taps do nothing without a
          // listener.
          if(v.getId()==iv_anchor_avatar.getId()){
              watchUserData(anchorId,false);
          }else if(v.getId()==iv_live_host_tab.getId()){
              if(xxHorTopFuncListener!=null){
                  xxHorTopFuncListener.anchorFunc();
              }
          }else if(v.getId()==iv_live_close.getId()){
              if(xxHorTopFuncListener!=null){
                  xxHorTopFuncListener.closeVideo();
              }
          }
    }

    /**
     * isInitHostInfo picks how the result is used: true fills the name and a 32dp avatar in the
     * header, false passes the parsed user to the listener's dialog. Data that fails
     * ValidateHelper finishes the activity, and a request error is ignored.
     */
    public void watchUserData(final String anchorId, final boolean isInitHostInfo) {
        XXApiUtil.getInstance(mContext).getWatcherData(anchorId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (ValidateHelper.isValidData(mActivity, s, false)) {
                    XXUserBean userBean = JsonUtil.getJsonBean(s, XXUserBean.class);
                    if (isInitHostInfo) {
                        mUserBean = userBean;
                        tv_anchor_name.setText(mUserBean.getNick_name());
                        ImageLoaderUtil.loadingImg(mContext,mUserBean.getAvatar(),iv_anchor_avatar,R.mipmap.xx_host_icon_anchor_375, Util.dip2px(32),Util.dip2px(32));
                    } else {
                        if(xxHorTopFuncListener!=null){
                            xxHorTopFuncListener.showObjectInfoDialog(userBean);
                        }
                    }
                } else {
                    mActivity.finish();
                }
            }
            @Override
            public void onError(String msg) {
            }
        });
    }

    // 直播计时
    private boolean isPush;
    /**
     * The counter is incremented on the executor thread, and only the text update is moved to the
     * UI thread. After 65 ticks, mSecond is 65 and the label is whatever XXUtil.formattedTime
     * returns for 65.
     */
    Runnable secondIncrease =  new Runnable() {
        @Override
        public void run() {
            mSecond++;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_living_time.setText(XXUtil.formattedTime(mSecond));
                }
            });
        }
    };

    /**
     * One listener is held at a time. The same field serves the host-tab, close and profile-dialog
     * callbacks.
     */
    public void setHorTopListener(XXHorTopFuncListener xxHorTopFuncListener) {
        this.xxHorTopFuncListener = xxHorTopFuncListener;
    }

    private XXHorTopFuncListener xxHorTopFuncListener;
}
