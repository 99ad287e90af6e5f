/*
 * Lazily created singleton that turns a resource name into an image id, looking in mipmap first
 * and then drawable, through the context recorded by BaseApplication.
 */
package cn.zenbefen.base.common;

import android.content.Context;

import cn.zenbefen.base.BaseApplication;

/**
 * 按名字取资源（配置里写的是图片名）
 */
public class Res {

    private static Res sInstance;

    public static synchronized Res get() {
        if (sInstance == null) {
            sInstance = new Res();
        }
        return sInstance;
    }

    /** mipmap或drawable里的图片，找不到时为0 */
    public int getMipmapId(String name) {
        // Returns 0 before any activity has been added, for a null name, or when neither resource
        // type has the name.
        Context context = BaseApplication.getApp();
        if (context == null || name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
