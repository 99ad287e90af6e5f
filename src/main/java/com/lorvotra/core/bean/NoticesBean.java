/*
 * Holds a live-show notice as plain properties with getters and setters: id, title, description,
 * time, cover, the host as a UserBean, and its reservation state and flags.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 直播预告
 */
public class NoticesBean implements Serializable {

    private String id;
    private String title;
    private String description;
    /**
     * Stored as an unparsed string.
     */
    private String time;
    private String cover;
    /**
     * Under Java serialization, UserBean must also be serializable for this bean to serialize.
     */
    private UserBean user;
    /**
     * A string kept next to the boolean reserver; both are stored as given, and nothing here links
     * them.
     */
    private String reservation;
    /**
     * Booleans in this bean are false when never set.
     */
    private boolean reserver;
    private boolean person;
    private boolean on_live;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getReservation() {
        return reservation;
    }

    public void setReservation(String reservation) {
        this.reservation = reservation;
    }

    public boolean isReserver() {
        return reserver;
    }

    public void setReserver(boolean reserver) {
        this.reserver = reserver;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }

    /**
     * The getter and setter keep the field's underscore, as in isOn_live, so name-based property
     * mapping sees on_live.
     */
    public boolean isOn_live() {
        return on_live;
    }

    public void setOn_live(boolean on_live) {
        this.on_live = on_live;
    }
}
