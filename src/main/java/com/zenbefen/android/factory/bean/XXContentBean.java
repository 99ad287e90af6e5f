/*
 * Serializable record for one live or replay item, extending BaseBean so it fits lists typed on
 * that base. It mixes strings with typed fields: duration, income and room_id are ints and
 * source_config is a boolean, all reading 0 or false when unset. It holds an XXUserBean and an
 * XXVideoBean by reference, so serializing the whole bean also needs those two types to be
 * serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 直播或回放内容
 */
public class XXContentBean extends BaseBean implements Serializable {
    private String id;
    private String title;
    private String type;
    private String cover;
    private String screen_mode;
    private String create_time;
    /**
     * int, so an item without a duration reads 0, the same as a zero-length one.
     */
    private int duration;
    /**
     * audience_num is a string while income is an int, so only income supports arithmetic without
     * a parse.
     */
    private String audience_num;
    private int income;
    /**
     * Reads 0 when unset, which cannot be told apart from a real room 0; group_id, by contrast, is
     * a string.
     */
    private int room_id;
    private String group_id;
    /**
     * Reads false until set.
     */
    private boolean source_config;
    /**
     * stream_url, push_md5 and live_url are three separate strings; none is built from another
     * here, so each must be filled on its own.
     */
    private String stream_url;
    private String push_md5;
    private String live_url;
    /**
     * user and video start null, and their getters return the same objects, so a caller's change
     * to them shows up in this bean.
     */
    private XXUserBean user;
    private XXVideoBean video;
    /**
     * is_following is a string, not a boolean, so check it by its text value.
     */
    private String is_following;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScreen_mode() {
        return screen_mode;
    }

    public void setScreen_mode(String screen_mode) {
        this.screen_mode = screen_mode;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public boolean isSource_config() {
        return source_config;
    }

    public void setSource_config(boolean source_config) {
        this.source_config = source_config;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getPush_md5() {
        return push_md5;
    }

    public void setPush_md5(String push_md5) {
        this.push_md5 = push_md5;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public XXUserBean getUser() {
        return user;
    }

    public void setUser(XXUserBean user) {
        this.user = user;
    }

    public XXVideoBean getVideo() {
        return video;
    }

    public void setVideo(XXVideoBean video) {
        this.video = video;
    }

    public String getIs_following() {
        return is_following;
    }

    public void setIs_following(String is_following) {
        this.is_following = is_following;
    }
}
