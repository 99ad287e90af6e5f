/*
 * Loads the JSON config from assets into static flat string maps and serves typed reads from them.
 * init substitutes {host} in the raw text, parses it, flattens each section into slash-joined
 * keys, and builds one flat map per module sign. getModuleData calls init before every lookup, so
 * the file is read again only when the API host changes. The getMulti* readers, getUrl and
 * readModuleSolidify work on these maps or any map passed in, and fall back to a default when a
 * value is missing or does not parse.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.factory.constants.ModXingXiuApi;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块的配置：全局配置（config_map）、全局接口（api_map）、基础设置（baseset_map）和各模块（按 sign）的数据，
 * 读自 assets/factory/config.json。嵌套的键用 "/" 连起来，如 "attrs/navBarBackground"；
 * 值里的 {host} 换成应用接口地址（Variable.API_HOST）的主机和端口。
 */
public class ConfigureUtils {
    /**
     * init replaces these maps rather than filling them, so a caller that kept a reference to an
     * earlier map keeps the old contents.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static Map<String, String> baseset_map = new HashMap<>();
    /**
     * Each per-sign map also carries its own sign under the key "sign".
     */
    private static Map<String, Map<String, String>> modules = new HashMap<>();
    /**
     * Host used for the last load; it stays null until the first load.
     */
    private static String loadedHost;

    /** Reads the config once for the current API host, and again when the host changes. */
    public static synchronized void init(Context context) {
        String apiHost = com.zenbefen.android.base.variable.Variable.API_HOST;
        // A null host never matches, so while no host is set, every call reads the file again.
        if (apiHost != null && apiHost.equals(loadedHost)) {
            return;
        }
        // The host is recorded before the read, so a load that fails is not retried for the same
        // host.
        loadedHost = apiHost;
        String host = apiHost == null ? "" : apiHost.replaceFirst("^[a-z]+://", "");
        try {
            InputStream in = context.getAssets().open("factory/config.json");
            // The whole asset is read into one buffer whose size comes from available().
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            // Substitution runs on the raw text before parsing, so every {host} is replaced, in
            // keys as well as in values.
            JSONObject root = new JSONObject(new String(bytes, "UTF-8").replace("{host}", host));
            // A missing section gives an empty map, because flatten returns early on null.
            config_map = flatten(root.optJSONObject("config_map"));
            api_map = flatten(root.optJSONObject("api_map"));
            baseset_map = flatten(root.optJSONObject("baseset_map"));
            // When there is no "modules" object, mods is null and the exception is caught below.
            // By then the three section maps have already been replaced and modules is left empty.
            modules = new HashMap<>();
            JSONObject mods = root.optJSONObject("modules");
            Iterator<String> signs = mods.keys();
            while (signs.hasNext()) {
                String sign = signs.next();
                Map<String, String> data = flatten(mods.getJSONObject(sign));
                // "sign" is written after flattening, so it overrides any "sign" key in the
                // module's own data.
                data.put("sign", sign);
                modules.put(sign, data);
            }
        } catch (Exception e) {
            // Failures are only logged, and the maps keep whatever was assigned before the
            // failure.
            e.printStackTrace();
        }
        // The API helper is initialised even when loading failed.
        ModXingXiuApi.getInstance().init(context);
    }

    private static Map<String, String> flatten(JSONObject obj) {
        Map<String, String> map = new HashMap<>();
        flatten(obj, "", map);
        return map;
    }

    /**
     * Nested objects recurse with "key/" added to the prefix, so {"attrs":{"nav":{"bg":"#fff"}}}
     * becomes "attrs/nav/bg" = "#fff". Arrays and scalars are stored through String.valueOf, which
     * makes an array its JSON text and JSON null the text "null".
     */
    private static void flatten(JSONObject obj, String prefix, Map<String, String> map) {
        if (obj == null) {
            return;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            if (value instanceof JSONObject) {
                flatten((JSONObject) value, prefix + key + "/", map);
            } else {
                map.put(prefix + key, String.valueOf(value));
            }
        }
    }

