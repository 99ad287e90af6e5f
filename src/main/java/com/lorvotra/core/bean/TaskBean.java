/*
 * Plain serializable data holder whose getters and setters store and return three fields
 * unchecked, so a null slug or name passes through as is.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 任务：slug标识任务，enabled为可领取
 */
public class TaskBean implements Serializable {

    private String slug;
    private String name;
    /**
     * Defaults to false, so a task built without setEnabled counts as not available.
     */
    private boolean enabled;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
