/*
 * Keeps one process-wide list of open activities: addActivity appends, removeActivity drops, and
 * exitActivitys finishes each listed activity not already finishing, then empties the list. The
 * first activity added also fixes the application context that getApp returns, which Res relies
 * on.
 */
package cn.zenbefen.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 星秀界面的栈：BaseActivity创建时加入、销毁时移出，exitActivitys全部关闭
 */
public class BaseApplication {

    private static BaseApplication sInstance;
    private static Context sApp;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized BaseApplication getInstance() {
        if (sInstance == null) {
            sInstance = new BaseApplication();
        }
        return sInstance;
    }

    /** 最先加入的界面所在的应用 */
    public static Context getApp() {
        return sApp;
    }

    public void addActivity(Activity activity) {
        if (sApp == null) {
            sApp = activity.getApplicationContext();
        }
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void exitActivitys() {
        // Loops over a copy so removals made while finishing cannot disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