    /** The module's data for sign; an empty map for a sign the config doesn't name. */
    public static Map<String, String> getModuleData(String sign) {
        // Loads the config on first use, and again after a host change, with the application
        // context.
        init(BaseApplication.getInstance());
        Map<String, String> data = sign == null ? null : modules.get(sign);
        // An unknown sign gets a fresh map that is not stored, so anything written into it is
        // lost.
        return data != null ? data : new HashMap<String, String>();
    }

    /** The module's interfaces: its "api/..." entries without the prefix. */
    public static Map<String, String> getApiData(Map<String, String> module_data) {
        // Strips the four-character prefix, so "api/list" is stored as "list"; keys without the
        // prefix are skipped.
        Map<String, String> api = new HashMap<>();
        for (Map.Entry<String, String> e : module_data.entrySet()) {
            if (e.getKey().startsWith("api/")) {
                api.put(e.getKey().substring(4), e.getValue());
            }
        }
        return api;
    }

    /**
     * A null map, a missing key and a value that Util.isEmpty rejects all give the default.
     */
    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        return Util.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiNum(Map<String, String> map, String key, int defaultValue) {
        try {
            // The value is parsed as a float and then truncated, so "12.7" gives 12 and "-3.9"
            // gives -3. A missing value reaches parseFloat as null, which throws, so the default
            // is returned.
            return (int) Float.parseFloat(getMultiValue(map, key, null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getMultiFloatNum(Map<String, String> map, String key, float defaultValue) {
        try {
            return Float.parseFloat(getMultiValue(map, key, null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** A colour written "#rrggbb", "#aarrggbb" or "0x…" (six digits are opaque); 0 when none parses. */
    public static int getMultiColor(Map<String, String> map, String key, String defaultValue) {
        // The default text goes through the same parsing below; when both the value and the
        // default are empty, the result is 0.
        String value = getMultiValue(map, key, defaultValue);
        if (Util.isEmpty(value)) {
            return 0;
        }
        try {
            if (value.startsWith("0x")) {
                String hex = value.substring(2);
                // Hex of six digits or fewer is padded on the left with zeros and given alpha ff,
                // so "0xabc" becomes "ff000abc". Longer hex is parsed as it stands, and the cast
                // to int keeps the low 32 bits.
                return (int) Long.parseLong(hex.length() <= 6 ? "ff" + String.format("%6s", hex).replace(' ', '0') : hex, 16);
            }
            // Any text that Color.parseColor rejects ends in the catch below and gives 0, which is
            // a fully transparent colour.
            return Color.parseColor(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Puts the app's loading indicator, centred, into the request layout. */
    public static void getLoadingGifView(Context context, LinearLayout requestLayout) {
        // The layout is cleared first, so repeated calls leave a single indicator.
        requestLayout.removeAllViews();
        requestLayout.setGravity(Gravity.CENTER);
        requestLayout.addView(new ProgressBar(context));
    }

    /** Whether the module stands in the "more" menu rather than in the tab bar; the config has no such menu. */
    public static boolean isMoreModule(String sign) {
        // Returns false for every sign.
        return false;
    }

    /** The full URL of an interface key of the map, with the params appended as a query. */
    public static String getUrl(Map<String, String> map, String key) {
        return getUrl(map, key, null);
    }

    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        // An unknown key gives "", so the result is then only the query.
        String url = getMultiValue(map, key, "");
        if (params != null) {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The first parameter gets "?" unless the URL already has one. Keys are appended
                // as they are, and values are URL-encoded as UTF-8. For example, "list?page=1"
                // with {size:"10"} gives "list?page=1&size=10". Parameter order follows the map's
                // iteration order.
                sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(e.getKey()).append("=").append(encodeQueryValue(e.getValue()));
            }
            url = sb.toString();
        }
        return url;
    }

    private static String encodeQueryValue(String value) {
        // A null value becomes the text "null".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
    /** The module's "solidify" list (settings rows it shows), written as a JSON array or "a,b,c". */
    public static java.util.List<String> readModuleSolidify(Map<String, String> module_data) {
        java.util.List<String> list = new java.util.ArrayList<>();
        String value = getMultiValue(module_data, "solidify", "");
        try {
            // The value is tried as a JSON array first. Any other text, including "", falls back
            // to a comma split in which blank items are dropped, so "a, b,,c" gives [a, b, c] and
            // "" gives an empty list.
            org.json.JSONArray array = new org.json.JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
