package com.zenbefen.cn.engine.play;

import android.content.BroadcastReceiver;

/**
 * 播放器状态广播的接收者；动作名为本类名加 .onBufferingUpdate、.onCompletion 等
 */
public abstract class XXPlayBroadcastReceiver extends BroadcastReceiver {
}
