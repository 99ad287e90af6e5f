package com.zenbefen.android.factory;

/**
 * 更改资料的界面
 */

public class ModUserCenterStyle4UpdateInfoActivity extends UpdateInfoActivity {
}
