/*
 * Rewrites the launching intent before the parent screen's onCreate runs, so the extras it reads
 * are in place.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

/**
 * 修改资料：应用的修改资料界面。模块打开它时参数在 "extra" 里（sign、type、bean 为模块的用户资料），
 * 这里换成应用界面读的 "bean"（应用登录时保存的会员）和 "type"
 */
public class UpdateInfoActivity extends com.zenbefen.android.main.setting.UpdateInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extra = intent.getBundleExtra("extra");
        // Only fills in when no bean bundle is present; the first stored SettingBean is used, or
        // null when none is stored.
        if (intent.getBundleExtra("bean") == null) {
            List<SettingBean> members = Util.getFinalDb().findAll(SettingBean.class);
            Bundle bean = new Bundle();
            bean.putSerializable("bean", members == null || members.isEmpty() ? null : members.get(0));
            intent.putExtra("bean", bean);
            intent.putExtra("type", extra != null ? extra.getString("type") : null);
        }
        // The parent runs only after the extras are set, since it reads them from the same intent.
        super.onCreate(savedInstanceState);
    }
}
