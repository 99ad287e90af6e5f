/*
 * Lazily created singleton that starts screens; a context that is not an Activity, such as the
 * application context, gets FLAG_ACTIVITY_NEW_TASK because Android requires a task for starts
 * outside an Activity.
 */
package com.lorvotra.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开界面；不是从Activity打开时加上NEW_TASK
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    public static synchronized ActivityManager get() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Changes the caller's own intent, so the flag stays on it if the intent is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
