package com.zenbefen.android.factory.constants;

/**
 * 进程内只初始化一次的标记: set once the SDK and its share callback are initialised.
 */
public class AppSingleton {
    private static final AppSingleton instance = new AppSingleton();
    private boolean set;

    public static AppSingleton getInstance() {
        return instance;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
