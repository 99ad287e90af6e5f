/*
 * Settings from system.json: XXApplication.init passes a non-empty api_host to Rest.setApiHost and
 * a non-empty upload_host to Conf.UP_HOST, so an empty or missing value leaves those targets
 * unchanged.
 */
package com.lorvotra.core.config;

import java.io.Serializable;

/**
 * 系统配置：type为个人页内容的类型，api_host为接口地址，upload_host为图片上传地址
 */
public class ConfigSystem implements Serializable {

    private String type;
    private String api_host;
    private String upload_host;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApi_host() {
        return api_host;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }

    public String getUpload_host() {
        return upload_host;
    }

    public void setUpload_host(String upload_host) {
        this.upload_host = upload_host;
    }
}
