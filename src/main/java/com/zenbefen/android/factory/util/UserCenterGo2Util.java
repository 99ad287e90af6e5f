package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

/**
 * 用户中心菜单的跳转
 */
public class UserCenterGo2Util {

    /** A menu row's link: its outlink (a screen or module link), else the module's own link. */
    public static void goBuiltInLink(Context context, String link, String outlink, Bundle bundle) {
        Go2Util.goTo(context, link, outlink, "", bundle);
    }
}
