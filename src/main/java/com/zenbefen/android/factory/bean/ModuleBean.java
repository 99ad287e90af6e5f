/*
 * Serializable record of one module entry, with every field a String behind a plain getter and
 * setter. Nothing is validated or converted, so any field is null until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 模块（栏目）
 */
public class ModuleBean implements Serializable {
    private String name;
    private String icon;
    /**
     * module_id and outlink are stored side by side; this class does not choose between them.
     */
    private String module_id;
    private String outlink;
    /**
     * is_space is a string, not a boolean, so any check on it compares text.
     */
    private String is_space;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIs_space() {
        return is_space;
    }

    public void setIs_space(String is_space) {
        this.is_space = is_space;
    }
}
