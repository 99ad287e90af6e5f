/*
 * One-method callback that a module's root screen uses to go back.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 模块根界面的返回
 */
public interface ModuleBackEvent {
    void goBack();
}
