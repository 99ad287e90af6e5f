package com.zenbefen.android.library;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线: posts EventBeans on EventBus's default bus.
 */
public class EventUtil {
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void post(EventBean bean) {
        EventBus.getDefault().post(bean);
    }
}
