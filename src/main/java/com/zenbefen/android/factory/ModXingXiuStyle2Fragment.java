/*
 * Shows a three-tab page whose title strip, built in a custom header, stays in step with a
 * ViewPager of three child fragments and opens on the middle tab. getContentView reads settings
 * from module_data and the arguments before building views, because later steps depend on those
 * flags and titles. An optional floating button can be dragged inside the container; its position
 * is restored from and saved through XXUtil. A short tap on it runs a login action, then either a
 * live-permission check or a host-application status lookup that opens different screens. Each
 * resume logs in again and then acts at most once on an "id" argument.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.LivePagerAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 *
 */
public class ModXingXiuStyle2Fragment extends BaseSimpleFragment implements View.OnClickListener {

    /*********************宽高****************************************/
    static int IMAGE_WIDTH = Util.dip2px(45);
    /**
     * Both sizes are static, so every instance shares them. initGoToBtn resets them to 60x75 or
     * 45x45 dp, and the layout, default position and drag limits all use whatever values it set
     * last.
     */
    static int IMAGE_HEIGHT = Util.dip2px(45);
    /**
     * Raw screen coordinates at ACTION_DOWN. ACTION_UP compares them with the last move position
     * to tell a tap from a drag.
     */
    private float startX;
    private float startY;
    int selectedColor;
    String mTopColumnTitles;
    boolean isShowJumpBtn;
    private boolean isCZJumpBtnStyle;
    boolean IsJumpAnthorApplyView;
    /**
     * Container size, first taken on the first pre-draw and refreshed on every ACTION_DOWN. It is
     * the right and bottom bound when clamping the button.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Raw position of the previous touch event. Each ACTION_MOVE applies only the distance moved
     * since then.
     */
    private int lastX;
    private int lastY;
    /**
     * A value above zero means a bottom menu is present. It changes the back button, the bottom
     * padding and isBelowActionBar.
     */
    int menuHeight;
    private View buttomSpece;
    private LinearLayout ivGotoHost;
    private TextView ivGotoHostTip;
    private RelativeLayout mContainer;
    private RelativeLayout mRlTitleView;
    private ImageView xxHomeBack;
    private ViewPager mViewPager;
    private MagicIndicator titleView;
    /**
     * Tab titles, matched by index to fragmentList: titles 0, 1 and 2 label the notice, living and
     * host fragments, in that order.
     */
    private List<ModuleBean> columnContent = new ArrayList<>();
    /**
     * Lets initViewPager jump to the middle tab only the first time it runs.
     */
    private boolean isFirstIn = true;
    private List<Fragment> fragmentList = new ArrayList();
    private LivePagerAdapter adapter;
    private boolean mLivePermission = false;
    /**
     * Guard so the pre-draw listener places the button only once. The listener stays registered
     * and runs before every frame.
     */
    boolean isInit = true;
    private boolean isPush = false;
    /**
     * An empty value means no push action has been handled yet. Once it is set from the "id"
     * argument, initPushParams skips any later resumes.
     */
    private String pushType = "";

    public ModXingXiuStyle2Fragment() {
        // Initialises the ModXingXiuApi singleton with the application instance as soon as the
        // fragment is constructed.
        ModXingXiuApi.getInstance().init(BaseApplication.getInstance());
    }


