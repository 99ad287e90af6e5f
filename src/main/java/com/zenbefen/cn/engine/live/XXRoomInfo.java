/*
 * Serializable description of a live room passed to XXLiveEngine.enterLive: the server room id,
 * the IM group and the host.
 */
package com.zenbefen.cn.engine.live;

import com.zenbefen.cn.engine.bean.XXUserInfo;

import java.io.Serializable;

/**
 * 直播间：房间号、IM群和主播
 */
public class XXRoomInfo implements Serializable {

    private String roomId;
    /**
     * The IM group id, the kind of value XXLiveIMEngine.joinGroup takes.
     */
    private String groupId;
    /**
     * Stored as a separate String beside groupId; nothing here relates the two.
     */
    private String groupNumber;
    /**
     * The host's profile.
     */
    private XXUserInfo userInfo;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
