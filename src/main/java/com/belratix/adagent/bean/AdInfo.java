/*
 * Holds the fourteen string fields of one ad, each with a plain getter and setter and no checks or
 * conversions.
 */
package com.belratix.adagent.bean;

/**
 * 广告信息. Fields start as "" rather than null, so a default ad's click report still carries every key.
 */
public class AdInfo {
    /**
     * Every field, the ids included, is a String, and nothing in this class parses or validates
     * them.
     */
    private String title = "";
    private String owner = "";
    private String linkUrl = "";
    private String ad_id = "";
    private String order_id = "";
    private String material_id = "";
    private String ad_type = "";
    private String is_default = "";
    private String group_id = "";
    private String plan_id = "";
    private String originality_id = "";
    private String media_id = "";
    private String platform_type = "";
    private String code_type = "";

    public String getTitle() {
        return title;
    }

    /**
     * Setters store whatever they are given, null included, so the empty-string default holds only
     * until a setter is called.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getIs_default() {
        return is_default;
    }

    /**
     * is_default is free text like the rest; nothing in this class compares it or gives its value
     * a meaning.
     */
    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getOriginality_id() {
        return originality_id;
    }

    public void setOriginality_id(String originality_id) {
        this.originality_id = originality_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public String getCode_type() {
        return code_type;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }
}
