/*
 * Both methods are empty, so a subclass overrides only the one that suits its clicks.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 列表项的点击：按位置，或按项的数据；使用者覆盖其中需要的一个
 */
public class OnItemClickListener {
    public void setOnItemClickListener(int position) {
    }

    public void setOnItemClickListener(Object object) {
    }
}
