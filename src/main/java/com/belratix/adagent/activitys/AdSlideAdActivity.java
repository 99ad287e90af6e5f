package com.belratix.adagent.activitys;

import android.app.Activity;

/**
 * 广告页面的基类
 */
public class AdSlideAdActivity extends Activity {
}
