/*
 * Callback contract delivering either a response module string or a follow flag.
 */
package com.lorvotra.core.listener;

public interface OnObjectInfoDialogListener
{
    void onResponse(String responseModule);

    void onFollow(boolean isFollow);
}
