/*
 * Server-side record of a live room, keyed by room id. Calls cover obtaining an id, creating and
 * closing the room, joining, leaving, following, heartbeats, status and saving a recording.
 */
package com.zenbefen.cn.engine.live;

import com.zenbefen.cn.engine.callback.XXCallback;

/**
 * 直播间在服务器上的状态：房间号、开播、关播、进出、关注、心跳、保存回放
 */
public interface XXLiveRoomEngine {

    /**
     * getRoomId, closeRoom and getRoomStatus are the typed callbacks here, each with a String
     * result.
     */
    void getRoomId(XXCallback<String> cb);

    /**
     * The room is created with the IM group id, tying the server room to its chat room.
     */
    void createRoom(String roomId, String userId, String title, String groupId, String cover, String screen_mode, XXCallback cb);

    void closeRoom(String id, XXCallback<String> callback);

    void joinRoom(String id, XXCallback callback);

    void exitRoom(String id, XXCallback callback);

    void followUser(String userId, String liveId, XXCallback callback);

    void sendHeartBeat(String id);

    void getRoomStatus(String roomId, XXCallback<String> callback);

    void saveRecord(String id, XXCallback cb);
}
