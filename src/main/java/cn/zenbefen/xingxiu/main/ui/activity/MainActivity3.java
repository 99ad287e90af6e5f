/*
 * Hosts a bottom navigation with a home tab, a me tab and a play button that starts a live
 * broadcast. selectTab swaps the two tab fragments inside view_main_content. Each fragment is
 * created and added the first time its tab is chosen, and afterwards is only hidden or shown, so
 * both keep their state. The activity passes itself to each fragment as its back listener, and
 * onBack finishes the activity. initView must bind the views and the fragment manager before
 * initData opens tab 0.
 */
package cn.zenbefen.xingxiu.main.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.xingxiu.main.callback.OnFragmentBackListener;
import cn.zenbefen.xingxiu.main.ui.fragment.HomeFragment;
import cn.zenbefen.xingxiu.main.ui.fragment.MeFragment;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.manager.XXStartLiveManager;

public class MainActivity3 extends BaseActivity implements View.OnClickListener, OnFragmentBackListener {

    private FrameLayout viewMainContent;
    private ImageView imgMainHome;  //首页
    private ImageView imgMainMe;    //我的
    private ImageView imgMainPlay;  //开播

    private HomeFragment homeFragment;  //Home的fragment
    private MeFragment meFragment;  //Me的fragment

    private FragmentManager manager;
    /**
     * Holds the transaction of the latest selectTab call; hideAllFragment adds its hide steps to
     * it, so the transaction must be begun first.
     */
    private FragmentTransaction transaction;

    @Override
    protected int setContentView() {
        return R.layout.xx_ui_main_activity_main3;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        setToolbarHide();

        viewMainContent = (FrameLayout) findViewById(R.id.view_main_content);
        imgMainHome = (ImageView) findViewById(R.id.img_main_home);
        imgMainMe = (ImageView) findViewById(R.id.img_main_me);
        imgMainPlay = (ImageView) findViewById(R.id.img_main_play);

        manager = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        selectTab(0);
    }

    @Override
    protected void initListener() {
        imgMainPlay.setOnClickListener(this);
        imgMainHome.setOnClickListener(this);
        imgMainMe.setOnClickListener(this);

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

    // region Fragment点击事件
    /**
     * 底部导航栏的点击事件
     * @param v View
     *
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_main_play) {
            //开始直播
            XXStartLiveManager.getInstance().startLive(this);
        } else if (id == R.id.img_main_home) {
            selectTab(0);
        } else if (id == R.id.img_main_me) {
            selectTab(1);
        }
    }

    /**
     * Each call begins a new transaction, turns both icons to their off image and hides whichever
     * fragments exist. It then lights the chosen icon and adds or shows its fragment before
     * committing. An index other than 0 or 1 leaves both fragments hidden and both icons off.
     */
    public void
    selectTab(int index){
        transaction = manager.beginTransaction();
        clearStatus();
        hideAllFragment();
        switch (index){
            case 0:
                imgMainHome.setImageResource(R.mipmap.ic_main_home_y);
                // The first selection adds the fragment to the container; later selections only
                // show the instance that an earlier call hid.
                if(homeFragment == null){
                    homeFragment = new HomeFragment(this);
                    transaction.add(R.id.view_main_content,homeFragment);
                }else{
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                imgMainMe.setImageResource(R.mipmap.ic_main_me_y);
                if(meFragment == null){
                    meFragment = new MeFragment(this);
                    transaction.add(R.id.view_main_content,meFragment);
                }else{
                    transaction.show(meFragment);
                }
                break;
        }
        transaction.commit();
    }


    public void clearStatus() {
        //底部导航栏全部熄灭
        imgMainHome.setImageResource(R.mipmap.ic_main_home_n);
        imgMainMe.setImageResource(R.mipmap.ic_main_me_n);
    }

    /**
     * Hides only the fragments already created; a null transaction skips every step.
     */
    public void hideAllFragment(){
        if(transaction != null){
            if(homeFragment != null){
                transaction.hide(homeFragment);
            }
            if(meFragment != null){
                transaction.hide(meFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With 0 or more than 1 back-stack entries the stack is popped at once; with exactly 1 the
        // default back handling runs. onBack runs after either branch, so every back press also
        // finishes the activity.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount != 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
        onBack();
    }

    @Override
    public void onBack() {
        finish();
    }
}
