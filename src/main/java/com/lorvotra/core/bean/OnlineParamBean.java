/*
 * Holds the online parameters: a nested module of switches, a last-modify mark and an icon. toJson
 * turns the whole bean into a JSON string through JsonUtil.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 在线参数：功能开关等
 */
public class OnlineParamBean implements Serializable {

    /**
     * The nested switches, which stay null until set.
     */
    private ModuleBean module;
    private String last_modify;
    private String icon;

    public ModuleBean getModule() {
        return module;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** 功能开关 */
    public static class ModuleBean implements Serializable {

        /**
         * False when never set, so pay and gift start off.
         */
        private boolean pay;
        private boolean gift;
        private String title;

        public boolean isPay() {
            return pay;
        }

        public boolean isGift() {
            return gift;
        }

        public String getTitle() {
            return title;
        }
    }

    public String toJson() {
        return cn.zenbefen.utils.json.JsonUtil.toJson(this);
    }
}
