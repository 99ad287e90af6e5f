/*
 * Serializable member profile with avatar, member name and a vip string, plus an ArrayList of
 * TollVodBean options; ArrayList is serializable, so the whole bean serializes as its items do.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 付费点播的会员信息和可选的套餐（或节目）
 */
public class TollVodVipBean implements Serializable {
    private String avatar;
    private String member_name;
    /**
     * vip is text, so any membership check compares strings.
     */
    private String vip;
    private ArrayList<TollVodBean> tollVodBeanList;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this bean; null until set.
     */
    public ArrayList<TollVodBean> getTollVodBeanList() {
        return tollVodBeanList;
    }

    public void setTollVodBeanList(ArrayList<TollVodBean> tollVodBeanList) {
        this.tollVodBeanList = tollVodBeanList;
    }
}
