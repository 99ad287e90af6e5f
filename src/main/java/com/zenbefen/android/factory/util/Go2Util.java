/*
 * Turns links and screen names into Intents. goTo accepts two link shapes: "sign#id" opens
 * ModuleActivity with that id, and "sign/Name?k=v" opens the named screen with the decoded pairs;
 * join writes the second shape and parseParams reads its query. Screen names are resolved by
 * reflection, with two names mapped to app screens. startActivity, used by goTo and the
 * named-screen launchers, copies the bundle into the "extra" extra together with the sign. The
 * login, bind and comment helpers open the app's own screens directly.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenbefen.android.factory.base.ModuleActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块的跳转。界面按名字找：名字 "ModXxx" 即 com.zenbefen.android.factory.ModXxxActivity，参数放在
 * intent 的 "extra" 里（带上 "sign"）。模块链接 "sign#" 或 "sign#id" 打开该模块的根界面（配置里的 root）。
 * join 把模块、界面名和参数连成 "sign/Name?k=v" 的链接。
 */
public class Go2Util {
    private static final String TAG = "Go2Util";
    /**
     * Prefix for screen names: "ModXxx" resolves to com.zenbefen.android.factory.ModXxxActivity.
     */
    private static final String PACKAGE = "com.zenbefen.android.factory.";

