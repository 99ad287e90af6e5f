package com.lorvotra.core.ui.activity;

/**
 * 核心界面的基类: the XingXiu screen base (toolbar, template methods, mHandler).
 */
public abstract class ActivityBase extends cn.zenbefen.base.ui.activity.BaseActivity {
}
