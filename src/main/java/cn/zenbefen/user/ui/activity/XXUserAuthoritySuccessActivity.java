/*
 * Shows the screen for a submitted verification request, with a back button and a toolbar title
 * picked from the launching intent.
 */
package cn.zenbefen.user.ui.activity;

import android.text.TextUtils;

import cn.zenbefen.base.ui.activity.BaseActivity;

import com.zenbefen.usermanager.R;

/**
 * 描述: 上传信息成功界面
 */

public class XXUserAuthoritySuccessActivity extends BaseActivity {

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_activity_authority_success;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        String from=getIntent().getStringExtra("from");
        // A non-empty "from" extra selects the live-streaming permission title; a missing or empty
        // one selects the general title.
        if(!TextUtils.isEmpty(from)){
            setToolbarTitle("直播权限验证中");
        }else{
            setToolbarTitle("申请验证中");
        }
        setToolbarBackEnabled(true);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }
}
