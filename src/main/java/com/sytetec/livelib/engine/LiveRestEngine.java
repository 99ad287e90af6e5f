/*
 * Declares the asynchronous server calls for live rooms: creating, entering, leaving and closing
 * rooms, following, gifts, heartbeats, room status and recordings. Every method returns nothing
 * and delivers its outcome through the ObjectRCB or ArrayRCB passed as its last argument.
 */
package com.sytetec.livelib.engine;

import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.lorvotra.core.bean.RecordAudienceBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import java.util.List;

import org.json.JSONObject;

public interface LiveRestEngine {
    void follow(String id, String room_id, ObjectRCB<JSONObject> rcb);

    /**
     * The room id inside the returned LiveBean is what createRoom later sends as room_id.
     */
    void createRoomId(ObjectRCB<LiveBean> rcb);

    void createRoom(String roomId, String userId, String title, String groupId, String cover, String screen_mode, ObjectRCB<JSONObject> orcb);

    void leaveRoom(String id, ObjectRCB<JSONObject> rcb);

    void enterRoom(String id, ObjectRCB<JSONObject> rcb);

    void getRoomMembers(String id, ArrayRCB<UserBean> rcb);

    /**
     * In LiveRest the first argument is sent under the key user, not as a live id.
     */
    void getVideoMembers(String live_id, String id, ObjectRCB<RecordAudienceBean> ocb);

    void getVideoRecord(String id, ObjectRCB<JSONObject> rcb);

    void getLiveRecord(String id, ArrayRCB<ContentLiveBean> arcb);

    void closeRoom(String id, ObjectRCB<LiveDataBean> rcb);


    void uploadRecord(String id, List<String> id_list, ObjectRCB<JSONObject> rcb);

    void sendPresent(String userId, String roomId, String present_id, int num, ObjectRCB<JSONObject> rcb);

    void sendHeartBeat(String id, ObjectRCB<JSONObject> orcb);

    void getRoomStatus(String id, ObjectRCB<LiveDataBean> rcb);

    /**
     * LiveRest sends record_id to the server under the key room_id.
     */
    void saveRecord(String record_id, ObjectRCB<JSONObject> rcb);
}
