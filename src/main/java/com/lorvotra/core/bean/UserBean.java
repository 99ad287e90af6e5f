/*
 * Serializable profile of one user, stored field for field: identity and display fields, follow
 * and live-streaming flags, counters kept as strings, and a nested CoinBean holding the balance as
 * an int. UserManager reads id, nick_name, avatar and im_token to register the engine, and it
 * rewrites coin and receive_coin in place when money changes locally. No accessor validates or
 * copies anything; every setter replaces the stored reference directly.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class UserBean implements Serializable {

    private String id;
    private String username;
    /**
     * Display name that UserManager hands to the engine as the user's name; username is used
     * instead as the upload file-name prefix, with id as its fallback.
     */
    private String nick_name;
    private String avatar;
    private String cover;
    private String sign;
    /**
     * Raw int with a default of 0; no mapping of its values is defined here.
     */
    private int sex;
    private String birthday;
    private String location;
    private int grade;
    private boolean following;
    /**
     * Follower and following counts are kept as strings, so callers must parse them, and no
     * numeric check is made here.
     */
    private String followers;
    private String followings;
    private String zhubo_number;
    private boolean live_right;
    private boolean forbid_living;
    private String live_records;
    /**
     * present_coin and receive_coin are strings too; UserManager parses receive_coin with
     * Integer.parseInt and treats a null or non-numeric value as 0 before adding charm to it.
     */
    private String present_coin;
    private String receive_coin;
    /**
     * Balance wrapper that may be null until set; UserManager then reports a balance of 0 and
     * creates a fresh CoinBean on the first local change.
     */
    private CoinBean coin;
    private String mobile;
    /**
     * Token that UserManager.loginedUser passes to the engine when it registers the user.
     */
    private String im_token;
    /**
     * key, salt and secret are stored and returned exactly as given; this class does no hashing or
     * encoding.
     */
    private String key;
    private String salt;
    private String secret;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getFollowings() {
        return followings;
    }

    public void setFollowings(String followings) {
        this.followings = followings;
    }

    /** IM登录令牌 */
    public String getIm_token() {
        return im_token;
    }

    public String getZhubo_number() {
        return zhubo_number;
    }

    public void setZhubo_number(String zhubo_number) {
        this.zhubo_number = zhubo_number;
    }

    public boolean isLive_right() {
        return live_right;
    }

    public void setLive_right(boolean live_right) {
        this.live_right = live_right;
    }

    public boolean isForbid_living() {
        return forbid_living;
    }

    public void setForbid_living(boolean forbid_living) {
        this.forbid_living = forbid_living;
    }

    public String getLive_records() {
        return live_records;
    }

    public void setLive_records(String live_records) {
        this.live_records = live_records;
    }

    public String getPresent_coin() {
        return present_coin;
    }

    public void setPresent_coin(String present_coin) {
        this.present_coin = present_coin;
    }

    public String getReceive_coin() {
        return receive_coin;
    }

    public void setReceive_coin(String receive_coin) {
        this.receive_coin = receive_coin;
    }

    public CoinBean getCoin() {
        return coin;
    }

    public void setCoin(CoinBean coin) {
        this.coin = coin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /** 账户余额 */
    public static class CoinBean implements Serializable {

        /**
         * Plain int that UserManager adjusts by signed amounts with no lower bound, so spending
         * more than the balance leaves it negative.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
