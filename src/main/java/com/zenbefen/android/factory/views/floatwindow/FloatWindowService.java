/*
 * A bare Service whose onBind returns null, so it cannot be bound and defines no behaviour of its
 * own.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 悬浮播放窗的服务。树里没有打开它的地方，播放界面在前台时只把它停掉
 */
public class FloatWindowService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