    /**
     * A flag is true only when its configured value converts to true; the default "0" gives false.
     * Arguments must be set, because getArguments() is used here without a null check.
     */
    private void initModuleData() {

        isShowJumpBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowJumpBtn", "0"));
        isCZJumpBtnStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCZJumpBtnStyle", "0"));
        IsJumpAnthorApplyView = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/IsJumpAnthorApplyView", "0"));
        mTopColumnTitles = ConfigureUtils.getMultiValue(module_data, "attrs/TopColumnTitles", "");
        selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "0x909499");
        isPush = getArguments().getBoolean("ispush", false);
        menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);

        // Fallback applies only when the argument gave 0 and sign is not a "more" module. It tries
        // attrs/menuActualHeight, then attrs/menuHeight, then 0.
        if (menuHeight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }

    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.mod_xx_fragment_home, null);
        initBaseViews(mContentView);

        // The order matters. initData needs mTopColumnTitles from initModuleData, and initListener
        // needs the views found by initView. The LoginUtil registration is undone in onDestroy.
        initModuleData();
        initView();
        initData();
        initListener();
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the button's visibility and size, and the login, are refreshed
        // each time the page returns to the foreground.
        loginM2o();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // With a bottom menu, the back button is hidden, the spacer is shown and the content is
        // padded at the bottom by menuHeight converted with Util.toDip. Without one, padding is
        // cleared. A push launch also removes the action bar's title views.
        if (menuHeight > 0) {
            Util.setVisibility(xxHomeBack, View.GONE);
            buttomSpece.setVisibility(View.VISIBLE);
            mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
        } else {
            Util.setVisibility(xxHomeBack, View.VISIBLE);
            buttomSpece.setVisibility(View.GONE);
            mContentView.setPadding(0, 0, 0, 0);
        }

        if (isPush) {
            actionBar.removeTitleViews();
        }
    }


    @Override
    protected boolean isBelowActionBar() {
        // Returns true only when there is no bottom menu, and in that case also sets the action
        // bar height to barHeight first.
        boolean showAboveActionBar;
        if (menuHeight > 0) {
            showAboveActionBar = false;
        } else {
            actionBar.setActionBarHeight(barHeight);
            showAboveActionBar = true;
        }
        return showAboveActionBar;
    }

    protected void initCusActionBar() {
        // The strip is centred with a fixed height, its width is the screen width minus 80
        // converted units, and it is pushed down by half of barHeight. Any earlier children of
        // mRlTitleView are removed, so calling this again replaces the strip.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH - Util.toDip(80), Util.toDip(29));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lp.setMargins(0, barHeight / 2, 0, 0);
        titleView.setLayoutParams(lp);
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
    }

    private void customActionBar() {
        // The navigator adapter reads columnContent when it builds titles, so initData fills that
        // list before calling here. getIndicator returns null, so only the title text shows the
        // selection.
        titleView = new MagicIndicator(mContext);
        titleView.setPadding(Util.toDip(20), 0, Util.toDip(20), 0);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);

        /*adapter*/
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // Each title is gray when idle and dark when selected, at size 15, with its text
                // taken from columnContent at the same index.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(Util.toDip(20), 0, Util.toDip(20), 0);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.color_gray_909499));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.live_color_1d1d1d));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(columnContent.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is ignored unless its index is one of the pager's pages.
                        if (index < mViewPager.getAdapter().getCount()) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres the navigator inside the indicator.
        params.gravity = Gravity.CENTER;
        titleView.setMagicLayoutParams(params);
        titleView.setNavigator(commonNavigator);
        initCusActionBar();
    }

    private void setViewPagerListener() {
        // Forwards every scroll, selection and state change to the indicator, so the titles follow
        // swipes as well as taps.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }


    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // The back button closes the hosting activity instead of using the base handling.
            case HogeActionBar.ACTION_ID:
                getActivity().finish();
                break;
            default:
                super.onMenuClick(mid, v);
        }
    }

    protected void initView() {
        mRlTitleView = mContentView.findViewById(R.id.rl_title_view);
        xxHomeBack = mContentView.findViewById(R.id.xx_home_back);
        mViewPager = mContentView.findViewById(R.id.view_pager);
        buttomSpece = mContentView.findViewById(R.id.xx_bottom_empty_space);
        ivGotoHost = mContentView.findViewById(R.id.iv_goto_host);
        ivGotoHostTip = mContentView.findViewById(R.id.iv_goto_host_tip);
        mContainer = mContentView.findViewById((R.id.rl_container));
        ivGotoHost.setVisibility(View.GONE);
        ivGotoHostTip.setVisibility(View.GONE);
    }

    /**
     * Always builds exactly three titles from the comma-separated attrs/TopColumnTitles. Any slot
     * that is empty or missing falls back to its built-in string. For "A,,C", slot 1 is empty and
     * gets xx_home_title2. For "A,B,", split drops the trailing empty part, so index 2 throws and
     * the catch uses xx_home_title3. Entries after the third are ignored.
     */
    protected void initData() {
        String[] columnNames = new String[3];
        if (Util.isEmpty(mTopColumnTitles)) {
            columnNames[0] = ResourceUtils.getString(mContext, R.string.xx_home_title1);
            columnNames[1] = ResourceUtils.getString(mContext, R.string.xx_home_title2);
            columnNames[2] = ResourceUtils.getString(mContext, R.string.xx_home_title3);
        } else {
            String[] tColumnName = mTopColumnTitles.split(",");

            try {
                if (Util.isEmpty(tColumnName[0])) {
                    columnNames[0] = ResourceUtils.getString(mContext, R.string.xx_home_title1);
                } else {
                    columnNames[0] = tColumnName[0];
                }
            } catch (Exception e) {
                columnNames[0] = ResourceUtils.getString(mContext, R.string.xx_home_title1);
            }
            try {
                if (Util.isEmpty(tColumnName[1])) {
                    columnNames[1] = ResourceUtils.getString(mContext, R.string.xx_home_title2);
                } else {
                    columnNames[1] = tColumnName[1];
                }
            } catch (Exception e) {
                columnNames[1] = ResourceUtils.getString(mContext, R.string.xx_home_title2);
            }
            try {
                if (Util.isEmpty(tColumnName[2])) {
                    columnNames[2] = ResourceUtils.getString(mContext, R.string.xx_home_title3);
                } else {
                    columnNames[2] = tColumnName[2];
                }
            } catch (Exception e) {
                columnNames[2] = ResourceUtils.getString(mContext, R.string.xx_home_title3);
            }
        }

        ModuleBean moduleBean1 = new ModuleBean();
        moduleBean1.setName(columnNames[0]);
        ModuleBean moduleBean2 = new ModuleBean();
        moduleBean2.setName(columnNames[1]);
        ModuleBean moduleBean3 = new ModuleBean();
        moduleBean3.setName(columnNames[2]);

        columnContent.add(moduleBean1);
        columnContent.add(moduleBean2);
        columnContent.add(moduleBean3);

        // Must run after columnContent is filled so the navigator counts three titles. Must also
        // run before initViewPager, whose page listener calls titleView.
        customActionBar();

        //ViewPager适配器dataAdapter
        initViewPager();
    }

    @Override
    public void left2Right() {

    }

    /**
     * All three children get this fragment's own arguments Bundle object. The living fragment is
     * placed second, so page 1 is the living page.
     */
    public void initViewPager() {

        setViewPagerListener();

        Fragment pageFragment = new ModXingXiuStyle2LivingFragment();
        Fragment noticeFragment = ModXingXiuStyle2NoticeFragment.newInstance();
        Fragment orderFragment = ModXingXiuStyle2HostFragment.newInstance();
        pageFragment.setArguments(getArguments());
        noticeFragment.setArguments(getArguments());
        orderFragment.setArguments(getArguments());

        /*设置数据*/
        if (pageFragment != null) {
            fragmentList.clear();
            fragmentList.add(noticeFragment);
            fragmentList.add(pageFragment);
            fragmentList.add(orderFragment);
            // The adapter is created once. Later calls hand the rebuilt list to setList instead of
            // replacing the adapter.
            if (adapter == null) {
                adapter = new LivePagerAdapter(getChildFragmentManager(), fragmentList);
                mViewPager.setAdapter(adapter);
            } else {
                adapter.setList(fragmentList);
            }
            if (isFirstIn) {
                dynamicChangeTab();
            }
        }
    }


    protected void initListener() {

        // Runs before each draw but does its work once, when the container has been measured. It
        // places the button at the saved position (index 0 left, index 1 top) or, if none is
        // saved, near the bottom-right corner.
        ViewTreeObserver vto = mContainer.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isInit) {
                    isInit = false;
                    screenHeight = mContainer.getMeasuredHeight();
                    screenWidth = mContainer.getMeasuredWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGotoHost.getLayoutParams();
                    layoutParams.width = IMAGE_WIDTH;
                    layoutParams.height = IMAGE_HEIGHT;
                    ArrayList<Integer> goBtnSavedLocs = XXUtil.getGoAuthorBtnLocation(mContext);
                    if (goBtnSavedLocs == null || goBtnSavedLocs.size() <= 0) {
                        // Default spot leaves a gap of 0.2 of the button size to the right and
                        // bottom edges. For example, with a 1080 px wide container and a 135 px
                        // button, leftMargin is 1080 - 162 = 918.
                        layoutParams.leftMargin = (int) (screenWidth - (IMAGE_WIDTH) * 1.2);
                        layoutParams.topMargin = (int) (screenHeight - (IMAGE_HEIGHT) * 1.2);
                    } else {
                        layoutParams.leftMargin = goBtnSavedLocs.get(0);
                        layoutParams.topMargin = goBtnSavedLocs.get(1);
                    }
                    ivGotoHost.setLayoutParams(layoutParams);
                }

                // Returning true lets the current frame draw as usual.
                return true;
            }
        });

        ivGotoHost.setOnTouchListener(mRedButtonDragListener);

        xxHomeBack.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void dynamicChangeTab() {
        // Opens on the middle page, the living fragment, and clears isFirstIn so later rebuilds
        // keep the current page.
        mViewPager.setCurrentItem(1);
        isFirstIn = false;
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mRedButtonDragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                    lastY = (int) event.getRawY();
                    screenWidth = mContainer.getWidth();
                    screenHeight = mContainer.getHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = view.getLeft() + dx;
                    int top = view.getTop() + dy;
                    // 设置不能出界
                    if (left <= IMAGE_WIDTH * 0.2) {
                        left = (int) (IMAGE_WIDTH * 0.2);
                    }

                    if (left >= screenWidth - IMAGE_WIDTH * 1.2) {
                        left = (int) (screenWidth - IMAGE_WIDTH * 1.2);
                    }

                    if (top < IMAGE_HEIGHT * 0.2) {
                        top = (int) (IMAGE_HEIGHT * 0.2);
                    }

                    if (top >= screenHeight - IMAGE_HEIGHT * 1.2) {
                        top = (int) (screenHeight - IMAGE_HEIGHT * 1.2);
                    }


                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = IMAGE_WIDTH;
                    layoutParams.height = IMAGE_HEIGHT;
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;

                    view.setLayoutParams(layoutParams);

                    // Resets the reference point so the next move adds only the new distance.
                    lastX = (int) event.getRawX();// 重新设置开始坐标
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 移动距离很小时视为点击，否则保存按钮位置
                    float clickx = lastX - startX;
                    float clicky = lastY - startY;

                    if (Math.abs(clickx) < 10 && Math.abs(clicky) < 10) {
                        // Removes the listener during the tap and puts it back 1000 ms later on
                        // the handler, so taps within that second are ignored. A login error does
                        // nothing.
                        ivGotoHost.setOnTouchListener(null);
                        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (!IsJumpAnthorApplyView) {

                                    getLivePermission();

                                } else {
                                    getHostPermissionStatus();
                                }
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            public void run() {
                                ivGotoHost.setOnTouchListener(mRedButtonDragListener);
                            }
                        }, 1000);
                    } else {
                        // Saves the view's left, top, right and bottom. The pre-draw listener
                        // reads back the first two on the next layout.
                        XXUtil.saveGoAuthorBtnLocation(mContext, view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    }


                    break;
                default:
                    break;
            }
            // Consumes every event, so the button never also gets a separate click.
            ivGotoHost.invalidate();
            return true;
        }
    };


    /**
     * Reads the boolean "live_right" from the response. True opens the host screen, and false
     * shows a no-permission toast. A parse failure or request error shows the error toast.
     */
    private void getLivePermission() {
        //跳转有个判断逻辑，只有审核通过才跳转
        XXApiUtil.getInstance(mContext).getLivePermission(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mLivePermission = jsonObject.getBoolean("live_right");
                    if (mLivePermission) {
                        Go2Util.goTo(mContext, Go2Util.join("xxliveHost", "", null), "xxliveHost#", "", null);
                    } else {
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_have_no_permission), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(ResourceUtils.getString(mContext, R.string.xx_obtain_permission_error));
                }
            }

            @Override
            public void onError(String s) {
                showToast(ResourceUtils.getString(mContext, R.string.xx_obtain_permission_error));
            }
        });
    }

    /**
     * Maps "apply_status" to a screen. 0 opens the result screen with step 2. 1 or 4 grant
     * permission and open the host screen. 2 opens the result screen with step 3 and the refuse
     * reason. 3 opens the authentication screen. Any other value does nothing. "refuse_reason" is
     * read only for status 2.
     */
    private void getHostPermissionStatus() {
        XXApiUtil.getInstance(mContext).getApplyHostStatus(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int applyStatus = jsonObject.getInt("apply_status");
                    String refuse_reason = "";
                    if (applyStatus == 2) {
                        refuse_reason = jsonObject.getString("refuse_reason");
                    }
                    switch (applyStatus) {
                        case 0://审核中
                            Bundle bundle = new Bundle();
                            bundle.putInt("authen_step", 2);
                            Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuAuthenResult", null, bundle);
                            break;
                        case 1:
                        case 4://审核成功
                            mLivePermission = true;
                            Go2Util.goTo(mContext, Go2Util.join("xxliveHost", "", null), "xxliveHost#", "", null);
                            break;
                        case 2://审核失败
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("authen_step", 3);
                            bundle1.putString("authen_refuse_reason", refuse_reason);
                            Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuAuthenResult", null, bundle1);
                            break;
                        case 3://未申请
                            Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuAuthentication", null, null);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(ResourceUtils.getString(mContext, R.string.xx_obtain_permission_error));

                }
            }

            @Override
            public void onError(String s) {
                showToast(ResourceUtils.getString(mContext, R.string.xx_obtain_permission_error));

            }
        });
    }

    /**
     * Applies the button settings first, then logs in as a visitor when the user token is empty or
     * with the token otherwise. Either success leads to initPushParams, and errors are ignored.
     */
    public void loginM2o() {
        initGoToBtn();
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            XXApiUtil.getInstance(mContext).visitorLoginM2o(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    initPushParams();
                }

                @Override
                public void onError(String s) {

                }
            });
        } else {
            XXApiUtil.getInstance(mContext).loginM2o(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    initPushParams();
                }

                @Override
                public void onError(String s) {

                }
            });
        }
    }

    /**
     * Visibility follows isShowJumpBtn. The larger style also shows the tip and changes the shared
     * static sizes.
     */
    private void initGoToBtn() {
        if (isShowJumpBtn) {
            ivGotoHost.setVisibility(View.VISIBLE);
        } else {
            ivGotoHost.setVisibility(View.GONE);
        }
        if (isCZJumpBtnStyle) {
            IMAGE_WIDTH = Util.dip2px(60);
            IMAGE_HEIGHT = Util.dip2px(75);
            ivGotoHostTip.setVisibility(View.VISIBLE);
        } else {
            IMAGE_WIDTH = Util.dip2px(45);
            IMAGE_HEIGHT = Util.dip2px(45);
            ivGotoHostTip.setVisibility(View.GONE);
        }

    }

    /**
     * Runs only while pushType is empty and arguments exist. "1" or "2" runs the host status
     * check. "3" selects page 0, the notice page, once the pager has children. Other values do
     * nothing.
     */
    private void initPushParams() {
        Bundle bundle = getArguments();
        if (bundle != null && "".equals(pushType)) {
            if (bundle.containsKey("id")) {
                pushType = bundle.getString("id");
            }
            if (!"".equals(pushType)) {
                switch (pushType) {
                    case "1":
                    case "2":
                        getHostPermissionStatus();
                        break;
                    case "3":
                        if (mViewPager.getChildCount() > 0) {
                            mViewPager.setCurrentItem(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
