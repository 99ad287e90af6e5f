/*
 * Gathers an applicant's details as strings plus a list of attachments, set and read through plain
 * accessors.
 */
package com.zenbefen.android.factory.bean;

import com.alibaba.fastjson.JSONArray;
import java.io.Serializable;

/**
 * 申请直播权限的资料
 */
public class XXLiveRightBean implements Serializable {
    private String realname;
    private String phone;
    private String idnum;
    private String reason;
    /**
     * Attachments stay a raw fastjson JSONArray rather than a typed list, so readers must cast or
     * convert each element themselves; the array is kept by reference.
     */
    private JSONArray attachments;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public JSONArray getAttachments() {
        return attachments;
    }

    public void setAttachments(JSONArray attachments) {
        this.attachments = attachments;
    }
}
