package com.belratix.newssdk.tools;

import android.content.Context;

/**
 * 按名称查找资源id, e.g. getIdByName(ctx, "layout", "belratix_fragment"); 0 when there is none.
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
