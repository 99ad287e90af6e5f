package com.zenbefen.android.factory.base;

import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 可按新的 intent 重读参数的模块界面，并可接收事件总线的事件
 */
public class BaseActivity extends BaseSimpleActivity {

    /** Reads the bundle ("extra"), sign and module of the screen's current intent again. */
    protected void getModuleData() {
        bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(module_data);
    }

    /** Events of the bus (EventUtil) for a screen that registered itself there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }
}
