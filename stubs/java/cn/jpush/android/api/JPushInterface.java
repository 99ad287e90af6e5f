// Stand-in for the JPush SDK: there is no push service, so stopping and resuming do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
