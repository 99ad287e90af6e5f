/*
 * Shows an anchor's own home page: a header with cover image, nickname, sex icon, coin income,
 * follower count, a strip of top fan contributors and a notice list, above a two-column grid of
 * recorded videos that grows by pull-to-load. Every resume and every load request first runs the
 * login action, then fetches in a fixed chain: anchor info, fan contributions, notices, then one
 * page of videos. The contribution and notice steps start the next step whether they succeed or
 * fail, so one failing section does not block the videos. Scrolling past the cover switches the
 * overlay top bar from transparent to white. A "delete_record_video" event from the event bus
 * opens a confirmation dialog, deletes on the server and then removes the item and lowers the
 * shown count.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModXXAnchorNoticeAdapter;
import com.zenbefen.android.factory.adapter.ModXXFansContributionAdapter;
import com.zenbefen.android.factory.adapter.ModXingXiuAnchorRecordAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.modxingxiuhoststyle1new.R;
import com.zenbefen.android.factory.ui.views.SimulateListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecyclerViewItemSpaces;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播主页
 */

public class ModXingXiuHostStyle1Fragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private static final String TAG = "ModXingXiuHostStyle1Fragment";

    private LinearLayout tv_host_income_layout;
    private LinearLayout tv_host_fans_layout;
    private RecyclerViewLayout mRecyclerViewLayout;
    private View mHeaderView;
    private RelativeLayout rl_host_actionbar;
    private RelativeLayout rl_back;
    private ImageView iv_host_back;
    private TextView tv_host_tittle;
    private View view_toolbar_divider_line;
    private ViewGroup mFl_header;
    private ImageView mIv_lattice_item_cover;
    private RelativeLayout mRl_settings;
    private RelativeLayout mRl_editing;
    private TextView mTv_host_usersignature;
    private TextView mTv_host_username;
    private ImageView mIv_host_sex;
    private TextView mTv_host_income;
    private TextView mTv_host_income_num;
    private TextView mTv_host_fans;
    private TextView mTv_host_fans_num;
    private View mHost_newfans;
    private RelativeLayout mRl_live;
    private ImageView mIv_live;
    private RelativeLayout mRl_releasenotice;
    private ImageView mIv_releasenotice;
    /**
     * Cover size in pixels: the full screen width and 80% of it as height, e.g. 1080 wide gives
     * 864 high; also used as the target size when loading the avatar.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set only by getAnchorInfo; the later fetch steps and the contributor touch handler read its
     * id, so they depend on that call having succeeded first.
     */
    private XXUserBean mUserBean;
    private LinearLayout mAnchorConntributeLayout;
    private RecyclerView mAnchorConntributeRecycler;
    private TextView mAnchorConntributeText;
    private LinearLayout rl_mynotice;
    private SimulateListView gv_mynotice;
    private TextView mAnchorOldVideoNum;
    /**
     * Total number of recorded videos from the latest video response, never below 0; lowered by
     * one after each local delete and shown in mAnchorOldVideoNum.
     */
    private int count;

    /**
     * Both lists are replaced by each parsed response; the notice item click indexes
     * mNoticesBeanList, so it must hold the same items that were last appended to noticesAdapter.
     */
    private ArrayList<XXUserBean> mFansBeanList;
    private ArrayList<XXNoticesBean> mNoticesBeanList;
    private ModXingXiuAnchorRecordAdapter mRecordAdapter;

    private ModXXFansContributionAdapter galleyAdapter;
    private ModXXAnchorNoticeAdapter noticesAdapter;
    /**
     * 1-based video page: reset to 1 on refresh, raised by one on load-more, and lowered again if
     * that load fails.
     */
    private int page_number = 1;

    /**
     * new_followers is the server's follower count; followers is the count saved under
     * "host_followers" when the fans screen was last opened. A difference between them shows the
     * new-fans marker.
     */
    private int new_followers = 0;
    private int followers = 0;
    private boolean isShowHomeReturn;
    private boolean isHorizontalPush;

    private ArrayList recordAllList = new ArrayList();

    /**
     * Initialises the API singleton with the application context before any request is made.
     */
    public ModXingXiuHostStyle1Fragment() {
        ModXingXiuApi.getInstance().init(BaseApplication.getInstance());
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with no parent. Views are bound first, then adapters are created on those
        // views, then listeners are attached that use both, so these three calls must keep this
        // order.
        mContentView = inflater.inflate(R.layout.mod_xx_host_home_fragment_layout, null);
        initView();
        initData();
        initListener();
        // Registration lets onEventMainThread receive delete requests; it is undone in onDestroy.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this page reloads everything from video page 1, so changes made on other
        // screens appear.
        checkLogin(true);
    }

    /**
     * Runs the login action, keyed by the host activity's class name. Only on success does the
     * fetch chain start with the given refresh flag; on error only a toast appears and nothing is
     * loaded.
     */
    private void checkLogin(final boolean isRefresh) {
        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                getAnchorInfo(isRefresh);
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }

    protected void initView() {
        // Page options from module configuration; the back button shows by default ("1") and
        // horizontal push is off by default ("0").
        isShowHomeReturn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowHomeReturn", "1"));
        isHorizontalPush = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHorizontalPush", "0"));

        // The base action bar is hidden because this page draws its own bar over the cover image.
        Util.setVisibility(actionBar, View.GONE);
        mRecyclerViewLayout = (RecyclerViewLayout) mContentView
                .findViewById(R.id.rv_page_content);
        mRecyclerViewLayout.setBackgroundColor(Color.WHITE);

        rl_host_actionbar = (RelativeLayout) mContentView.findViewById(R.id.rl_host_actionbar);
        rl_back = (RelativeLayout) mContentView.findViewById(R.id.rl_back);
        iv_host_back = (ImageView) mContentView.findViewById(R.id.iv_host_back);
        tv_host_tittle = (TextView) mContentView.findViewById(R.id.tv_host_tittle);
        view_toolbar_divider_line = (View) mContentView.findViewById(R.id.view_toolbar_divider_line);
        rl_host_actionbar.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewLayout.setLayoutManager(manager);
        // Two columns for the recorded-video grid; it is installed on the inner RecyclerView
        // further down, after the wrapper's own layout manager call.
        GridLayoutManager glm = new GridLayoutManager(mContext,2);

        // 10dp gap between grid items, converted to pixels for the current screen density.
        RecyclerViewItemSpaces spacesItemDecorationTwo = new RecyclerViewItemSpaces(Util.dip2px(10));
        mRecyclerViewLayout.setDivider(spacesItemDecorationTwo);
        mRecyclerViewLayout.getRecyclerview().setLayoutManager(glm);
        // Routes pull-to-refresh and load-more requests to onLoadMore.
        mRecyclerViewLayout.setListLoadCall(this);

        // The header is inflated on its own and attached in initData as the list header, so it
        // scrolls together with the video grid.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_home_header_layout, null);
        mFl_header = (ViewGroup) mHeaderView.findViewById(R.id.fl_header);
        mIv_lattice_item_cover = (ImageView) mHeaderView.findViewById(R.id.iv_lattice_item_cover);
        mRl_settings = (RelativeLayout) mHeaderView.findViewById(R.id.rl_settings);
        mRl_editing = (RelativeLayout) mHeaderView.findViewById(R.id.rl_editing);
        mTv_host_usersignature = (TextView) mHeaderView.findViewById(R.id.tv_host_usersignature);
        mTv_host_username = (TextView) mHeaderView.findViewById(R.id.tv_host_username);
        mIv_host_sex = (ImageView) mHeaderView.findViewById(R.id.iv_host_sex);

        tv_host_income_layout = (LinearLayout) mHeaderView.findViewById(R.id.tv_host_income_layout);
        mTv_host_income = (TextView) mHeaderView.findViewById(R.id.tv_host_income);
        mTv_host_income_num = (TextView) mHeaderView.findViewById(R.id.tv_host_income_num);
        tv_host_fans_layout = (LinearLayout) mHeaderView.findViewById(R.id.tv_host_fans_layout);
        mTv_host_fans = (TextView) mHeaderView.findViewById(R.id.tv_host_fans);
        mTv_host_fans_num = (TextView) mHeaderView.findViewById(R.id.tv_host_fans_num);
        mHost_newfans = (View) mHeaderView.findViewById(R.id.host_newfans);

        mRl_live = (RelativeLayout) mHeaderView.findViewById(R.id.rl_live);
        mIv_live = (ImageView) mHeaderView.findViewById(R.id.iv_live);
        mRl_releasenotice = (RelativeLayout) mHeaderView.findViewById(R.id.rl_releasenotice);
        mIv_releasenotice = (ImageView) mHeaderView.findViewById(R.id.iv_releasenotice);

        imageWidth = Variable.WIDTH;
        imageHeight = (int) (imageWidth * 0.8);
        // Applies the width-based size to the header frame and the cover so the image area keeps a
        // 5:4 shape on any screen.
        XXUtil.setViewLength(mFl_header, imageWidth, imageHeight);
        XXUtil.setViewLength(mIv_lattice_item_cover, imageWidth, imageHeight);

        mAnchorConntributeLayout = (LinearLayout) mHeaderView.findViewById(R.id.anchor_conntribute_layout);
        mAnchorConntributeRecycler = (RecyclerView) mHeaderView.findViewById(R.id.anchor_conntribute_recycler);
        mAnchorConntributeText = (TextView) mHeaderView.findViewById(R.id.anchor_conntribute_text);

        rl_mynotice = (LinearLayout) mHeaderView.findViewById(R.id.rl_mynotice);
        gv_mynotice = (SimulateListView) mHeaderView.findViewById(R.id.gv_mynotice);

        mAnchorOldVideoNum = (TextView) mHeaderView.findViewById(R.id.anchor_old_video_num);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAnchorConntributeRecycler.setLayoutManager(linearLayoutManager);
        // Leaves a 15dp gap to the right of every contributor item in the horizontal strip.
        mAnchorConntributeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Util.dip2px(15), 0);
            }
        });

        // Config-driven back button; when hidden, the page has no way to finish itself from this
        // bar.
        if (isShowHomeReturn) {
            Util.setVisibility(rl_back, View.VISIBLE);
        } else {
            Util.setVisibility(rl_back, View.GONE);
        }
    }


    /**
     * Adapters start with empty lists. Later responses are pushed in through clearData and
     * appendData, not by swapping adapters.
     */
    protected void initData() {
        mFansBeanList = new ArrayList<>();
        mNoticesBeanList = new ArrayList<>();
        noticesAdapter = new ModXXAnchorNoticeAdapter(mContext, mNoticesBeanList);
        gv_mynotice.setAdapter(noticesAdapter);
        mRecordAdapter = new ModXingXiuAnchorRecordAdapter(mContext, sign,true);

        // The header sits above the record adapter's items, so header content and video grid share
        // one scroll.
        mRecyclerViewLayout.setHeaderView(mHeaderView);
        mRecyclerViewLayout.setAdapter(mRecordAdapter);

        galleyAdapter = new ModXXFansContributionAdapter(mContext, mFansBeanList);
        mAnchorConntributeRecycler.setAdapter(galleyAdapter);
    }

    /**
     * First step of the chain. The response is validated and parsed into XXUserBean; on success
     * the header is filled and contributions are fetched. A null parse or a request error shows
     * the failure view. Data that fails validation stops the chain with neither failure nor data
     * shown.
     */
    private void getAnchorInfo(final boolean isrefresh) {
        XXApiUtil.getInstance(mContext).getAnchorInfo(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (ValidateHelper.isValidData(mActivity, response, false)) {
                    XXUserBean userBean = JsonUtil.getJsonBean(response, XXUserBean.class);
                    if (userBean != null) {
                        mUserBean = userBean;
                        initAnchorInfo();
                        getFansContributionInfo(isrefresh);
                    } else {
                        mRecyclerViewLayout.showFailure();
                    }
                }
            }

            @Override
            public void onError(String message) {
                mRecyclerViewLayout.showFailure();
            }
        });
    }

    /**
     * Second step: fetches contributors for the anchor id. The notice step is started before the
     * finishing check, so the chain goes on even while the activity closes. An empty or
     * unparseable list hides the whole contributor section. The cast assumes mContext is an
     * Activity.
     */
    private void getFansContributionInfo(final boolean isrefresh) {
        XXApiUtil.getInstance(mContext).getFansContributeList(String.valueOf(mUserBean.getId()), false, 1, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                getAnchorNoticesList(isrefresh);
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                mFansBeanList = JsonUtil.getJsonList(response, XXUserBean.class);
                if (mFansBeanList != null && mFansBeanList.size() > 0) {
                    mAnchorConntributeLayout.setVisibility(View.VISIBLE);
                    galleyAdapter.clearData();
                    galleyAdapter.appendData(mFansBeanList);
                } else {
                    mAnchorConntributeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                getAnchorNoticesList(isrefresh);
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                mAnchorConntributeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Third step: starts the video page request first, then parses the notices. An empty or failed
     * result hides the notice section instead of leaving old notices visible.
     */
    private void getAnchorNoticesList(final boolean isrefresh) {
        XXApiUtil.getInstance(mContext).getAnchorNoticeList(String.valueOf(mUserBean.getId()), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                getAnchorVideoList(isrefresh);
                mNoticesBeanList = JsonUtil.getJsonList(response, XXNoticesBean.class);
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                if (mNoticesBeanList != null && mNoticesBeanList.size() > 0) {
                    rl_mynotice.setVisibility(View.VISIBLE);
                    noticesAdapter.clearData();
                    noticesAdapter.appendData(mNoticesBeanList);
                } else {
                    rl_mynotice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                getAnchorVideoList(isrefresh);
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                rl_mynotice.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Last step. Example: a refresh requests page 1; a load-more after page 2 requests page 3, and
     * if that fails page_number drops back to 2, so the next attempt asks for page 3 again.
     */
    private void getAnchorVideoList(final boolean isRefresh) {
        if (isRefresh) {
            page_number = 1;
        } else {
            page_number++;
        }
        XXApiUtil.getInstance(mContext).getAnchorVideoList(String.valueOf(mUserBean.getId()), page_number, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // An early return here happens before the try block, so showData is not reached on
                // this path.
                if (((Activity) mContext).isFinishing() || Util.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj == null) {
                        return;
                    }
                    // A count below 1 is shown as 0 in the formatted video-count text.
                    count = JsonUtil.parseIntJsonBykey(obj, "count");
                    count = count > 0 ? count : 0;
                    mAnchorOldVideoNum.setText(mContext.getString(R.string.core_text_component_recommendation,count));
                    // getString throws JSONException when "content_data" is missing; the catch
                    // logs it and the finally block still ends the loading state.
                    String array = obj.getString("content_data");
                    if(Util.isEmpty(array)){
                        return;
                    }
                    ArrayList<XXContentBean> contentBeans = JsonUtil.getJsonList(array, XXContentBean.class);
                    // A refresh replaces the grid and a load-more appends to it. Fewer than 10
                    // items marks the last page, e.g. 10 items keeps pull-to-load on and 7 turns
                    // it off.
                    if (contentBeans != null && contentBeans.size() > 0) {
                        if (isRefresh) {
                            mRecordAdapter.clearData();
                        }
                        mRecordAdapter.appendData(contentBeans);
                        mRecyclerViewLayout.setPullLoadEnable(contentBeans.size() >= 10);
                    } else {
                        // An empty page clears the grid on refresh but only shows a "no more data"
                        // toast on load-more. page_number is not rolled back in this case.
                        if (isRefresh) {
                            mRecordAdapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Ends the loading indicator whether parsing finished, returned early inside
                    // the try or threw.
                    mRecyclerViewLayout.showData(true);
                }
            }

            @Override
            public void onError(String message) {
                // Only a failed load-more gives back its page number; a refresh already reset it
                // to 1.
                if (!isRefresh) {
                    page_number--;
                }
                mRecyclerViewLayout.showData(true);
                // The connection toast appears only when the device is offline; other request
                // errors stay silent.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }


    /**
     * Fills the header from mUserBean. The avatar is loaded into the cover only when present, at
     * cover size with a placeholder. Sex 1 and 2 pick an icon and any other value hides it. The
     * signature is always hidden.
     */
    private void initAnchorInfo() {
        if (!Util.isEmpty(mUserBean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, mUserBean.getAvatar(),
                    mIv_lattice_item_cover, R.mipmap.xx_host_icon_anchor_375,imageWidth,imageHeight);
        }
        mTv_host_username.setText(mUserBean.getNick_name());

        int sex = mUserBean.getSex();
        if (sex == 1) {
            mIv_host_sex.setVisibility(View.VISIBLE);
            mIv_host_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_core_icon_home_man));
        } else if (sex == 2) {
            mIv_host_sex.setVisibility(View.VISIBLE);
            mIv_host_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_core_icon_home_woman));
        } else{
            mIv_host_sex.setVisibility(View.GONE);
        }
        Util.setVisibility(mTv_host_usersignature, View.GONE);

        mTv_host_income_num.setText(String.valueOf(mUserBean.getReceive_coin() != 0 ? mUserBean.getReceive_coin() : 0));
        mTv_host_fans_num.setText(String.valueOf(mUserBean.getFollowers() != 0 ? mUserBean.getFollowers() : 0));

        new_followers = mUserBean.getFollowers();
        // Example: the stored value is 120 and the server reports 125, so the marker shows;
        // opening the fans screen stores 125 and the next load hides it. The stored value defaults
        // to 0, so a first visit with any followers shows the marker. A drop in followers also
        // shows it, since only equality hides it.
        followers = mSharedPreferenceService.get("host_followers", 0);

        if (followers == new_followers) {
            mHost_newfans.setVisibility(View.GONE);
        } else {
            mHost_newfans.setVisibility(View.VISIBLE);
        }
    }

    protected void initListener() {
        mRl_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRl_editing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑个人信息
            }
        });

        tv_host_income_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收益
                Bundle bundle = new Bundle();
                // The income screen is opened for the logged-in user id kept in Variable, not for
                // mUserBean's id.
                bundle.putString("userid", Variable.MOD_XX_USER_ID);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorIncome", null, bundle);
            }
        });

        tv_host_fans_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新粉丝
                mSharedPreferenceService.put("host_followers", new_followers);
                Bundle bundle = new Bundle();
                bundle.putString("userid", Variable.MOD_XX_USER_ID);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuFans", null, bundle);
            }
        });

        mRl_releasenotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建预告
                Bundle bundle = new Bundle();
                // No notice details are passed, so the release screen opens for a new notice
                // rather than for editing one.
                bundle.putSerializable("notice_details", null);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuHostStyle1ReleaseNotice", null, bundle);
            }
        });

        mRl_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission checks and starting the broadcast are left to XXApiUtil.
                XXApiUtil.getInstance(mContext).checkPermissionAndPublish(sign, null);
            }
        });

        // Any finger lift on the contributor strip, even at the end of a horizontal swipe, opens
        // the contribution screen. Returning false leaves the touch to the RecyclerView, so
        // scrolling still works.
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


        gv_mynotice.setOnItemClickListener(new SimulateListView.OnItemClickListener() {
            @Override
            public void onItemClick(SimulateListView simulateListView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mNoticesBeanList, which matches the adapter only while both
                // were filled from the same response.
                bundle.putString("notice_id", mNoticesBeanList.get(position).getId());
                bundle.putSerializable("notice_host", true);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuNoticeDetails", null, bundle);
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The bar switches once the cover has scrolled up to just below a 44dp bar, e.g. width
        // 1080 at density 3 gives 864 - 132 = 732 pixels. totalDy adds each dy, so scrolling back
        // above the line turns the bar transparent again.
        final int  height = (int) (Variable.WIDTH * 0.8 - Util.dip2px(44));
        mRecyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                totalDy += dy;
                if(totalDy >= height){
                    HostActionBarShow();
                }else{
                    HostActionBarHide();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Transparent style for when the cover is visible: an empty title, no divider, and the back
     * icon variant meant to show over the image.
     */
    private void HostActionBarHide() {
        rl_host_actionbar.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        iv_host_back.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_navibar_back));
        tv_host_tittle.setText("");
        view_toolbar_divider_line.setVisibility(View.GONE);
    }

    /**
     * Solid white style once the cover has scrolled away, with the user name from Variable as the
     * title and the divider shown.
     */
    private void HostActionBarShow() {
        rl_host_actionbar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        iv_host_back.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_base_icon_nav_back));
        tv_host_tittle.setText(Variable.MOD_XX_USER_NAME);
        view_toolbar_divider_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void left2Right() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refresh and load-more both rerun the login and the whole chain, so a load-more also fetches
     * anchor info, contributors and notices again before the next video page.
     */
    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        checkLogin(isRefresh);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only delete events for this module's sign are handled. The bundle gives the grid
        // position and content id, and an empty id is ignored.
        if (EventUtil.isEvent(event, sign, "delete_record_video")) {
            Bundle bundle = (Bundle) event.object;
            if (bundle != null) {
                int position = bundle.getInt("position");
                String content_id = bundle.getString("content_id");
                if (!Util.isEmpty(content_id))
                    showDelete(position, content_id);
            }
        }
    }

    /**
     * Confirm triggers deleteVideo with the same position and id; cancel just closes the dialog.
     */
    private void showDelete(final int position, final String content_id) {
        DialogUtil.showCustomDialog(mContext, false, ResourceUtils.getString(com.zenbefen.android.factory.xxlivebase.R.string.xx_record_video_delete_title),
                "",
                ResourceUtils.getString(com.zenbefen.android.factory.xxlivebase.R.string.xx_record_video_delete_ok),
                new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        deleteVideo(position,content_id);
                    }
                }, ResourceUtils.getString(com.zenbefen.android.factory.xxlivebase.R.string.xx_record_video_delete_cancel), new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                    }
                });

    }

    /**
     * Deletes on the server, then removes the item at position from the adapter's getItems list
     * and refreshes the adapter. An out-of-range position removes nothing and leaves the count
     * alone. Example: with count 5 a successful delete shows 4; at 0 the text is left unchanged.
     */
    public void deleteVideo(final int position,String content_id) {
        XXApiUtil.getInstance(mContext).deleteRecordVideo(content_id, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CustomToast.showToast(mContext, ResourceUtils.getString(com.zenbefen.android.factory.xxlivebase.R.string.xx_record_video_delete_success));
                ArrayList  records = mRecordAdapter.getItems();
                if(records != null && records.size() > 0 && position < records.size()){
                    records.remove(position);
                    mRecordAdapter.notifyDataSetChanged();
                    if(count > 0){
                        mAnchorOldVideoNum.setText(mContext.getString(R.string.core_text_component_recommendation,--count));
                    }
                }
            }

            @Override
            public void onError(String message) {
                CustomToast.showToast(mContext, ResourceUtils.getString(com.zenbefen.android.factory.xxlivebase.R.string.xx_record_video_delete_failure));
            }
        });

        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in getContentView, so no events reach this fragment after
        // it is destroyed.
        EventUtil.getInstance().unregister(this);
    }
}
