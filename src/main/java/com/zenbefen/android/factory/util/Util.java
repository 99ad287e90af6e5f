/*
 * Static helpers shared across the module, most of them thin pass-throughs to BaseUtil or
 * BaseApplication for strings, versions, connectivity and soft input. The cache pair find and save
 * keys rows of the app database by a string id; save calls find first and deletes any old row
 * before inserting the new one. getNetState classifies the active connection, and isWifiActive
 * builds on it. Two static fields carry state between calls: the lazily created main-thread
 * Handler and the time of the last tap checked by isFastDoubleClick.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块的常用方法
 */
public class Util {

    /** 网络状态 */
    public enum NetState {
        /**
         * getNetState gives OffLine when nothing is connected, WIFI for any connected network that
         * is not mobile, and G2, G3 or G4 for mobile subtypes.
         */
        OffLine, WIFI, G2, G3, G4
    }

    /**
     * Created on the first getHandler call and then shared by every later caller.
     */
    private static Handler handler;

    public static boolean isEmpty(String s) {
        return BaseUtil.isEmpty(s);
    }

    public static boolean isConnected() {
        return BaseUtil.isConnected();
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, so 5 px, where plain truncation would give 4.
     */
    public static int dip2px(float dip) {
        return (int) (dip * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Despite its name, this returns pixels, exactly as dip2px does; ViewBackGroundUtil relies on
     * it to size corners and strokes in pixels.
     */
    public static int toDip(float dip) {
        return dip2px(dip);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The context is not read. Runnables posted to the returned handler run on the main thread.
     */
    public static Handler getHandler(Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void hideSoftInput(View view) {
        BaseUtil.hideSoftInput(view);
    }

    public static FinalDb getFinalDb() {
        // The app's own database, where the app's screens keep their caches too.
        return FinalDb.create(BaseApplication.getInstance(), com.zenbefen.android.base.variable.Variable.DATABASE_NAME,
                com.zenbefen.android.base.variable.Variable.IS_DEBUG, com.zenbefen.android.base.variable.Variable.DATABASE_VERSION, null);
    }

    /** The cached row (DBListBean or DBDetailBean) saved under key, the request URL; null when none. */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String key) {
        // A null database or key gives "no row" without querying.
        if (fdb == null || key == null) {
            return null;
        }
        try {
            // Any exception from the lookup is reported as a missing row, so callers only have to
            // check for null.
            return fdb.findById(key, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves data under key in the cache table of clazz, replacing the row that was there. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String key) {
        if (fdb == null || key == null) {
            return;
        }
        try {
            // The old row is deleted first so that the insert below does not clash with an
            // existing row under the same id.
            Object old = find(fdb, clazz, key);
            if (old != null) {
                fdb.delete(old);
            }
            // clazz needs an accessible no-argument constructor; if instantiation fails, the catch
            // below only prints the trace and nothing is saved.
            Object bean = clazz.newInstance();
            // The save time is stored as epoch milliseconds in text form.
            String time = String.valueOf(System.currentTimeMillis());
            if (bean instanceof com.zenbefen.android.base.bean.DBDetailBean) {
                com.zenbefen.android.base.bean.DBDetailBean detail = (com.zenbefen.android.base.bean.DBDetailBean) bean;
                detail.setId(key);
                detail.setData(data);
                detail.setSave_time(time);
            } else {
                // Any class that is not a DBDetailBean is cast to DBListBean; for any other class
                // the ClassCastException is caught below and nothing is saved.
                com.zenbefen.android.base.bean.DBListBean list = (com.zenbefen.android.base.bean.DBListBean) bean;
                list.setId(key);
                list.setData(data);
                list.setSave_time(time);
            }
            fdb.save(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NetState getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network end up as OffLine.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.OffLine;
        }
        // Ethernet or any other connected type that is not mobile is reported as WIFI too.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.WIFI;
        }
        // LTE maps to G4 and GPRS, EDGE or CDMA to G2; every other subtype, including UMTS, HSPA
        // and unknown values, falls to G3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.G4;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetState.G2;
            default:
                return NetState.G3;
        }
    }

    /** The query the room socket is opened with: which app and device is asking. */
    public static Map<String, String> getSocketRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", Variable.API_KEY);
        headers.put("client_type", "android");
        headers.put("version", BaseUtil.getVersionName(context));
        return headers;
    }

    public static String urlsafeBase64(String s) {
        // getBytes uses the platform default charset; URL_SAFE writes '-' and '_' in place of '+'
        // and '/', and NO_WRAP keeps the result on one line.
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
    /**
     * Shared by every isFastDoubleClick call across the app, so a tap on one view counts against a
     * tap on another.
     */
    private static long lastClickTime;

    public static void setText(android.widget.TextView view, String text) {
        if (view != null) {
            // A null text clears the view instead of showing "null".
            view.setText(text == null ? "" : text);
        }
    }

    public static boolean isServiceRunning(String className) {
        return BaseUtil.isServiceRunning(className);
    }

    public static boolean isWifiActive(Context context) {
        return getNetState(context) == NetState.WIFI;
    }

    /** A time in milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String generateTime(long millis) {
        // Integer division drops the leftover milliseconds: 3725000 ms gives 3725 s, so h=1, m=2,
        // s=5 and "01:02:05"; 65000 ms gives "01:05". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }

    /** A second tap within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        // Uptime is not affected by wall-clock changes, so the 500 ms gap can't go negative or
        // jump.
        long now = android.os.SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated on every call, including fast ones, so each tap in a steady chain less than 500
        // ms apart reports true after the first.
        lastClickTime = now;
        return fast;
    }

    public static int getVersionCode(Context context) {
        return BaseUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return BaseUtil.getVersionName(context);
    }

    public static String getDebug() {
        return BaseUtil.getDebug();
    }

    /** The folder generated pictures are saved in, with a trailing "/". */
    public static String getPicSavePath() {
        java.io.File dir = new java.io.File(BaseApplication.getInstance().getExternalFilesDir(null), "pictures");
        // mkdirs also creates missing parents and does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        // A null or empty url is passed back unchanged and never reaches BaseUtil.
        return isEmpty(url) ? url : BaseUtil.getImageUrlByWidthHeight(url, width, height);
    }

    /** The payment service (BeeCloud) needs no set-up here: its stand-in answers every payment unpaid. */
    public static void registerBeeCloud(Object config) {
    }
}
