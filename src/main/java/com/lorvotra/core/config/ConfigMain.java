/*
 * Parsed form of main.json holding the ordered module list, which stays null when the JSON has no
 * modules.
 */
package com.lorvotra.core.config;

import java.io.Serializable;
import java.util.List;

/**
 * 主界面配置
 */
public class ConfigMain implements Serializable {

    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }
}
