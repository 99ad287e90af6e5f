package com.lorvotra.core.listener;

/**
 * 组件的回调
 */
public class ComponentListener {

    /** 组件里的一项的信息 */
    public interface ComponentItemInfoListner {
    }
}
