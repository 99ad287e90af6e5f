/*
 * Process-wide singleton holding a Context. getInstance creates it on the first call and ignores
 * the context on later calls. getInstanceForceReNew also replaces the stored context on an
 * existing instance.
 */
package com.belratix.adagent.handle;

import android.content.Context;

public class SDKConfig {

    private static SDKConfig instance;
    private Context context;

    public static SDKConfig getInstanceForceReNew(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        } else {
            instance.rebuildInstance(context);
        }
        return instance;
    }

    public static SDKConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SDKConfig(context);
        }

        return instance;
    }

    public SDKConfig(Context context) {
        rebuildInstance(context);
    }

    protected void rebuildInstance(Context context) {
        this.context = context;
    }

}
