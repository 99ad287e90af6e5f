/*
 * Declares a single no-argument onBack callback for fragment back handling.
 */
package cn.zenbefen.xingxiu.main.callback;

/**
 * @description Fragment-Back回退监听
 */
public interface OnFragmentBackListener {
    void onBack();
}
