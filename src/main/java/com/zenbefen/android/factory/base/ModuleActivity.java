/*
 * Shows one module full screen: a FrameLayout built in code becomes the content, the action bar is
 * hidden, and the fragment class named by the module's root value is created by reflection and
 * added with the activity's bundle.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * 打开一个模块：全屏放模块配置里的根界面（root，com.zenbefen.android.factory 下的 Fragment），
 * 参数是 intent 的 "extra"（含 "sign" 和链接里的 "id"）
 */
public class ModuleActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The transaction below finds its container by this generated id.
        container.setId(android.view.View.generateViewId());
        super.setContentView(container);
        actionBar.setVisibility(android.view.View.GONE);
        // On a restore the fragment manager puts back the saved fragment itself, so adding here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            String root = ConfigureUtils.getMultiValue(module_data, "root", "");
            try {
                Fragment fragment = (Fragment) Class.forName("com.zenbefen.android.factory." + root).newInstance();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
                // A missing class, a class that is not a Fragment, or one that cannot be created
                // ends the activity instead of leaving an empty screen.
                finish();
            }
        }
    }
}
