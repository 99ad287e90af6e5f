/*
 * Shared singleton over EventBus's default bus. It posts sign/action/payload events, registers
 * each subscriber at most once, and matches received events by sign and action.
 */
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

    public void post(String sign, String action, Object object) {
        post(new EventBean(sign, action, object));
    }

    public void register(Object subscriber) {
        // The check turns a repeated register into a no-op, because EventBus throws for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Whether the event is the action of the module sign. */
    public static boolean isEvent(EventBean event, String sign, String action) {
        // Gives false for a null event or for a differing sign or action. TextUtils.equals treats
        // two nulls as equal, so a null sign matches an event that has none.
        return event != null && android.text.TextUtils.equals(event.sign, sign) && android.text.TextUtils.equals(event.action, action);
    }
}
