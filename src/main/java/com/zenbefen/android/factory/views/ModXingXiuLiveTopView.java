/*
 * Builds the top bar of a live room: anchor avatar, name and follow button, an audience count, a
 * horizontal strip of recent visitors, and either a running broadcast clock (when pushing) or a
 * coin line. The five-argument constructor stores the push flag and the anchor, room and content
 * ids that the view and data setup read, and loads the extra rule that can inflate the audience
 * count. Server calls through XXApiUtil fill the header, the count and the visitor list
 * asynchronously. The shared count field is set from the server total and then raised as visitors
 * join. In push mode a one-thread scheduler ticks the clock until counterShutdown is called.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModXingXiuLiveMemberAdapter;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXExtraRuleBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.XXTopInformationListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description：xingxiu 直播的顶部相关信息
 */
public class ModXingXiuLiveTopView extends ModXingXiuBaseView implements ModXingXiuLiveMemberAdapter.MemberIconClickListener {
    /**
     * True when the current user is the one broadcasting; it picks the clock over the live tag,
     * skips the audience and member requests, and changes the coin line.
     */
    private boolean isPush;
    private String anchorNumber;
    private String anchorId;
    private String roomId;
    protected ImageView iv_anchor_avatar;
    public TextView tv_anchor_name, tv_anchor_follow, tv_anchor_person_num, tv_live_type;
    protected View paly_tag;
    private TextView tv_living_time;
    public TextView tv_living_mycoin;
    private LinearLayout iv_live_intimate;
    private RecyclerView rv_visitor;
    private ModXingXiuLiveMemberAdapter mLiveMemberAdapter;
    private List<XXUserBean> visitorList;
    /**
     * Created only in push mode; counterShutdown is the only place that stops it.
     */
    ScheduledThreadPoolExecutor executorService;
    private XXUserBean mUserBean;
    private XXTopInformationListener listener;
    /**
     * When present and its window status is on, each counted join adds a multiple plus a random
     * amount instead of one.
     */
    private XXExtraRuleBean xxExtraRuleBean;
    private Random random;

    public ModXingXiuLiveTopView(Context context) {
        super(context);
    }

    public ModXingXiuLiveTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuLiveTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The other constructors leave the push flag, ids and rule unset, so only this one suits the
     * live screen.
     */
    public ModXingXiuLiveTopView(Context context, boolean isPush, String anchorNumber, String anchorId, String roomId) {
        super(context);
        this.isPush = isPush;
        this.anchorNumber = anchorNumber;
        this.anchorId = anchorId;
        this.roomId = roomId;
        xxExtraRuleBean = XXUtil.getExtraSetRule(context, null);
        init();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_top_view_layout;
    }

