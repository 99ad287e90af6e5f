/*
 * Holds one process-wide Context, stored by init and returned by getContext, which returns null
 * until init has run.
 */
package com.lorvotra.core.sdk.manager;

import android.content.Context;

/**
 * 记下SDK初始化时的应用上下文
 */
public class XXInitManager {

    private static volatile XXInitManager sInstance;
    private Context mContext;

    public static XXInitManager getInstance() {
        if (sInstance == null) {
            synchronized (XXInitManager.class) {
                if (sInstance == null) {
                    sInstance = new XXInitManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Prefers the application context, so the static singleton does not keep an Activity
        // alive; the given context is kept only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
