/*
 * Shows an anchor's profile page: a header with avatar, name, live badge, gender, follow button,
 * coin and fan counts and a horizontal strip of top fan contributors, above a two-column grid of
 * the anchor's past videos. Loading is a chain in which getAnchorInfo fetches the user record and
 * replaces mUserBean, then getFansInfo fills the contributor strip, then getVideoList loads one
 * page of videos. The first load and each refresh or load-more from the list enter this chain at
 * its start, passing a refresh flag through to decide whether the page resets to 1 or advances. A
 * scroll listener switches the custom action bar between a transparent and a white state once the
 * list scrolls past the header image. Taps on the header open income, fans or contribution screens
 * keyed by the anchor's id, and the follow button toggles following after a login check.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModXXFansContributionAdapter;
import com.zenbefen.android.factory.adapter.ModXingXiuAnchorRecordAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecyclerViewItemSpaces;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's load callback, so refresh and load-more come back through onLoadMore, and
 * as the click listener for the back button, the follow button and the two count panels.
 */
public class ModXingXiuAnchorHomeActivity extends BaseSimpleActivity implements RecyclerDataLoadListener, View.OnClickListener {

    private RecyclerViewLayout mRecyclerViewLayout;
    private ModXingXiuAnchorRecordAdapter mAdapter;
    private ArrayList<XXContentBean> mRecordBeanList;
    private ArrayList<XXUserBean> mUserBeanList;
    private XXUserBean mUserBean;
    /**
     * One-based page index for the video list; set to 1 on refresh and incremented before each
     * load-more request, so it holds the page last requested, not the last one that loaded.
     */
    private int page_number = 1;
    /**
     * True when the shown anchor's id equals the logged-in user id; then the follow button is
     * hidden and updateFollowing changes nothing.
     */
    private boolean isMine;

    //Header 直播信息视图
    private View mHeaderView;
    private LinearLayout mAnchorInfoLayout;
    private ImageView mAnchorAvatar;
    private LinearLayout mAnchorLiving;
    private ImageView mAnchorGender;
    private TextView mAnchorName;
    private TextView mAnchorBrief;
    private RelativeLayout mAnchorAttention;
    private TextView mAnchorAttentionText;
    private LinearLayout mLl_anchor_get_num;
    private LinearLayout mLl_anchor_fans_num;
    private TextView mAnchorGetNum;
    private TextView mAnchorFansNum;

    private LinearLayout mAnchorConntributeLayout;
    private RecyclerView mAnchorConntributeRecycler;
    private TextView mAnchorOldVideoNum;
    private TextView mAnchorConntributeText;

    /**
     * Created on the first non-empty contributor result and reused after that by clearing and
     * appending its data.
     */
    private ModXXFansContributionAdapter galleyAdapter;

    private RecyclerViewItemSpaces spacesItemDecorationTwo = null;
    private GridLayoutManager glm;

    private RelativeLayout rl_host_actionbar;
    private RelativeLayout rl_back;
    private ImageView iv_host_back;
    private TextView tv_host_tittle;
    private View view_toolbar_divider_line;