    @Override
    protected void initView() {
        iv_anchor_avatar = root_view.findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = root_view.findViewById(R.id.tv_anchor_name);
        tv_anchor_follow = root_view.findViewById(R.id.tv_anchor_follow);
        // The follow button and audience count start hidden; later server results decide whether
        // they appear.
        tv_anchor_follow.setVisibility(View.GONE);
        tv_anchor_person_num = root_view.findViewById(R.id.tv_anchor_person_num);
        tv_anchor_person_num.setVisibility(View.GONE);
        paly_tag = root_view.findViewById(R.id.paly_tag);
        tv_live_type =  root_view.findViewById(R.id.tv_live_type);
        paly_tag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_live_oavl_gray));
        tv_living_time = root_view.findViewById(R.id.tv_living_time);
        iv_live_intimate = root_view.findViewById(R.id.iv_live_intimate);
        tv_living_mycoin = root_view.findViewById(R.id.tv_living_mycoin);
        rv_visitor = root_view.findViewById(R.id.rv_visitor);
        rv_visitor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_visitor.addItemDecoration(new ModXingXiuVisitorRVDecoration(Util.dip2px(1)));
        // A broadcaster sees elapsed time starting at zero; a viewer sees a fixed type label
        // instead.
        if (isPush) {
            tv_live_type.setVisibility(GONE);
            tv_living_time.setVisibility(VISIBLE);
            tv_living_time.setText(String.format(Locale.US, "%s", "00:00:00"));
            tv_living_time.setText("00:00:00");
            executorService = new ScheduledThreadPoolExecutor(1);
            // The first tick comes one second after setup, so the label shows 00:00:01 after one
            // second.
            executorService.scheduleAtFixedRate(secondIncrease, 1, 1, TimeUnit.SECONDS); //每秒执行
        } else {
            tv_live_type.setVisibility(VISIBLE);
            tv_living_time.setVisibility(GONE);
            tv_live_type.setText(R.string.xx_user_anchor_contents_title);
        }
    }

    @Override
    protected void initData() {
        // Placeholder coin text; watchUserData replaces it once the anchor's data arrives.
        tv_living_mycoin.setText(ResourceUtils.getString(mContext, R.string.live_title_xingxiu_coin)+ Variable.MOD_XX_CURRENCY_NAME);
        visitorList = new ArrayList<>();
        mLiveMemberAdapter = new ModXingXiuLiveMemberAdapter(mContext, visitorList, this);
        rv_visitor.setAdapter(mLiveMemberAdapter);
        //更新访问人数
        getLiveAudienceNum();
        //获取访客的列表
        getRoomMembers();
        // Both flags true: the anchor's data fills the header rather than opening a dialog.
        watchUserData(anchorId,true,true);
    }

    @Override
    protected void initListener() {
        iv_anchor_avatar.setOnClickListener(this);
        tv_anchor_follow.setOnClickListener(this);
        // The fans contribution entry responds to taps only for viewers.
        if(!isPush){
            iv_live_intimate.setOnClickListener(this);
        }
    }

    @Override
    protected void initOther() {

    }

    /**
     * Seconds since the clock started; written on the scheduler thread and read by getNowSecond.
     */
    private long mSecond = 0;

    /**
     * 推流时的计时器，每秒递增并刷新直播时长
     */
    Runnable secondIncrease = new Runnable() {
        @Override
        public void run() {
            // Runs on the scheduler thread, so the label update is posted to the UI thread.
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
     * 当不再使用计时器的时候，请将其关闭
     */
    public void counterShutdown() {
        // Setting the field to null makes repeat calls do nothing.
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    public long getNowSecond() {
        return mSecond;
    }

    /**
     * Current audience figure, seeded by getLiveAudienceNum and raised by updateVisitor.
     */
    private int count = 0;

    public void getLiveAudienceNum() {
        // Broadcasters and rooms without a content id get no audience request.
        if (isPush || Util.isEmpty(anchorNumber)) {
            return;
        }

        XXApiUtil.getInstance(mContext).getLiveContentById(anchorNumber, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    XXContentBean liveContent = JsonUtil.getJsonBean(response, XXContentBean.class);
                    if (liveContent != null && !Util.isEmpty(liveContent.getAudience_num())) {
                        // The server total replaces any count built up from joins so far.
                        count = Integer.parseInt(liveContent.getAudience_num());
                        setVisitorCount(count);
                    }
                }
            }

            @Override
            public void onError(String desc) {

            }
        });
    }

    /**
     * 获取观众列表的方法
     */
    public void getRoomMembers() {
        // As with the audience count, only viewers with a room id ask for members.
        if (isPush || Util.isEmpty(roomId)) {
            return;
        }

        XXApiUtil.getInstance(mContext).getRoomMembers(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // This local list shadows the field; its entries are merged into the field through
                // updateVisitor.
                ArrayList<XXUserBean> visitorList = JsonUtil.getJsonList(response, XXUserBean.class);

                if (visitorList != null && visitorList.size() > 0) {
                    // Passing false keeps the initial member load from raising the server count a
                    // second time.
                    updateVisitorList(visitorList, false);
                }
            }

            @Override
            public void onError(String desc) {

            }
        });
    }


    /**
     * Each entry goes through the same duplicate and self checks as a single join.
     */
    public void updateVisitorList(List<XXUserBean> list, boolean needRefreshAudienceNum) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                XXUserBean visitor = list.get(i);
                updateVisitor(visitor, needRefreshAudienceNum);
            }
        }
    }

    /**
     * 观众进入房间，加入观众列表
     */
    public void updateVisitor(XXUserBean visitor, boolean needRefreshAudienceNum) {
        updateVisitor(visitor, false, needRefreshAudienceNum);
    }

    /**
     * 更新观众列表，isRemove为true时只移除该观众
     */
    public void updateVisitor(XXUserBean visitor, boolean isRemove, boolean needRefreshAudienceNum) {
        // The logged-in user never appears in their own visitor strip.
        if (TextUtils.equals(visitor.getId() + "", Variable.MOD_XX_USER_ID)) {//如果是登录观众自己
            return;
        }
        //校验重复数据(每个观众存在着进入和离开聊天室指令，当进入指令来到时判断是否存在重复添加问题）
        for (int i = 0; i < visitorList.size(); i++) {
            // Matching by id drops an existing entry first, so a repeated join moves that visitor
            // to the front rather than listing them twice; with isRemove true this removal is the
            // whole effect.
            if (visitor.getId() == visitorList.get(i).getId()) {
                visitorList.remove(i);
                break;
            }
        }
        // New or returning visitors go to position zero, so the strip shows the most recent first.
        if (!isRemove) { //当用户是加入的时候
            visitorList.add(0, visitor);
            if (needRefreshAudienceNum) {//需要刷新观看人数的时候
                // Example: multiple 3 with a random range of 2 to 5 adds between 5 and 8 for one
                // join; without the rule it adds 1.
                if (xxExtraRuleBean != null && xxExtraRuleBean.isWindow_status()) {//增加的这部分需要进行随机处理
                    int multiple = xxExtraRuleBean.getMultiple();
                    count += (multiple + randomRange(xxExtraRuleBean.getRand_start(), xxExtraRuleBean.getRand_end()));
                } else {
                   count++;
                }
                setVisitorCount(count);
            }
        }
        // The adapter holds the same list object, so a full refresh picks up every change above.
        mLiveMemberAdapter.notifyDataSetChanged();
    }

    private int randomRange(int start, int end) {
        int num = 0;
        // A non-positive end returns 0 without creating the generator.
        if (end <= 0) {
            return num;
        }
        // The generator is created once on first use and reused afterwards.
        if (random == null) {
            random = new Random();
        }
        // Example start 2, end 5: nextInt(6) gives 0..5, % 4 gives 0..3, + 2 gives 2..5.
        num = random.nextInt(end + 1) % (end - start + 1) + start;
        return num;
    }

    public void setVisitorCount(int count) {
        StringBuffer audienceNumWord = new StringBuffer();
        // Counts above ten thousand are shown in units of ten thousand with one decimal, for
        // example 12345 becomes "1.2" plus the unit text; exactly 10000 falls through and shows in
        // full.
        if (count > 10000) {
            float decimalNum = (float) count / 10000;
            DecimalFormat df = new DecimalFormat("0.0");
            String numFormat = df.format(decimalNum);
            audienceNumWord.append(numFormat);
            audienceNumWord.append(ResourceUtils.getString(mContext, R.string.person_unit_wan));
            tv_anchor_person_num.setVisibility(VISIBLE);
            //显示
            tv_anchor_person_num.setText(audienceNumWord.toString() + ResourceUtils.getString(mContext, R.string.person_tint_str));
        } else {
            audienceNumWord.append(count);
            // Zero or negative counts hide the label instead of showing "0".
            int numOrigin = Integer.parseInt(audienceNumWord.toString());
            if (numOrigin >= 1) {
                tv_anchor_person_num.setVisibility(VISIBLE);
                //显示
                tv_anchor_person_num.setText(audienceNumWord.toString() + ResourceUtils.getString(mContext, R.string.person_tint_str));
            } else {
                tv_anchor_person_num.setVisibility(GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id because this class is the listener for several views.
        int vId = v.getId();
        if (vId == iv_anchor_avatar.getId()) {
            watchUserData(anchorId, true,false);
        } else  if(vId == tv_anchor_follow.getId()){
            goFollow();
        }else if(vId == iv_live_intimate.getId() && mUserBean != null){
            Bundle bundle = new Bundle();
            bundle.putString("userid", String.valueOf(mUserBean.getId()));
            bundle.putBoolean("isSinglePlay", true);
            Go2Util.startDetailActivity(mContext,"","ModXingXiuFansContribution", null,bundle);
        }

    }

    private void goFollow() {
        // Following requires login first; the follow request is sent only from the login success
        // callback.
        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A successful follow hides the button; a failure leaves it visible for another
                // try.
                XXApiUtil.getInstance(mContext).follow(anchorId , new AttentionListener() {

                    @Override
                    public void next(boolean isSuccess) {
                        if(isSuccess){
                            tv_anchor_follow.setVisibility(View.GONE );
                        }
                    }
                });
            }

            @Override
            public void onError(String desc) {

            }
        });
    }

    @Override
    public void memberIconClick(View view) {
        // Adapter icons carry their visitor bean as the view tag; any other tag is ignored.
        if (view.getTag() != null && view.getTag() instanceof XXUserBean) {
            int id = ((XXUserBean) view.getTag()).getId();
            watchUserData(String.valueOf(id),false,false);
        }
    }

    /**
     * Called three ways: from initData for the anchor with both flags true to fill the header,
     * from an avatar tap for the anchor with isShowHost true, and from a member tap with both
     * false; the last two hand the result to the listener.
     */
    public void watchUserData(String objectId, final boolean isShowHost ,final boolean isInitHostInfo){
        XXApiUtil.getInstance(mContext).getWatcherData(objectId, new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Responses that fail validation are dropped silently, leaving the header or
                // dialog unchanged.
                if (ValidateHelper.isValidData(mActivity, response,false)) {
                    XXUserBean userBean = JsonUtil.getJsonBean(response, XXUserBean.class);
                    // Only the initial anchor load stores mUserBean; taps never overwrite it.
                    if(isInitHostInfo){
                        mUserBean = userBean;
                        tv_anchor_name.setText(mUserBean.getNick_name());
                        ImageLoaderUtil.loadingImg(mContext, mUserBean.getAvatar(), iv_anchor_avatar, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(32), Util.dip2px(32));

                        if (isPush) {
                            // A broadcaster sees their own balance; a viewer sees the coins the
                            // anchor has received.
                            tv_living_mycoin.setText(ResourceUtils.getString(mContext, R.string.live_title_xingxiu_coin)+ Variable.MOD_XX_CURRENCY_NAME + " " + String.valueOf(mUserBean.getBalance()));
                        } else {
                            tv_living_mycoin.setText(String.format(ResourceUtils.getString(mContext, R.string.live_title_fanscontribute), String.valueOf(mUserBean.getReceive_coin())));
                        }
                        // The follow button appears only when the anchor is someone else and not
                        // yet followed.
                        if ((!TextUtils.equals(mUserBean.getId()+"", Variable.MOD_XX_USER_ID))&&!mUserBean.isFollowing()) { //如果当前的人不是登录人，并且未关注
                            tv_anchor_follow.setVisibility(View.VISIBLE);
                        } else {
                            tv_anchor_follow.setVisibility(View.GONE);
                        }
                    }else {
                        // The listener must be set through setInformationListener before any
                        // avatar or member tap returns data.
                        listener.showObjectInfoDialog(isShowHost,userBean);
                    }
                }
            }

            @Override
            public void onError(String desc) {

            }
        });
    }

    /**
     * Lets outside code keep the button in step with a follow change made elsewhere: followed
     * hides it, unfollowed shows it.
     */
    public void updateFollowState(boolean isFollow) {
        if(isFollow){
            tv_anchor_follow.setVisibility(View.GONE );
        }else {
            tv_anchor_follow.setVisibility(View.VISIBLE );
        }
    }

    /**
     * Receives the dialog requests from watchUserData; replacing it affects later responses only.
     */
    public void setInformationListener(XXTopInformationListener listener) {
        this.listener = listener;
    }
}
