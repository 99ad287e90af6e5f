/*
 * Builds a new preferences wrapper on every getInstance call; all reading and writing is inherited
 * from the base SharedPreferenceService.
 */
package com.zenbefen.android.util;

import android.content.Context;

/**
 * 应用配置的读写，与基础层共用一个配置文件
 */
public class SharedPreferenceService extends com.zenbefen.android.base.util.SharedPreferenceService {
    private SharedPreferenceService(Context context) {
        super(context);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }
}
