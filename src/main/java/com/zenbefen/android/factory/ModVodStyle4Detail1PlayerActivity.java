/*
 * Loads one VOD item by id from the data API and parses it into a VodBean. It then hosts a detail
 * fragment chosen from whether the item is audio and from the module's isGotoNewAudio setting.
 * onCreate and onNewIntent both go through loadVodData; on success it calls getDetailFragment,
 * which builds mFragment with the shared bundle as arguments and swaps it in through gotoChild.
 * Between onCreate and onDestroy the activity is on the event bus, and it forwards drama, video
 * and audio change events to whichever fragment is current. Back presses first return a landscape
 * screen to portrait, and only a press in portrait leaves.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailNewAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModVodStyle4Detail1PlayerActivity extends BaseActivity implements HomeEvent {
    /**
     * Stays null until a response parses, so getDetailFragment uses null to mean the load failed.
     */
    private VodBean bean;
    private BaseSimpleFragment mFragment;
    private String id;
    private String column_id;
    private RelativeLayout root_view;
    /**
     * Read again from the module config each time getDetailFragment runs.
     */
    private boolean isNewAudio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
        setContentView(R.layout.vod4_detail2_mainlayout);
        root_view= (RelativeLayout) findViewById(R.id.root_view);
        this.initBaseViews();
        loadVodData();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, and bean is cleared so that a
        // parse failure for the new id shows the failure view instead of the previous item.
        setIntent(intent);
        this.getModuleData();
        bean=null;
        loadVodData();
    }

    private void loadVodData() {
        // Read from the inherited bundle on every call, so a retry or a new intent uses the
        // current id.
        id = bundle.getString("id");
        String data_url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id;
        mDataRequestUtil.request(data_url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(!ValidateHelper.isValidData(ModVodStyle4Detail1PlayerActivity.this,response)){
                    showLoadingFailureContainer(false,root_view);
                }else {
                    try {
                        // A JSONException leaves bean null, which getDetailFragment then turns
                        // into the failure view.
                        bean = VodJsonParse.getVodBean(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getDetailFragment();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                showLoadingFailureContainer(false, root_view);
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the failure view shows progress and repeats the whole request
                        // for the same id.
                        showProgressView(false, root_view);
                        loadVodData();

                    }
                });
            }
        });
    }


    private void getDetailFragment() {
        // With the attribute absent the default "0" yields false, so audio items open the older
        // audio fragment.
        isNewAudio = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isGotoNewAudio", "0"));
        if (bean == null) {
            showLoadingFailureContainer(false, root_view);
        } else {
            showContentView(false, root_view);
            if (ConvertUtils.toBoolean(bean.getIs_audio())) {
                if (isNewAudio) {
                    mFragment = new ModVodStyle4DetailNewAudioFragment();

                } else {
                    mFragment = new ModVodStyle4DetailAudioFragment();
                }

            } else {//视频
                mFragment = new ModVodStyle4DetailVideoFragment();
            }
            // The activity's own bundle is filled with vod_bean and id and passed as the
            // arguments, so the fragment sees the activity's extras plus these two keys.
            bundle.putSerializable("vod_bean", bean);
            bundle.putString("id", id);
            mFragment.setArguments(bundle);
            // The argument is ignored; gotoChild always shows mFragment.
            gotoChild(null);
        }
    }


    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bu) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_view, mFragment);
        // The response callback can arrive after the state has been saved, when a plain commit
        // would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void goBack() {
        // In landscape a back press only asks for portrait, so a second press is needed to leave.
        if (ModVodStyle4Detail1PlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed;
        // The back key is always consumed here, so the default handler never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            goBack();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "vod", "drama_change")) {
            // The event object must be an Integer; only the video fragment reacts to the new
            // index.
            int dramaId = (int) eventBean.object;
            if (mFragment instanceof ModVodStyle4DetailVideoFragment) {
                ((ModVodStyle4DetailVideoFragment) mFragment).refreshData(dramaId);
            }
        }

        // Unlike drama_change, this event is matched against the inherited sign instead of the
        // fixed "vod" module.
        if (EventUtil.isEvent(eventBean, sign, "video_change")) {
            VodBean bean = (VodBean) eventBean.object;
            if (mFragment instanceof ModVodStyle4DetailVideoFragment) {
                ((ModVodStyle4DetailVideoFragment) mFragment).refreshData(bean);
            }
        }

        // Matched by action alone, for any module; an index at or past the item count is ignored,
        // e.g. index 3 with 3 items does nothing.
        if (eventBean.object != null && "audio_change".equals(eventBean.action)) {
            int dramaId = (int) eventBean.object;
            if (mFragment instanceof ModVodStyle4DetailNewAudioFragment) {
                BaseSimpleRecycleAdapter adapter = ((ModVodStyle4DetailNewAudioFragment) mFragment).getAdapter();
                if (adapter != null) {
                    if (dramaId < adapter.getAdapterItemCount()) {
                        VodBean vodBean = (VodBean) adapter.getItems().get(dramaId);
                        ((ModVodStyle4DetailNewAudioFragment) mFragment).loadVideoHandler(vodBean, dramaId);
                    }
                }
            }
        }
    }
}