    public static String join(String sign, String className, Map<String, String> params) {
        // A null sign or name becomes empty. join("news","ModNewsDetail",{id:"7"}) gives
        // "news/ModNewsDetail?id=7". Keys are added as they are, only values go through
        // Uri.encode, and pairs follow the map's iteration order.
        StringBuilder sb = new StringBuilder(sign == null ? "" : sign).append("/").append(className == null ? "" : className);
        if (params != null) {
            String sep = "?";
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(e.getKey()).append("=").append(Uri.encode(e.getValue()));
                sep = "&";
            }
        }
        return sb.toString();
    }

    /** The k=v pairs of a link's query (or of a bare "k=v&k2=v2" text). */
    public static Map<String, String> parseParams(String link) {
        Map<String, String> map = new HashMap<>();
        if (Util.isEmpty(link)) {
            return map;
        }
        // Takes everything after the first "?"; with no "?", the whole text is treated as the
        // query.
        String query = link.contains("?") ? link.substring(link.indexOf('?') + 1) : link;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no "=" or with an empty key. Later duplicates overwrite
            // earlier ones, and only values are decoded, so "a=1&b&=2&a=3" gives {a:"3"}.
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /**
     * Opens outlink when given (a module link "sign#id", or a screen link made by join), else the
     * screen link; params of the link go into the bundle.
     */
    public static void goTo(Context context, String link, String outlink, String title, Bundle bundle) {
        // A non-empty outlink always wins over link.
        String target = !Util.isEmpty(outlink) ? outlink : link;
        if (Util.isEmpty(target)) {
            return;
        }
        // The whole target must be word characters (letters, digits, underscore) followed by "#".
        // "news#42" gives sign "news" and id "42"; "news#" gives id "".
        if (target.matches("^\\w+#.*")) {
            String sign = target.substring(0, target.indexOf('#'));
            // The bundle is copied, so the caller's bundle is not changed.
            Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
            args.putString("id", target.substring(target.indexOf('#') + 1));
            if (!Util.isEmpty(title)) {
                args.putString("title", title);
            }
            startActivity(context, ModuleActivity.class, sign, args, -1);
            return;
        }
        int slash = target.indexOf('/');
        // A target with no slash, or one starting with "http", is logged and dropped without
        // launching anything.
        if (slash < 0 || target.startsWith("http")) {
            Log.w(TAG, "no screen for link " + target);
            return;
        }
        String sign = target.substring(0, slash);
        String rest = target.substring(slash + 1);
        String name = rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest;
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        // Without a "?", an empty text is parsed; parsing rest itself would treat the screen name
        // as a query. Link pairs overwrite bundle entries with the same key.
        for (Map.Entry<String, String> e : parseParams(rest.contains("?") ? rest : "").entrySet()) {
            args.putString(e.getKey(), e.getValue());
        }
        // "news/" has an empty name and opens the module root; "news/ModNewsDetail?id=7" opens
        // ModNewsDetailActivity with id "7".
        if (Util.isEmpty(name)) {
            startActivity(context, ModuleActivity.class, sign, args, -1);
        } else {
            startDetailActivity(context, sign, name, null, args);
        }
    }

    public static void startDetailActivity(Context context, String sign, String name, String outlink, Bundle bundle) {
        // A request code of -1 means a plain start with no result.
        startDetailActivityForResult(context, sign, name, outlink, bundle, -1);
    }

    public static void startDetailActivityForResult(Context context, String sign, String name, String outlink, Bundle bundle, int requestCode) {
        Class<?> target;
        try {
            // two names the app holds as its own screens
            target = Class.forName("About".equals(name) ? "com.zenbefen.android.main.setting.AboutActivity"
                    : "ModUserCenterDefaultFavorite".equals(name) ? "com.zenbefen.android.main.favor.FavoriteActivity" : PACKAGE + name + "Activity");
        } catch (ClassNotFoundException e) {
            // An unknown name is logged and nothing is launched.
            Log.w(TAG, "no screen named " + name);
            return;
        }
        startActivity(context, target, sign, bundle, requestCode);
    }

    /** The share panel of the module's share style with the share data in bundle. */
    public static void goToXXShare(Context context, String sign, Bundle bundle) {
        goShareActivity(context, sign, bundle, null);
    }

    public static void goShareActivity(Context context, String sign, Bundle bundle, Bundle extra) {
        // Entries from extra are added after the bundle, so they replace bundle values with the
        // same key.
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        if (extra != null) {
            args.putAll(extra);
        }
        // Every share goes to the CompShareStyle9 screen.
        startDetailActivity(context, sign, "CompShareStyle9", null, args);
    }

    private static void startActivity(Context context, Class<?> target, String sign, Bundle bundle, int requestCode) {
        // "sign" is written last, so it overrides any "sign" already in the bundle.
        Bundle extra = bundle != null ? new Bundle(bundle) : new Bundle();
        extra.putString("sign", sign);
        Intent intent = new Intent(context, target);
        intent.putExtra("extra", extra);
        intent.putExtra("url", extra.getString("url")); // the app's AboutActivity reads it here
        // A result is requested only from an Activity with requestCode >= 0. Other cases start
        // plainly, and a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    /** As startDetailActivityForResult; with a fragment, the result comes back to the fragment. */
    public static void startDetailActivityForResult(Context context, android.support.v4.app.Fragment fragment, String sign,
                                                    String name, String outlink, Bundle bundle, int requestCode) {
        // Without a fragment, this falls back to the context-based launch.
        if (fragment == null) {
            startDetailActivityForResult(context, sign, name, outlink, bundle, requestCode);
            return;
        }
        try {
            Bundle extra = bundle != null ? new Bundle(bundle) : new Bundle();
            extra.putString("sign", sign);
            Intent intent = new Intent(context, Class.forName("About".equals(name) ? "com.zenbefen.android.main.setting.AboutActivity"
                    : "ModUserCenterDefaultFavorite".equals(name) ? "com.zenbefen.android.main.favor.FavoriteActivity" : PACKAGE + name + "Activity"));
            intent.putExtra("extra", extra);
            intent.putExtra("url", extra.getString("url")); // the app's AboutActivity reads it here
            // Starting through the fragment delivers the result to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            // An unknown name is logged and nothing is launched.
            Log.w(TAG, "no screen named " + name);
        }
    }

    /** The app's login screen; the module screen re-reads the login when it resumes. */
    public static void goLoginActivity(Context context, String sign) {
        // Passes null as the second argument to the app's login flow.
        com.zenbefen.android.factory.login.LoginUtil.getInstance(context).goLogin(sign, null);
    }

    /** The app's phone-bind screen, with the bundle's extras. */
    public static void goBindActivity(Context context, String sign, Bundle bundle) {
        Intent intent = new Intent(context, com.zenbefen.android.main.user.CheckPhoneActivity.class);
        // The bundle's extras are copied first, then IS_FROM_BIND is set to true.
        intent.putExtras(bundle).putExtra(com.zenbefen.android.main.user.CheckPhoneActivity.IS_FROM_BIND, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's comment list of a content: bundle cmid, app_uniqueid, mod_uniqueid, content_id. */
    public static void goToComment(Context context, String sign, boolean fullScreen, Bundle bundle) {
        Intent intent = new Intent(context, com.zenbefen.android.main.comment.CommentListActivity.class);
        // The bundle is read directly, so it must not be null; a missing key gives a null extra.
        intent.putExtra(com.zenbefen.android.main.comment.CommentListActivity.CMID, bundle.getString("cmid"));
        intent.putExtra(com.zenbefen.android.main.comment.CommentListActivity.APP_ID, bundle.getString("app_uniqueid"));
        intent.putExtra(com.zenbefen.android.main.comment.CommentListActivity.MOD_ID, bundle.getString("mod_uniqueid"));
        intent.putExtra(com.zenbefen.android.main.comment.CommentListActivity.ID, bundle.getString("content_id"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The module's capture screen, which then opens editName; the app has no capture screen, so this only logs. */
    public static void goCamera(Context context, String sign, int maxPictures, int minSeconds, int maxSeconds,
                                boolean picture, boolean video, boolean audio, int position, boolean single,
                                String editName, boolean crop, boolean upload) {
        // Only logs, whatever arguments are passed.
        Log.w(TAG, "no capture screen for " + sign + "/" + editName);
    }
}
