/*
 * Holds a user's id, name and portrait and carries them through an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: id, name, portrait.
 */
package com.zenbefen.android.library.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.library.im.util.ParcelUtils;

public class HGWsUserInfo implements Parcelable {
    private String id;
    private String name;
    private String portrait;

    private static final String CUSTOM_USER_DEFAULT = "游客";

    public HGWsUserInfo() {

    }

    public HGWsUserInfo(Parcel source) {
        setUserId(ParcelUtils.readFromParcel(source));
        setName(ParcelUtils.readFromParcel(source));
        setPortrait(ParcelUtils.readFromParcel(source));
    }
    
    /**
     * An empty or null id throws NullPointerException; name and portrait may be null.
     */
    public HGWsUserInfo(String userId, String userName, String userPortrait) {
        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("userId is null");
        }

        this.id = userId;
        this.name = userName;
        this.portrait = userPortrait;
    }

    /**
     * False for an empty id or the value "-1".
     */
    public boolean isUserIdValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.equals(id, "-1") ? true : false;
    }

    public String getUserId() {
        return id;
    }
    
    public void setUserId(String userId) {
        this.id = userId;
    }

    /**
     * An empty name, "-1" or "0" is replaced by CUSTOM_USER_DEFAULT.
     */
    public String getName() {
        return (!TextUtils.isEmpty(name) && !TextUtils.equals("-1", name) && !TextUtils.equals("0", name))
                ? name : HGWsUserInfo.CUSTOM_USER_DEFAULT;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes through getName, so a blank name is written, and later read back, as
        // CUSTOM_USER_DEFAULT.
        ParcelUtils.writeToParcel(dest, getUserId()); // 用户UID
        ParcelUtils.writeToParcel(dest, getName()); // 用户昵称
        ParcelUtils.writeToParcel(dest, getPortrait()); // 用户头像
    }

    public static final Parcelable.Creator<HGWsUserInfo> CREATOR = new Parcelable.Creator<HGWsUserInfo>() {
        @Override
        public HGWsUserInfo createFromParcel(Parcel source) {
            return new HGWsUserInfo(source);
        }

        @Override
        public HGWsUserInfo[] newArray(int size) {
            return new HGWsUserInfo[size];
        }
    };
}
