/*
 * One bottom tab from main.json: page links to an entry in ConfigInit's page map by page_id, and
 * the title and IconBean describe the tab itself. IconBean has getters only, and nothing in it
 * changes normal or select after construction.
 */
package com.lorvotra.core.config;

import java.io.Serializable;

/**
 * 主界面的一个模块（底部标签），page为页面配置的page_id
 */
public class ModulesBean implements Serializable {

    private String page;
    private String title;
    private IconBean icon;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    /** 图标：普通与选中状态的mipmap名 */
    public static class IconBean implements Serializable {

        private String normal;
        private String select;

        public String getNormal() {
            return normal;
        }

        public String getSelect() {
            return select;
        }
    }

}