    /**
     * The order matters: initView finds the views and builds the header before initData reads the
     * bundle and starts the network load, and initListener attaches handlers to views that
     * initView found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_anchor_home_activity);
        initView();
        initData();
        initListener();
        initOther();
    }

    protected void initView() {
        mRecyclerViewLayout = (RecyclerViewLayout) findViewById(R.id.recycler_view);
        mRecyclerViewLayout.setBackgroundColor(Color.WHITE);

        rl_host_actionbar = (RelativeLayout) findViewById(R.id.rl_host_actionbar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_host_back = (ImageView) findViewById(R.id.iv_host_back);
        tv_host_tittle = (TextView) findViewById(R.id.tv_host_tittle);
        view_toolbar_divider_line = findViewById(R.id.view_toolbar_divider_line);

        // The custom bar is shown with a height of 45dp plus barHeight; for example 45dp at a
        // density of 3 is 135px, and a barHeight of 72 makes it 207px.
        rl_host_actionbar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = rl_host_actionbar.getLayoutParams();
        params.height = Util.dip2px(45) + barHeight;
        rl_host_actionbar.setLayoutParams(params);

        // Inflated with no parent; initData hands it to the list through setHeaderView.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_anchor_header_info, null);
        mAnchorInfoLayout = (LinearLayout) mHeaderView.findViewById(R.id.anchor_info_layout);
        mAnchorAvatar = (ImageView) mHeaderView.findViewById(R.id.anchor_avatar);
        mAnchorLiving = (LinearLayout) mHeaderView.findViewById(R.id.anchor_living);
        mAnchorGender = (ImageView) mHeaderView.findViewById(R.id.anchor_gender);
        mAnchorName = (TextView) mHeaderView.findViewById(R.id.anchor_name);
        mAnchorBrief = (TextView) mHeaderView.findViewById(R.id.anchor_brief);
        mAnchorAttention = (RelativeLayout) mHeaderView.findViewById(R.id.anchor_attention);
        mAnchorAttentionText = (TextView) mHeaderView.findViewById(R.id.anchor_attention_text);

        mLl_anchor_get_num = (LinearLayout) mHeaderView.findViewById(R.id.ll_anchor_get_num);
        mLl_anchor_fans_num = (LinearLayout) mHeaderView.findViewById(R.id.ll_anchor_fans_num);
        mAnchorGetNum = (TextView) mHeaderView.findViewById(R.id.anchor_get_num);
        mAnchorFansNum = (TextView) mHeaderView.findViewById(R.id.anchor_fans_num);

        mAnchorConntributeLayout = (LinearLayout) mHeaderView.findViewById(R.id.anchor_conntribute_layout);
        mAnchorConntributeRecycler = (RecyclerView) mHeaderView.findViewById(R.id.anchor_conntribute_recycler);
        mAnchorOldVideoNum = (TextView) mHeaderView.findViewById(R.id.anchor_old_video_num);
        mAnchorConntributeText = (TextView) mHeaderView.findViewById(R.id.anchor_conntribute_text);
        // The base action bar is hidden and the custom bar starts transparent, which matches a
        // scroll offset of zero.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        HostActionBarHide();

        // Videos are laid out in two columns with 10dp spacing, and this activity is registered to
        // receive the list's load requests.
        glm = new GridLayoutManager(this, 2);
        spacesItemDecorationTwo = new RecyclerViewItemSpaces(Util.dip2px(10));
        mRecyclerViewLayout.setDivider(spacesItemDecorationTwo);
        mRecyclerViewLayout.getRecyclerview().setLayoutManager(glm);
        mRecyclerViewLayout.setListLoadCall(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAnchorConntributeRecycler.setLayoutManager(linearLayoutManager);
        // Each contributor item gets 10dp of space on its right side only.
        mAnchorConntributeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Util.dip2px(10), 0);
            }
        });
    }

    protected void initData() {
        mRecordBeanList = new ArrayList<>();
        mAdapter = new ModXingXiuAnchorRecordAdapter(mContext, sign, false);

        mRecyclerViewLayout.setHeaderView(mHeaderView);
        mRecyclerViewLayout.setAdapter(mAdapter);

        // Only the id of this passed user is needed at first; the full record replaces it when
        // getAnchorInfo succeeds. Ownership is decided by comparing the id's string form with
        // Variable.MOD_XX_USER_ID.
        mUserBean = (XXUserBean) bundle.getSerializable("userinfo");
        if (mUserBean != null) {
            if (String.valueOf(mUserBean.getId()).equals(Variable.MOD_XX_USER_ID)) {
                isMine = true;
                mAnchorAttention.setVisibility(View.GONE);
            } else {
                isMine = false;
                mAnchorAttention.setVisibility(View.VISIBLE);
            }
        }
        getAnchorInfo(true);

    }

    protected void initListener() {
        // The switch point is the header image height (0.8 of screen width, the same 300:375 ratio
        // used in initAnchorInfo) minus the bar; for example a width of 1080, 135px for 45dp and a
        // barHeight of 72 give 864 - 135 - 72 = 657px of scrolling.
        final int height = (int) (Variable.WIDTH * 0.8 - Util.dip2px(45) - barHeight);
        mRecyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums the signed dy of every scroll event, so scrolling back up lowers it again.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy += dy;
                // Runs on every scroll event, so the chosen bar state, including the status bar
                // mode, is applied again each time.
                if (totalDy >= height) {
                    HostActionBarShow();
                } else {
                    HostActionBarHide();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        rl_back.setOnClickListener(this);
        mAnchorAttention.setOnClickListener(this);
        mLl_anchor_get_num.setOnClickListener(this);
        mLl_anchor_fans_num.setOnClickListener(this);
    }

    protected void initOther() {
        // A touch that ends anywhere on the contributor strip, including the end of a swipe, opens
        // the full contribution list for this anchor; returning false leaves the touch to the
        // RecyclerView for scrolling.
        mAnchorConntributeRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", String.valueOf(mUserBean.getId()));
                    bundle.putBoolean("isSinglePlay", false);
                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuFansContribution", null, bundle);
                }
                return false;
            }
        });
    }

    /**
     * Transparent state used over the header image: clear background, empty title, no divider and
     * the dark status bar mode.
     */
    private void HostActionBarHide() {
        rl_host_actionbar.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        iv_host_back.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_navibar_back));
        tv_host_tittle.setText("");
        view_toolbar_divider_line.setVisibility(View.GONE);
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    /**
     * White state once the header is scrolled away: white background, the anchor's nickname as
     * title, a divider and the light status bar mode.
     */
    private void HostActionBarShow() {
        rl_host_actionbar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        iv_host_back.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_base_icon_nav_back));
        tv_host_tittle.setText(mUserBean.getNick_name());
        view_toolbar_divider_line.setVisibility(View.VISIBLE);
        SystemBarTintUtil.StatusBarLightMode(mActivity);
    }

    /**
     * Sets the label, color, background and selected flag together; onClick reads the selected
     * flag to choose follow or unfollow, so it must stay in step with the label.
     */
    private void updateFollowing(boolean isFollowing) {
        if (!isMine) {
            if (isFollowing) {
                mAnchorAttentionText.setText(ResourceUtils.getString(mContext, R.string.live_btn_followed));
                mAnchorAttentionText.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                mAnchorAttention.setBackgroundResource(R.drawable.xx_followinged_bg);
                mAnchorAttention.setSelected(true);
            } else {
                mAnchorAttentionText.setText(ResourceUtils.getString(mContext, R.string.core_action_follow));
                mAnchorAttentionText.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                mAnchorAttention.setBackgroundResource(R.drawable.xx_unfollowing_bg);
                mAnchorAttention.setSelected(false);
            }
        }
    }

    //初始化主播信息
    private void initAnchorInfo() {
        String avatar = mUserBean.getAvatar();
        // The avatar fills the screen width at a 375:300 ratio; a width of 1080 gives 1080 * 300 /
        // 375 = 864px, with integer division dropping any remainder.
        int imgWidth = Variable.WIDTH;
        int imgHeight = imgWidth * 300 / 375;
        mAnchorAvatar.getLayoutParams().width = imgWidth;
        mAnchorAvatar.getLayoutParams().height = imgHeight;
        // With an empty avatar URL no image load is started.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderUtil.loadingImg(mContext, avatar, mAnchorAvatar, R.mipmap.xx_host_icon_anchor_375, imgWidth, imgHeight);
        }

        mAnchorName.setText(mUserBean.getNick_name());
        Util.setVisibility(mAnchorBrief, View.GONE);

        // A live_status of 0 shows the live badge; any other value hides it.
        if (mUserBean.getLive_status() == 0) {  // 直播
            mAnchorLiving.setVisibility(View.VISIBLE);
        } else {                                // 回放
            mAnchorLiving.setVisibility(View.GONE);
        }

        // A sex of 0 hides the gender icon, 1 shows the male icon and any other value shows the
        // female icon.
        if (mUserBean.getSex() == 0) {
            mAnchorGender.setVisibility(View.GONE);
        } else {
            mAnchorGender.setVisibility(View.VISIBLE);
            if (mUserBean.getSex() == 1) {
                mAnchorGender.setImageResource(R.mipmap.icon_livelist_man);
            } else {
                mAnchorGender.setImageResource(R.mipmap.icon_livelist_woman);
            }
        }

        updateFollowing(mUserBean.isFollowing());
        // String concatenation turns the numbers into text, so setText receives a CharSequence.
        mAnchorGetNum.setText("" + mUserBean.getReceive_coin());
        mAnchorFansNum.setText("" + mUserBean.getFollowers());
    }

    /**
     * First step of the chain. On success the parsed record replaces mUserBean, the header is
     * redrawn, and fan info is requested with the same refresh flag. A null parse result or a
     * network error shows the failure state and ends the chain; an empty response neither shows
     * failure nor continues.
     */
    private void getAnchorInfo(final boolean isrefresh) {
        XXApiUtil.getInstance(mContext).getWatcherData(String.valueOf(mUserBean.getId()), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!Util.isEmpty(response)) {
                    XXUserBean userBean = JsonUtil.getJsonBean(response, XXUserBean.class);
                    if (userBean != null) {
                        mUserBean = userBean;
                        initAnchorInfo();
                        getFansInfo(isrefresh);
                    } else {
                        mRecyclerViewLayout.showFailure();
                    }
                }
            }

            @Override
            public void onError(String error) {
                mRecyclerViewLayout.showFailure();
            }
        });
    }

    private void getFansInfo(final boolean isrefresh) {
        // Asks for page 1 of the contributor list. getVideoList is called before the response is
        // parsed, so the video load goes ahead whether or not the contributor data is usable; on
        // error it goes ahead only if the activity is not finishing.
        XXApiUtil.getInstance(mContext).getFansContributeList(String.valueOf(mUserBean.getId()), false, 1, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                getVideoList(isrefresh);
                mUserBeanList = JsonUtil.getJsonList(response, XXUserBean.class);
                // UI updates are skipped once the activity is finishing; mContext is treated as
                // the Activity here.
                if (!(((Activity) mContext).isFinishing())) {
                    if (mUserBeanList != null && mUserBeanList.size() > 0) {
                        mAnchorConntributeLayout.setVisibility(View.VISIBLE);
                        if (galleyAdapter == null) {
                            galleyAdapter = new ModXXFansContributionAdapter(mContext, mUserBeanList);
                            mAnchorConntributeRecycler.setAdapter(galleyAdapter);
                        } else {
                            galleyAdapter.clearData();
                            galleyAdapter.appendData(mUserBeanList);
                        }
                    } else {
                        mAnchorConntributeLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String s) {
                if (!(((Activity) mContext).isFinishing())) {
                    getVideoList(isrefresh);
                }
            }
        });
    }

    /**
     * page_number changes before the request, so a failed load-more still counts its page and the
     * next load-more asks for the one after it.
     */
    private void getVideoList(final boolean isRefresh) {
        if (isRefresh) {
            page_number = 1;
        } else {
            page_number++;
        }
        XXApiUtil.getInstance(mContext).getAnchorVideoList(String.valueOf(mUserBean.getId()), page_number, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A response that arrives after finishing, or an empty one, is ignored, and
                // showData is not called for it.
                if (!(((Activity) mContext).isFinishing()) && !Util.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj == null) return;
                        // A count of zero or below is shown as 0.
                        if (JsonUtil.parseIntJsonBykey(obj, "count") > 0) {
                            mAnchorOldVideoNum.setText(mContext.getString(R.string.core_text_component_recommendation, JsonUtil.parseIntJsonBykey(obj, "count")));
                        } else {
                            mAnchorOldVideoNum.setText(mContext.getString(R.string.core_text_component_recommendation, 0));
                        }
                        // getString throws JSONException when content_data is absent; the catch
                        // logs it and the finally block still runs.
                        String array = obj.getString("content_data");
                        if (Util.isEmpty(array)) return;
                        ArrayList<XXContentBean> contentBeans = JsonUtil.getJsonList(array, XXContentBean.class);
                        if (contentBeans != null && contentBeans.size() > 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(contentBeans);
                            // A page of fewer than 10 items turns off load-more, on the basis that
                            // no further page follows.
                            mRecyclerViewLayout.setPullLoadEnable(contentBeans.size() >= 10);
                        } else {
                            // An empty page clears the list on refresh, or shows a no-more-data
                            // toast on load-more; load-more is switched off in both cases.
                            if (isRefresh) {
                                mAdapter.clearData();
                            } else {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                            mRecyclerViewLayout.setPullLoadEnable(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path once the try is entered, including the early returns
                        // and parse errors, so the list leaves its loading state.
                        mRecyclerViewLayout.showData(true);
                    }
                }
            }

            @Override
            public void onError(String s) {
                // A failed request ends loading and turns off load-more; the connection toast
                // appears only when the device reports no connection.
                mRecyclerViewLayout.showData(true);
                mRecyclerViewLayout.setPullLoadEnable(false);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        getAnchorInfo(isRefresh);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int rid = v.getId();
        if (rid == R.id.rl_back) {
            finish();
        } else if (rid == R.id.anchor_attention) {
            // The follow toggle runs only once loginAction calls onSuccess, and its onError does
            // nothing. The button's selected flag picks unfollow or follow, and the button changes
            // only when the listener reports true.
            XXUtil.loginAction(mContext, mActivity.getClass().getName(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (mAnchorAttention.isSelected()) {
                        XXApiUtil.getInstance(mContext).unFollow(mUserBean.getId() + "", new AttentionListener() {
                            @Override
                            public void next(boolean flag) {
                                if (flag) {
                                    updateFollowing(false);
                                }
                            }
                        });
                    } else {
                        XXApiUtil.getInstance(mContext).follow(mUserBean.getId() + "", new AttentionListener() {
                            @Override
                            public void next(boolean flag) {
                                if (flag) {
                                    updateFollowing(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String s) {

                }
            });
        } else if (rid == R.id.ll_anchor_get_num) {
            // The coin and fans panels open their detail screens with the anchor's id passed as
            // "userid".
            Bundle bundle = new Bundle();
            bundle.putString("userid", String.valueOf(mUserBean.getId()));
            Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorIncome", null, bundle);
        } else if (rid == R.id.ll_anchor_fans_num) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("userid", String.valueOf(mUserBean.getId()));
            Go2Util.startDetailActivity(mContext, sign, "ModXingXiuFans", null, bundle2);
        }
    }
}
