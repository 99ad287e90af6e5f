/*
 * String keys and values shared by the promotion code: the intent extra for the web link, the two
 * entry display styles, the two click behaviours and the calling scenes.
 */
package com.zenbefen.android.factory.comp.constrant;

public class Constrants {
    public static final String KEY_ALERT_LINK = "key_alert_link";

    public static final String ENTRY_SHOW_TYPE_INSCREEN = "in_screen";// 入场活动推广的展示类型：弹框式
    public static final String ENTRY_SHOW_TYPE_SUSPENSION = "suspension";// 入场活动推广的展示类型：浮窗式

    public static final String SHOW_TYPE_ALERT = "alert";// 活动推广中的跳转方式：内嵌app
    public static final String SHOW_TYPE_JUMP = "jump";// 活动推广中的跳转方式：跳转到原生
    public enum SCENE {launch, hotlive,news,vod,live,tuji,special}// 调用场景

}
