package com.sytetec.livelib.ui.activity;

/**
 * 直播界面的基类: the XingXiu screen base (toolbar, template methods, mHandler).
 */
public abstract class BaseActivity extends cn.zenbefen.base.ui.activity.BaseActivity {
}
