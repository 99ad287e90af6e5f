/*
 * Models one preview notice: its cover, an optional cover video, title, description, time and
 * comments as strings, the publishing user as a nested XXUserBean, and two flags for the viewer's
 * reservation and follow state. It extends BaseBean, so any fields or behaviour defined there come
 * along as well.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 直播预告
 */
public class XXNoticesBean extends BaseBean implements Serializable {
    private String id;
    private String cover;
    private String cover_video;
    private String title;
    /**
     * Kept as an int and distinct from the boolean reserver flag; the two are set independently by
     * their own setters.
     */
    private int reservation;
    private String description;
    private String time;
    private String comments;
    /**
     * The nested user is stored by reference, and getUser returns null until a user is set, so
     * callers should check before reading it.
     */
    private XXUserBean user;
    private boolean reserver;
    private boolean is_following;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_video() {
        return cover_video;
    }

    public void setCover_video(String cover_video) {
        this.cover_video = cover_video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReservation() {
        return reservation;
    }

    public void setReservation(int reservation) {
        this.reservation = reservation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public XXUserBean getUser() {
        return user;
    }

    public void setUser(XXUserBean user) {
        this.user = user;
    }

    public boolean isReserver() {
        return reserver;
    }

    public void setReserver(boolean reserver) {
        this.reserver = reserver;
    }

    /**
     * This getter is named is_following while its setter is setIs_following, so code that pairs
     * accessors by the is/get and set prefixes will not match the two as one property.
     */
    public boolean is_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }
}
