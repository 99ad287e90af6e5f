/*
 * Tree node read from page.json: a top-level entry is a page that ConfigInit keys by page_id, and
 * its components list holds nested nodes of the same type, each with its own api and params for
 * fetching data. All fields are plain values filled by JSON parsing, so components and params stay
 * null when the JSON leaves them out.
 */
package com.lorvotra.core.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 页面配置的一项：页面或其中的组件（name为组件名，api和params为取数据的接口）
 */
public class ConfigComponent implements Serializable {

    private String page_id;
    private String name;
    private String type;
    private String title;
    private String api;
    private Map<String, String> params;
    /**
     * Recursive, because children may have children of their own, so code that walks the tree must
     * handle any depth and a null list.
     */
    private List<ConfigComponent> components;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<ConfigComponent> getComponents() {
        return components;
    }

    public void setComponents(List<ConfigComponent> components) {
        this.components = components;
    }
}
