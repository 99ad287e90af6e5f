/*
 * Lazily created singleton that returns private preference files named xx_core_sp_ plus the type
 * number; for example, type 3 opens xx_core_sp_3.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvotra.core.context.XXApplication;

/**
 * 本地存储：按编号分文件（3为服务器配置缓存）
 */
public class SharedPreManager {

    private static SharedPreManager sInstance;

    public static synchronized SharedPreManager get() {
        if (sInstance == null) {
            sInstance = new SharedPreManager();
        }
        return sInstance;
    }

    public SharedPreferences getSP(int type) {
        // Depends on XXApplication.init having run first, since getApp returns null before that.
        return XXApplication.getApp().getSharedPreferences("xx_core_sp_" + type, Context.MODE_PRIVATE);
    }
}
