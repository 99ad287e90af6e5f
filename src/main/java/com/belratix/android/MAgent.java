package com.belratix.android;

import android.content.Context;

import com.belratix.adagent.tools.AndroidUtils;
import com.belratix.adagent.tools.TLog;

/**
 * 统计SDK入口: keeps the device uuid that the news requests carry.
 */
public class MAgent {
    private static String uuid;

    /** Reuses the uuid saved on this device, or makes and saves one. */
    public static void init(Context context) {
        try {
            String saved = AndroidUtils.readUUID(context);
            if (saved == null || saved.length() < 10) {
                saved = AndroidUtils.generateUUID(context);
                AndroidUtils.saveUUID(context, saved);
            }
            uuid = saved;
        } catch (Throwable e) {
            TLog.log("MAgent init error.", e);
        }
    }

    /** null before init. */
    public static String getUuid() {
        return uuid;
    }
}
