/*
 * Callback fired by a promotion view after it hides itself on close.
 */
package com.zenbefen.android.factory.comp.interfaces;

public interface OnCloseListener {
    void onClose();
}
