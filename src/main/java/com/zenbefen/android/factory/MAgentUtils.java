/*
 * Wraps the MAgent SDK's setup, lifecycle and event calls in static helpers that pass the given
 * Context straight through.
 */
package com.zenbefen.android.factory;

import android.content.Context;

import com.belratix.android.MAgent;

public class MAgentUtils {

    public static void initMAgent(Context context) {
        MAgent.init(context);
        // Initialization and error-reporting setup are always issued together.
        MAgent.onError(context);
    }

    public static void destroyMAgent(Context context) {
        MAgent.onAppDestroy(context);
    }

    public static void onResumeMAgent(Context context) {
        MAgent.onResume(context);
    }

    public static void onPauseMAgent(Context context) {
        MAgent.onPause(context);
    }

    public static void onEventMAgent(Context context, String comName, String title) {
        // The two middle arguments are always empty strings; only the component name and the title
        // vary.
        MAgent.onEvent(context, comName, "", "", title);
    }

}
