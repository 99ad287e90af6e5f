/*
 * Shows a main screen whose pages come from the configured module list, with a toolbar title, a
 * more-options popup and a publish button that starts a live broadcast. initFirst reads the shared
 * main config and page map from ConfigInit. initView then sets up the toolbar, binds the views and
 * fills the pager from mConfigMain's modules. initListener wires the publish button, so it depends
 * on findViewById having bound it first. One onClick handles both the toolbar right button and the
 * publish button, told apart by view id.
 */
package cn.zenbefen.xingxiu.main.ui.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.xingxiu.main.adapter.MainPagerAdapter;
import cn.zenbefen.xingxiu.main.ui.view.NoScrollViewPager;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.XXStartLiveManager;
import com.lorvotra.core.ui.popupwindos.XXScreenLocationPopupWindow;

import java.util.HashMap;

public class MainActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Main config taken from ConfigInit; it must be non-null by the time initMainViewPager reads
     * its modules.
     */
    private ConfigMain mConfigMain;
    private HashMap<String, ConfigComponent> mConfigPageMap;
    private NoScrollViewPager nsvp_main_content;
    private FrameLayout fl_main_publish;

    /**
     * Created lazily on the first click of the more button and reused for every later click.
     */
    private XXScreenLocationPopupWindow morePopupWindow;

    @Override
    protected int setContentView() {
        return R.layout.xx_ui_main_activity_main2;
    }

    @Override
    protected void initFirst() {
        mConfigMain = ConfigInit.getmConfigMain();
        mConfigPageMap = ConfigInit.getmConfigPageMap();

    }

    @Override
    protected void initView() {
        setToolBar();
        findViewById();

        initMainViewPager();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        fl_main_publish.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables back and adds the more button with this activity as its listener. The online module
     * title is used when it is non-empty, otherwise AppConfigConstants.getTitle(). When there are
     * no online params at all, the title is left unchanged.
     */
    private void setToolBar(){
        setToolbarBackEnabled(true);
        setToolbarRightButton(R.string.xx_ui_main_more, this);
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        if(onlineParamBean != null){
            String title = onlineParamBean.getModule().getTitle();
            if(!TextUtils.isEmpty(title)){
                setToolbarTitle(title);
            }else{
                setToolbarTitle(AppConfigConstants.getTitle());
            }
        }
    }

    private void findViewById(){
        nsvp_main_content = (NoScrollViewPager) findViewById(R.id.nsvp_main_content);
        fl_main_publish = (FrameLayout) findViewById(R.id.fl_main_publish);

        // The theme drawable replaces the publish button's background only when both the theme and
        // the drawable exist; otherwise the layout's own background stays.
        if(ConfigInit.getmConfigTheme() != null){
            StateListDrawable publishLiveButtonDrawable = ConfigInit.getmConfigTheme().getPublishLiveButtonDrawable();
            if(publishLiveButtonDrawable != null){
                fl_main_publish.setBackgroundDrawable(publishLiveButtonDrawable);
            }
        }
    }

    private void initMainViewPager() {
        final MainPagerAdapter mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, mConfigMain.getModules());
        nsvp_main_content.setAdapter(mMainPagerAdapter);
        // The off-screen limit equals the module count, so with 4 modules every page stays created
        // while any one of them is shown.
        nsvp_main_content.setOffscreenPageLimit(mConfigMain.getModules().size());
    }

    // region 布局中view的点击事件
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_toolbar_right){
            if(ConfigInit.getmConfigTheme() != null){
                Log.e("---------theme",ConfigInit.getmConfigTheme().toJson());
            }
            initPopupWindow();
            // Dropped below the toolbar button and moved up by 15dp converted to pixels, through
            // the negative y offset.
            morePopupWindow.showAsDropDown(v,0, UIManager.dpToPx(-15.0F));
        }else if(v.getId() == fl_main_publish.getId()){
            //开始直播
            XXStartLiveManager.getInstance().startLive(this);
        }
    }
    // endregion

    public void initPopupWindow(){
        if(morePopupWindow == null){
            morePopupWindow = new XXScreenLocationPopupWindow(this);
        }
    }

}
