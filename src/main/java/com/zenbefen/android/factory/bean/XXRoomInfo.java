/*
 * Ties a room id and a group id and number to the local user identity in XXUserInfo, with each
 * value set on its own.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 直播间的房间信息
 */
public class XXRoomInfo implements Serializable {
    private String groupId;
    private String roomId;
    private String groupNumber;
    /**
     * The user info is held by reference and stays null until setUserInfo runs.
     */
    private XXUserInfo userInfo;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public XXUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XXUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
