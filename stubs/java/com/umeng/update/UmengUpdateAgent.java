// Stand-in for the Umeng update SDK: every check answers "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /** The status that the listeners read as "no update". */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        if (sListener != null) {
            sListener.onUpdateReturned(NO_UPDATE, null);
        }
    }
}
