/*
 * Shows a profile screen, either for the signed-in user or for another user passed in the
 * arguments under "user". initView binds the views, creates the user REST engine and picks the
 * user, which decides whether the message, edit and host areas are shown. initData fills the name,
 * balance, avatar and coin icons from local data and calls loadData, whose success callback
 * overwrites the counters, sign and avatar with server values. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, and events with keys 1, 3, 4 or 5 trigger the
 * same reload. Clicks open other screens through XingXiuController and pass the shown user's data
 * in bundles.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.xingxiu.main.callback.OnFragmentBackListener;

import com.zenbefen.xingxiuui.R;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by the second constructor, so it is null when the no-argument constructor was used.
     */
    private OnFragmentBackListener fragmentBackListener;
    /**
     * Bound to the main looper and handed to ImageUtil.blur together with the cover view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 头部区域
     */
    private ImageView imgMeHeaderBg; //封面
    private ImageView imgMeBack; //返回
    private TextView tvMeTitle; //标题
    private ImageView imgMeEdit; //编辑
    private ImageView imgMeHeader; //头像
    private TextView tvMeName; //用户昵称
    private TextView tvMeZhuboNumber; //主播编号
    private TextView tvMeSign; //个性签名
    private TextView tvMeFollow; //关注
    private TextView tvMeFans; //粉丝
    /**
     * 用户资源区域
     */
    private TextView tvMeBalance; //星秀币
    private ImageView imgMeBalance; //星秀币图标
    private TextView tvMeIncome; //收益
    private ImageView imgMeIncome; //收益图标
    private TextView tvMeSendGift; //送礼价值
    private ImageView imgMeSendGift; //送礼价值图标
    private LinearLayout viewMeRecharge; //充值
    /**
     * 主播资源区域
     */
    private LinearLayout viewMeHost; //主播区域
    private LinearLayout viewMeIntimate; //亲密度
    private LinearLayout viewMeVideo; //视频
    private TextView tvMeVideoNum; //视频个数
    private LinearLayout viewMeSchedule; //日程
    /**
     * 消息
     */
    private LinearLayout viewMeMessage; //消息
    /**
     * 视频文字
     */
    private TextView tvMeVideo; //视频文字
    /**
     * URL of the global score icon, read in initView; it stays null when AppDataManager holds no
     * GlobalScoreBean, and initData still passes it to getImageBitmap.
     */
    private String icon;
    /**
     * 用户信息
     */
    private UserBean userBean;

    /**
     * Created in initView; loadData calls it, so loadData can only work once initView has run.
     */
    private UserRestEngine userRestEngine;


    /**
     * Delivered on the main thread, so the callback chain can touch views; keys other than 1, 3, 4
     * and 5 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean messageEvent) {
        //收到指定事件时刷新数据
        if (messageEvent.getKey() == 3
                || messageEvent.getKey() == 4
                || messageEvent.getKey() == 5
                || messageEvent.getKey() == 1
                ) {
            loadData();
        }
    }

    public MeFragment() {
    }

    /**
     * Keeps the listener that onClick calls for the back button.
     */
    public MeFragment(OnFragmentBackListener fragmentBackListener) {
        this.fragmentBackListener = fragmentBackListener;
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
    }

    //标识是否是自己
    private boolean isMe = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the bus stops delivering
        // events to this instance once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        /**
         * 头部区域
         */
        imgMeHeaderBg = (ImageView) findViewById(R.id.img_me_header_bg);//封面
        imgMeBack = (ImageView) findViewById(R.id.img_me_back); //返回
        tvMeTitle = (TextView) findViewById(R.id.tv_me_title); //标题
        imgMeEdit = (ImageView) findViewById(R.id.img_me_edit); //编辑
        imgMeHeader = (ImageView) findViewById(R.id.img_me_header); //头像
        tvMeName = (TextView) findViewById(R.id.tv_me_name); //用户昵称
        tvMeZhuboNumber = (TextView) findViewById(R.id.tv_me_zhubo_number); //主播编号
        tvMeSign = (TextView) findViewById(R.id.tv_me_more_sign); //个性签名
        tvMeFollow = (TextView) findViewById(R.id.tv_me_follow); //关注
        tvMeFans = (TextView) findViewById(R.id.tv_me_fans); //粉丝
        /**
         * 用户资源区域
         */
        tvMeBalance = (TextView) findViewById(R.id.tv_me_balance); //星秀币
        imgMeBalance = (ImageView) findViewById(R.id.img_me_balance);
        tvMeIncome = (TextView) findViewById(R.id.tv_me_income); //收益
        imgMeIncome = (ImageView) findViewById(R.id.img_me_income);
        tvMeSendGift = (TextView) findViewById(R.id.tv_me_send_gift); //送礼价值
        imgMeSendGift = (ImageView) findViewById(R.id.img_me_send_gift);
        viewMeRecharge = (LinearLayout) findViewById(R.id.view_me_recharge); //充值

        /**
         * 主播资源区域
         */
        viewMeHost = (LinearLayout) findViewById(R.id.view_me_host); //主播区域
        viewMeIntimate = (LinearLayout) findViewById(R.id.view_me_intimate); //亲密度
        viewMeVideo = (LinearLayout) findViewById(R.id.view_me_video); //视频
        tvMeVideoNum = (TextView) findViewById(R.id.tv_me_video_num); //视频个数
        viewMeSchedule = (LinearLayout) findViewById(R.id.view_me_schedule); //日程
        viewMeMessage = (LinearLayout) findViewById(R.id.view_me_message); //消息
        tvMeVideo = (TextView) findViewById(R.id.tv_me_video);

        // Must exist before initData, because loadData uses this engine.
        userRestEngine = new UserRest();
        // Only the icon URL is kept; the same bitmap later fills all three coin icons.
        GlobalScoreBean mGlobalScoreBean = AppDataManager.get().getGlobalScoreBean();
        if (mGlobalScoreBean != null) {
            icon = mGlobalScoreBean.getIcon();
        }

        // The "user" key decides the mode: with it, the serialized UserBean is shown and isMe
        // becomes false; without it, or with no arguments at all, the current user from
        // UserManager is shown.
        if (getArguments() != null) {
            if (getArguments().containsKey("user")) {
                isMe = false;
                userBean = (UserBean) getArguments().getSerializable("user");
            } else {
                isMe = true;
                userBean = UserManager.get().getUserBean();
            }
        } else {
            isMe = true;
            userBean = UserManager.get().getUserBean();
        }

        // For the own profile the host area and host number follow isLive_right; for another user
        // both are always visible.
        if (isMe) { //判断自己
            //自己展示 视频标题，消息，编辑按钮
            tvMeVideo.setText(R.string.xx_me_video);
            viewMeMessage.setVisibility(View.VISIBLE);
            imgMeEdit.setVisibility(View.VISIBLE);
            // userBean is dereferenced here, so UserManager must hold a user whenever no "user"
            // argument is given.
            if (userBean.isLive_right()) { //主播
                viewMeHost.setVisibility(View.VISIBLE);
                tvMeZhuboNumber.setVisibility(View.VISIBLE);
            } else {
                viewMeHost.setVisibility(View.GONE);
                tvMeZhuboNumber.setVisibility(View.GONE);
            }
        } else {
            //除自己外展示视频标题，隐藏消息和编辑按钮
            tvMeVideo.setText(R.string.xx_you_video);
            viewMeMessage.setVisibility(View.GONE);
            imgMeEdit.setVisibility(View.GONE);
            viewMeHost.setVisibility(View.VISIBLE);
            tvMeZhuboNumber.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        //获取用户信息
        loadData();
        // With no user, nothing is filled locally, but loadData above has already been called.
        if (userBean != null) {
            // The balance text comes from UserManager's own money value, whichever user's profile
            // is shown.
            tvMeBalance.setText(String.valueOf(UserManager.get().getMyMoney()));
            tvMeName.setText(userBean.getNick_name());
            setCoverAndAvator(userBean.getAvatar());
            // One bitmap request serves the balance, income and send-gift icons; a failed load
            // leaves them unchanged.
            ImageUtil.get(getContext()).getImageBitmap(icon, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        if (response.getBitmap() != null) {
                            imgMeBalance.setImageBitmap(response.getBitmap());
                            imgMeIncome.setImageBitmap(response.getBitmap());
                            imgMeSendGift.setImageBitmap(response.getBitmap());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * @param avator 用户头像
     * @description 设置头像和封面
     */
    private void setCoverAndAvator(String avator) {
        // The cover is requested at screen width by 232dp and the avatar at 60dp square; for
        // example, at density 2.0 these come to 464px and 120px.
        int height = UIManager.dpToPx(232.0F); //顶部背景图
        int size = com.lorvotra.core.manager.UIManager.dpToPx(60.0F);
        // An empty avatar, or one not starting with "http" such as "/a.png", shows the bundled
        // default avatar and cover and makes no network request.
        if (TextUtils.isEmpty(avator) || !avator.startsWith("http")) {
            imgMeHeader.setImageResource(R.mipmap.xx_core_anchor_avatar_default_round);
            imgMeHeaderBg.setImageResource(R.mipmap.bg_me_header_view);
            return;
        }
        // The avatar is loaded twice: once as a rounded image, and once as a bitmap that is
        // blurred into the cover.
        ImageUtil.get(getContext()).displayRoundImageViewByUrl(imgMeHeader, avator,
                size, size);
        ImageUtil.get(getContext()).getImageBitmap(avator, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Only a non-null bitmap is blurred; the error callback leaves the cover as it
                // was.
                if (response.getBitmap() != null) {
                    ImageUtil.blur(response.getBitmap(), imgMeHeaderBg,
                            mHandler);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, com.lorvotra.core.manager.UIManager.getScreenWidth(), height);

    }

    /**
     * 获取用户信息
     */
    public void loadData() {
        // The id of the shown user (own or other) is sent, so userBean must be set; each success
        // rewrites every text field from the response.
        userRestEngine.getUserInfo(userBean.getId(), new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBeen) {
                if (userBeen != null) {
                    // 更新姓名
                    tvMeName.setText(userBeen.getNick_name());
                    // 更新送出星币
                    tvMeSendGift.setText(userBeen.getPresent_coin());
                    // 更新获取星币
                    tvMeIncome.setText(userBeen.getReceive_coin());
                    // 更新关注数
                    tvMeFollow.setText(" " + String.valueOf(userBeen.getFollowings()));
                    // 更新粉丝数
                    tvMeFans.setText(" " + String.valueOf(userBeen.getFollowers()));
                    // 更新主播编号
                    tvMeZhuboNumber.setText("No." + userBeen.getZhubo_number());

                    //视频个数
                    tvMeVideoNum.setText(String.valueOf(userBeen.getLive_records()));
                    tvMeSign.setText(userBeen.getSign());
                    // The check reads the TextView after setting it, so both a null and an empty
                    // sign fall back to the default text.
                    if (TextUtils.isEmpty(tvMeSign.getText())) {
                        tvMeSign.setText(R.string.xx_me_default_sign);
                    }
                    // Only a non-empty avatar replaces the images; passing an empty one would
                    // reset them to the defaults.
                    if (!TextUtils.isEmpty(userBeen.getAvatar())) {
                        setCoverAndAvator(userBeen.getAvatar());
                    }
                }
            }

            @Override
            public void onError(NetCode netCode) {
                // Failures only show a toast with the server code and message; the fields keep
                // their earlier values.
                Toast.makeText(getContext(), "Eorror==>" + netCode.code + "==>" + netCode.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {
        // The message area and the avatar get no listener here, so onClick never sees their ids.
        imgMeBack.setOnClickListener(this);
        imgMeEdit.setOnClickListener(this);
        viewMeRecharge.setOnClickListener(this);
        viewMeIntimate.setOnClickListener(this);
        viewMeVideo.setOnClickListener(this);
        viewMeSchedule.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        int id = v.getId();
        // Dispatch is by view id; an id that matches no branch does nothing.
        if (id == R.id.img_me_back) { //返回
            // Back is handled by the listener passed to the constructor, or by the host activity
            // when the fragment was recreated without one.
            if (fragmentBackListener != null) {
                fragmentBackListener.onBack();
            } else if (getActivity() instanceof OnFragmentBackListener) {
                ((OnFragmentBackListener) getActivity()).onBack();
            }
        } else if (id == R.id.view_me_recharge) { //充值
            // Payment defaults to off when no online parameters are loaded; on opens the balance
            // screen, off opens the exchange screen.
            OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
            boolean isPay = false;
            if (onlineParamBean != null) {
                isPay = onlineParamBean.getModule().isPay();
            }
            // 判断是否开启第三方支付
            if (isPay) {
                XingXiuController.gotoItemComonentClass(getActivity(), "component_activity"
                        , "activity_user_balance");
            } else {
                XingXiuController.gotoItemComonentClass(getActivity(), "component_activity"
                        , "activity_exchange");
            }
        } else if (id == R.id.view_me_intimate) { //亲密度
            // The intimacy list gets only the user id, as a string.
            bundle=new Bundle();
            //亲密度列表
            bundle.putString("userId",userBean.getId());
            XingXiuController.gotoItemComonentClass(getActivity(),"component_activity","activity_close_list",bundle);
        } else if (id == R.id.view_me_video) { //视频
            // The whole UserBean is passed, so the video screen shows the same user as this
            // profile.
            bundle = new Bundle();
            bundle.putSerializable("user", userBean);
            XingXiuController.gotoItemComonentClass(getActivity(), "component_activity"
                    , "activity_live_video", bundle);
        } else if (id == R.id.view_me_schedule) { //日程
            bundle = new Bundle();
            // "from" is set to "person" alongside the user.
            bundle.putString("from", "person");
            bundle.putSerializable("user", userBean);
            XingXiuController.goToLivingBespeak(getActivity(), bundle);
        } else if (id == R.id.img_me_edit) { //编辑
            // If userBean is null the edit screen gets an empty bundle; zhubo_number is added only
            // for users with live rights.
            bundle = new Bundle();
            if (userBean != null) {
                bundle.putString("nick_name", userBean.getNick_name());
                bundle.putString("avatar", userBean.getAvatar());
                if (userBean.isLive_right()) {
                    bundle.putString("zhubo_number", userBean.getZhubo_number());
                }
                bundle.putString("sign", userBean.getSign());
            }
            XingXiuController.gotoItemComonentClass(getActivity(), "component_activity",
                    "activity_user_edit", bundle);
        }
    }

}
