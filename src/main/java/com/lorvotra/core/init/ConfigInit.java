/*
 * Loads the five asset JSON files in one init call and keeps the parsed results in static fields
 * for the getters. read returns the UTF-8 text of the named file under the config folder, or null
 * on an I/O error, and JsonUtil turns that text into beans. The theme and system configs always
 * end up non-null because of their defaults, while the main config and the publish list can stay
 * null. The page list is re-keyed by page_id into a new map that replaces the old one.
 */
package com.lorvotra.core.init;

import android.content.Context;

import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.config.ConfigSystem;
import com.lorvotra.core.config.ConfigTheme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 读入assets/xingxiu/下的配置：main.json（模块）、page.json（页面和组件）、publish.json（发布入口）、
 * theme.json（主题）、system.json（系统）
 */
public class ConfigInit {

    private static final String CONFIG_FOLDER = "xingxiu/";

    private static ConfigMain mConfigMain;
    /**
     * Starts empty, so lookups made before init find nothing instead of hitting null.
     */
    private static HashMap<String, ConfigComponent> mConfigPageMap = new HashMap<String, ConfigComponent>();
    private static List<ConfigPublish> mConfigPublishs;
    /**
     * Default instances let the getters return usable objects before init or when parsing fails; a
     * default ConfigTheme still produces the fallback colours.
     */
    private static ConfigTheme mConfigTheme = new ConfigTheme();
    private static ConfigSystem mConfigSystem = new ConfigSystem();

    public static void init(Context context) {
        mConfigMain = JsonUtil.parseBean(read(context, "main.json"), ConfigMain.class);
        List<ConfigComponent> pages = JsonUtil.parseList(read(context, "page.json"), ConfigComponent.class);
        HashMap<String, ConfigComponent> pageMap = new HashMap<String, ConfigComponent>();
        for (ConfigComponent page : pages) {
            // Pages that share a page_id overwrite one another, so the last one in page.json wins.
            pageMap.put(page.getPage_id(), page);
        }
        // Assigned only after the loop ends, so the previous map stays in place while the new one
        // is built.
        mConfigPageMap = pageMap;
        mConfigPublishs = JsonUtil.parseList(read(context, "publish.json"), ConfigPublish.class);
        ConfigTheme theme = JsonUtil.parseBean(read(context, "theme.json"), ConfigTheme.class);
        mConfigTheme = theme == null ? new ConfigTheme() : theme;
        ConfigSystem system = JsonUtil.parseBean(read(context, "system.json"), ConfigSystem.class);
        mConfigSystem = system == null ? new ConfigSystem() : system;
    }

    private static String read(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FOLDER + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the asset in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            DeBugLog.e("ConfigInit", "cannot read " + name + ": " + e);
            // Null marks a missing or unreadable file for the JSON parser.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static ConfigMain getmConfigMain() {
        return mConfigMain;
    }

    public static HashMap<String, ConfigComponent> getmConfigPageMap() {
        return mConfigPageMap;
    }

    public static List<ConfigPublish> getmConfigPublishs() {
        return mConfigPublishs;
    }

    public static ConfigTheme getmConfigTheme() {
        return mConfigTheme;
    }

    public static ConfigSystem getmConfigSystem() {
        return mConfigSystem;
    }
}
