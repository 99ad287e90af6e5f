/*
 * Adapts LiveRestEngine's network calls to the XXLiveRoomEngine interface by wrapping each
 * XXCallback in an ObjectRCB. On success a method either just signals completion or first stores a
 * string result with setResult and then calls onSuccess. On failure it turns the NetCode into an
 * XXException carrying its code and message. A null callback is accepted by every method: the
 * request is still sent and its outcome is dropped. The only field is the REST engine that all
 * methods route through.
 */
package com.sytetec.livelib.engine;

import cn.zenbefen.utils.json.JsonUtil;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXLiveRoomEngine;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public class ZBSQLiveRoomEngine implements XXLiveRoomEngine {
    /**
     * There is one LiveRest per engine instance and every method below goes through it, so
     * replacing this field changes the transport for all room operations.
     */
    private LiveRestEngine liveRestEngine = new LiveRest();

    @Override
    public void getRoomId(final XXCallback<String> cb) {
        liveRestEngine.createRoomId(new ObjectRCB<LiveBean>() {
            @Override
            public void onSuccess(LiveBean liveBean) {
                if (cb != null) {
                    String roomId = String.valueOf(liveBean.getRoom_id());
                    // setResult comes before onSuccess so the room id is already in place when the
                    // callback is notified.
                    cb.setResult(roomId);
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (cb != null) {
                    // The NetCode's numeric code and message are carried over unchanged into the
                    // exception; every onError below does the same.
                    cb.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void createRoom(String roomId, String userId, String title, String groupId, String cover, String screen_mode, final XXCallback cb) {
        liveRestEngine.createRoom(roomId, userId, title, groupId, cover, screen_mode, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (cb != null) {
                    cb.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void closeRoom(String id, final XXCallback<String> callback) {
        liveRestEngine.closeRoom(id, new ObjectRCB<LiveDataBean>() {
            @Override
            public void onSuccess(LiveDataBean liveDataBean) {
                // A missing body from the server is treated as a failure rather than passed on as
                // an empty result; when callback is null, neither branch reports anything.
                if (callback != null && null != liveDataBean) {
                    // The whole LiveDataBean is serialized to a JSON string because
                    // XXCallback<String> carries only text.
                    String result = JsonUtil.toJson(liveDataBean);
                    callback.setResult(result);
                    callback.onSuccess();
                } else {
                    if (callback != null) {
                        callback.onError(new XXException("close room result null"));
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void joinRoom(String id, final XXCallback callback) {
        // Joining and exiting map onto enterRoom and leaveRoom; like createRoom, they report only
        // success or failure, not the reply body.
        liveRestEngine.enterRoom(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void exitRoom(String id, final XXCallback callback) {
        liveRestEngine.leaveRoom(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void followUser(String userId, String liveId, final XXCallback callback) {
        // userId goes into the request path and liveId is sent as room_id by LiveRest.
        liveRestEngine.follow(userId, liveId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void sendHeartBeat(String id) {
        // Fire-and-forget: both outcomes are ignored, so a failed heartbeat never reaches the
        // caller.
        liveRestEngine.sendHeartBeat(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    @Override
    public void getRoomStatus(String roomId, final XXCallback<String> callback) {
        liveRestEngine.getRoomStatus(roomId, new ObjectRCB<LiveDataBean>() {
            @Override
            public void onSuccess(LiveDataBean liveDataBean) {
                // Same null handling as closeRoom: an empty status response becomes an error with
                // its own message.
                if (callback != null && null != liveDataBean) {
                    String result = JsonUtil.toJson(liveDataBean);
                    callback.setResult(result);
                    callback.onSuccess();
                } else {
                    if (callback != null) {
                        callback.onError(new XXException("get room status result null"));
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code, code.msg));
                }
            }
        });
    }

    @Override
    public void saveRecord(String id, final XXCallback cb) {
        // The id is forwarded as is; LiveRest sends it under the room_id key.
        liveRestEngine.saveRecord(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (cb != null)
                    cb.onSuccess();
            }

            @Override
            public void onError(NetCode code) {
                if (cb != null)
                    cb.onError(new XXException(code.code, code.msg));
            }
        });

    }
}
