/*
 * Shows a single MeFragment full-screen and passes on the UserBean given in the launching intent's
 * "user" extra. initView reads that extra and the fragment manager. initData then adds the
 * fragment with the user in its arguments, or shows it again if it already exists. The fragment
 * gets this activity as its back listener, and onBack finishes the activity.
 */
package cn.zenbefen.xingxiu.main.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.xingxiu.main.callback.OnFragmentBackListener;
import cn.zenbefen.xingxiu.main.ui.fragment.MeFragment;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.bean.UserBean;

public class XXAnchorType2Activity extends BaseActivity implements OnFragmentBackListener {

    private FrameLayout viewAnchoryLayout;
    private MeFragment fragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Null when the intent carries no "user" extra; in that case the fragment gets no arguments.
     */
    private UserBean userBean;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_anchor_2;
    }

    @Override
    protected void initView() {
        setToolbarHide();
        viewAnchoryLayout = (FrameLayout) findViewById(R.id.view_anchory_layout);
        manager = getSupportFragmentManager();
        if(getIntent().hasExtra("user")){
            userBean = (UserBean) getIntent().getSerializableExtra("user");
        }
    }

    @Override
    protected void initData() {
        transaction = manager.beginTransaction();
        // Both branches put the same "user" argument; only the first one adds the fragment to the
        // container.
        if(fragment == null){
            fragment = new MeFragment(this);
            if(userBean != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("user",userBean);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.view_anchory_layout,fragment);
        }else{
            if(userBean != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("user",userBean);
                fragment.setArguments(bundle);
            }
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onBack() {
        finish();
    }
}
