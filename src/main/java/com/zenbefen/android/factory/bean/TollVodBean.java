/*
 * Serializable record shared by three kinds of paid on-demand data, so one instance fills only the
 * fields its source provides and leaves the rest null. Every field is a String behind a plain
 * getter and setter, including prices, durations and the is_open flag, and no field is checked or
 * converted here.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 付费点播的套餐、可购买的节目或已购的订单
 */
public class TollVodBean implements Serializable {
    private String id;
    private String title;
    private String create_time;
    /**
     * duration and validity_period are raw text; this class fixes no unit or format, so format
     * them where they are shown.
     */
    private String duration;
    private String validity_period;
    /**
     * fee and pre_fee are strings, so comparing or summing prices needs a numeric parse first, and
     * a null or non-numeric value fails there rather than here.
     */
    private String fee;
    /**
     * is_open is a string flag with no boolean form, so test it by its text.
     */
    private String is_open;
    private String logo;
    private String pre_fee;
    /**
     * oid is a separate field from id; nothing here links them or fills one from the other.
     */
    private String oid;
    /**
     * app_uniqueid and mod_uniqueid are passed through unchanged, like module_id and
     * content_fromid below.
     */
    private String app_uniqueid;
    private String mod_uniqueid;
    private String index_pic;
    private String content_rid;
    private String module_id;
    private String content_fromid;
    /**
     * outlink is only stored; this class does not decide whether it takes precedence over the ids
     * above.
     */
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public void setPre_fee(String pre_fee) {
        this.pre_fee = pre_fee;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(String index_pic) {
        this.index_pic = index_pic;
    }

    public String getContent_rid() {
        return content_rid;
    }

    public void setContent_rid(String content_rid) {
        this.content_rid = content_rid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
