/*
 * Publish entry read from publish.json and kept in a list by ConfigInit; its icon reuses
 * ModulesBean.IconBean, so normal and selected icon names follow the same format as the module
 * tabs.
 */
package com.lorvotra.core.config;

import java.io.Serializable;

/**
 * 发布入口：target为XingXiuController登记的发布动作
 */
public class ConfigPublish implements Serializable {

    private String title;
    private String target;
    private ModulesBean.IconBean icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public ModulesBean.IconBean getIcon() {
        return icon;
    }

    public void setIcon(ModulesBean.IconBean icon) {
        this.icon = icon;
    }
}
