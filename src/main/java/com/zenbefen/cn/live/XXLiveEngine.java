/*
 * Runs a live session by combining four engines: a stream pusher, a player and a room engine, each
 * created by reflection from a class name, and an IM engine built directly. init has to run first,
 * because it fills those fields. Later calls check their engine for null and either do nothing or
 * report an error through the callback. A host's startLive chains room id lookup, IM group
 * creation, stream push and room creation, and each step starts only in the previous step's
 * success callback. A viewer's enterLive chains group join, playback and room join the same way,
 * and the room info and isStartLive flag carry state between these flows and the teardown,
 * heartbeat and status calls.
 */
package com.zenbefen.cn.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXLiveIMEngine;
import com.zenbefen.cn.engine.live.XXLivePlayer;
import com.zenbefen.cn.engine.live.XXLivePusher;
import com.zenbefen.cn.engine.live.XXLiveRoomEngine;
import com.zenbefen.cn.engine.live.XXRoomInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class XXLiveEngine implements com.zenbefen.cn.engine.live.XXLiveEngine {
    /**
     * Class names handed to getModuleObject. Each class needs a public no-argument constructor and
     * must implement the interface it is cast to in the matching register method, otherwise the
     * cast throws ClassCastException.
     */
    private static final String MODULE_LIVE_PUSHER = "com.zenbefen.cn.yflivelibrary.YfLivePusher";
    private static final String MODULE_LIVE_PLAYER = "com.zenbefen.cn.yflivelibrary.YfLivePlayer";
    private static final String MODULE_LIVE_ROOM = "com.sytetec.livelib.engine.ZBSQLiveRoomEngine";

    /**
     * Base addresses to which getPushUrl and getPlayUrl append the room id. These and both methods
     * are protected, so a subclass can change how addresses are built.
     */
    protected static final String PUSH_URL = "rtmp://push.show.example:1935/live/";
    protected static final String RTMP_URL = "rtmp://rtmp.show.example/live/";

    /**
     * Set only when createRoom succeeds inside startLive and cleared by stopLive. It gates the
     * room close in stopLive, the heartbeat, the status query and the pause and resume notices.
     */
    protected boolean isStartLive;
    /**
     * Current room. startLive and enterLive replace it, while exitLive and saveRecord clear it;
     * getRoomId and getGroupId return an empty string while it is null.
     */
    protected XXRoomInfo mXXRoomInfo;
    protected XXLiveRoomEngine mXXLiveRoomEngine;
    protected XXLiveIMEngine mXXLiveIMEngine;
    protected XXLivePusher mXXLivePusher;
    protected XXLivePlayer mXXLivePlayer;
    protected XXUserInfo mXXUserInfo;

    /**
     * Creates an instance through the named class's public no-argument constructor. Any of the
     * caught reflective failures is printed and yields null, which each register method treats as
     * the module being absent rather than as an error.
     */
    public Object getModuleObject(String moduleStr) {
        Object object = null;
        try {
            Constructor con;
            Class<?> cls = Class.forName(moduleStr);
            // Empty type and argument arrays select the no-argument constructor.
            Class[] parameTypes = new Class[0];
            Object[] parames = new Object[0];

            con = cls.getConstructor(parameTypes);
            object = con.newInstance(parames);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void init(Context mContext, XXUserInfo mXXUserInfo) {
        this.mXXUserInfo = mXXUserInfo;

        registerLivePusherEngine(mContext, mXXUserInfo);

        registerLivePlayerEngine(mContext, mXXUserInfo);

        registerLiveIMEngine(mContext, mXXUserInfo);

        registerLiveRoomEngine(mContext, mXXUserInfo);
    }

    /**
     * Only the pusher receives the context here; the player gets one later through initPlayer.
     */
    private void registerLivePusherEngine(Context mContext, XXUserInfo mXXUserInfo) {
        Object obj = getModuleObject(MODULE_LIVE_PUSHER);
        if (obj != null) {
            mXXLivePusher = (XXLivePusher) obj;
            mXXLivePusher.init(mContext);
        }
    }

    /**
     * The player is loaded but not initialised. initPlayer does that separately with the
     * application context.
     */
    private void registerLivePlayerEngine(Context mContext, XXUserInfo mXXUserInfo) {
        Object obj = getModuleObject(MODULE_LIVE_PLAYER);
        if (obj != null) {
            mXXLivePlayer = (XXLivePlayer) obj;
        }
    }

    /**
     * Built with new instead of reflection, so this field is non-null after init whatever happens
     * to the other modules.
     */
    private void registerLiveIMEngine(Context mContext, XXUserInfo mXXUserInfo) {
        mXXLiveIMEngine = new XXLiveIMEngine(mContext);
        mXXLiveIMEngine.login(mXXUserInfo);
    }

    private void registerLiveRoomEngine(Context mContext, XXUserInfo mXXUserInfo) {
        Object obj = getModuleObject(MODULE_LIVE_ROOM);
        if (obj != null) {
            mXXLiveRoomEngine = (XXLiveRoomEngine) obj;
        }
    }
    @Override
    public void setLivePlayListener(XXLivePlayListener playListener){
        if(mXXLivePlayer!=null){
            mXXLivePlayer.setLivePlayListener(playListener);
        }
    };

    /**
     * uid plays no part in the result. For room id 1001 the address is PUSH_URL followed directly
     * by 1001, with no separator added.
     */
    protected String getPushUrl(String uid, String roomid) {
        return PUSH_URL + roomid;
    }

    /**
     * Same scheme as getPushUrl with the play base address: for room id 1001 the result is
     * RTMP_URL followed by 1001.
     */
    protected String getPlayUrl(String uid, String roomid) {
        return RTMP_URL + roomid;
    }

    @Override
    public String getRoomId() {
        return mXXRoomInfo != null ? mXXRoomInfo.getRoomId() : "";
    }

    @Override
    public String getGroupId() {
        return mXXRoomInfo != null ? mXXRoomInfo.getGroupId() : "";
    }

    @Override
    public void startLive(final String title, final String cover, String avRoomId, final boolean isImage, final String screen_mode, final XXCallback<String> callback) {
        mXXRoomInfo = new XXRoomInfo();
        mXXRoomInfo.setUserInfo(mXXUserInfo);
        if (mXXLiveRoomEngine != null) {
            if (TextUtils.isEmpty(avRoomId)) {
                //获取房间号
                startLiveGetRoomId(title, cover, isImage, screen_mode, callback);
            } else {
                //直接创建群
                startLiveCreateGroup(avRoomId, title, cover, isImage, screen_mode, callback);
            }
        } else {
            // Without a room engine nothing else runs; only the error is reported.
            Log.e("XXLiveEngine", "=========================startLive mXXLiveRoomEngine null==================>");
            if (callback != null) {
                callback.onError(new XXException("startLive mXXLiveRoomEngine null"));
            }
        }
    }

    private void startLiveGetRoomId(final String title, final String cover, final boolean isImage, final String screen_mode, final XXCallback<String> callback) {
        // The room engine's own error is replaced by a generic exception, so the caller does not
        // receive the original cause.
        mXXLiveRoomEngine.getRoomId(new XXCallback<String>() {
            @Override
            public void onSuccess() {
                String result = getResult();
                Log.e("XXLiveEngine", "=========================startLive getRoomId success:" + result + "==================>");
                startLiveCreateGroup(result, title, cover, isImage, screen_mode, callback);
            }

            @Override
            public void onError(XXException e) {
                Log.e("XXLiveEngine", "=========================startLive getRoomId error==================>");
                if (callback != null) {
                    callback.onError(new XXException("startLive getRoomId error"));
                }
            }
        });
    }

    /**
     * Uses the same value as both room id and group id. A failure after the group exists calls
     * closeGroup, and a failure after the push started also calls stopPushStream, so an aborted
     * start undoes each step already taken.
     */
    private void startLiveCreateGroup(String result, final String title, final String cover, final boolean isImage, final String screen_mode, final XXCallback<String> callback) {
        // An empty id from the room engine ends the flow with an error before any group is
        // created.
        if (!TextUtils.isEmpty(result)) {
            mXXRoomInfo.setRoomId(result);
            mXXRoomInfo.setGroupId(result);
            if (mXXLiveIMEngine != null) {
                mXXLiveIMEngine.createGroup(mXXRoomInfo.getGroupId(), new XXCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("XXLiveEngine", "=========================startLive createGroup success==================>");
                        //AV推流
                        if (mXXLivePusher != null) {
                            // Built from the room id stored just above; the user id argument does
                            // not change the address.
                            String pushUrl = getPushUrl(mXXRoomInfo.getUserInfo().getId(), mXXRoomInfo.getRoomId());

                            mXXLivePusher.startPushStream(pushUrl, isImage, screen_mode, new XXCallback() {
                                @Override
                                public void onSuccess() {
                                    // The room is registered with the room engine only after the
                                    // stream is running, and it receives the same screen_mode that
                                    // was passed to the pusher.
                                    Log.e("XXLiveEngine", "=========================startLive startPushStream success==================>");
                                    //创建房间
                                    mXXLiveRoomEngine.createRoom(mXXRoomInfo.getRoomId(), mXXUserInfo.getId(), title, mXXRoomInfo.getGroupId(), cover, screen_mode, new XXCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.e("XXLiveEngine", "=========================startLive createRoom success==================>");
                                            // Set before the caller is notified, so code reacting
                                            // to success can call sendHeartBeat or getRoomStatus
                                            // at once, since both require this flag.
                                            isStartLive = true;
                                            if (callback != null) {
                                                callback.setResult(mXXRoomInfo.getRoomId());
                                                callback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onError(XXException e) {
                                            Log.e("XXLiveEngine", "=========================startLive createRoom error==================>");
                                            // The room was not created, so the group and stream
                                            // are undone in the reverse order of their creation.
                                            mXXLiveIMEngine.closeGroup();
                                            mXXLivePusher.stopPushStream();
                                            if (callback != null) {
                                                callback.onError(e);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(XXException e) {
                                    Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine error==================>");
                                    // The push never started, so only the group needs closing.
                                    mXXLiveIMEngine.closeGroup();
                                    if (callback != null) {
                                        callback.onError(e);
                                    }
                                }

                                @Override
                                public void onStreamError(boolean isColsing) {
                                    if (callback != null) {
                                        callback.onStreamError(isColsing);
                                    }
                                }
                            });
                        } else {
                            Log.e("XXLiveEngine", "=========================startLive mXXLivePusher null==================>");
                            mXXLiveIMEngine.closeGroup();
                            if (callback != null) {
                                callback.onError(new XXException("startLive mXXLivePusher null"));
                            }
                        }
                    }

                    @Override
                    public void onError(XXException e) {
                        // Nothing was created yet, so there is nothing to undo.
                        Log.e("XXLiveEngine", "=========================startLive createGroup error==================>");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            } else {
                Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine null==================>");
                if (callback != null) {
                    callback.onError(new XXException("startLive mXXLiveIMEngine null"));
                }
            }
        } else {
            Log.e("XXLiveEngine", "=========================startLive getRoomId null==================>");
            if (callback != null) {
                callback.onError(new XXException("startLive getRoomId null"));
            }
        }
    }

    @Override
    public void stopLive(final XXCallback callback) {
        if (mXXLivePusher != null) {
            mXXLivePusher.stopPushStream();
        }

        if (isStartLive) {
            isStartLive = false;

            if (mXXRoomInfo != null) {
                if (mXXLiveRoomEngine != null) {
                    mXXLiveRoomEngine.closeRoom(mXXRoomInfo.getRoomId(), new XXCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.setResult(getResult());
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(XXException e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
                // The group is closed right away, without waiting for closeRoom to answer.
                if (mXXLiveIMEngine != null) {
                    mXXLiveIMEngine.closeGroup();
                }
            }
        }
    }

    @Override
    public void enterLive(final XXRoomInfo mXXRoomInfo, final XXCallback callback) {
        this.mXXRoomInfo = mXXRoomInfo;
        if (mXXLiveIMEngine != null) {
            Log.e("XXLiveEngine", "=========================enterLive joinGroup" +
                    mXXRoomInfo.getGroupId() + "==================>");
            mXXLiveIMEngine.joinGroup(mXXRoomInfo.getGroupId(), new XXCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================enterLive joinGroup success==================>");
                    if (mXXLivePlayer != null) {
                        //直播url
                        String playRtmpUrl = getPlayUrl(mXXRoomInfo.getUserInfo().getId(), mXXRoomInfo.getRoomId());
                        mXXLivePlayer.play(playRtmpUrl, new XXCallback() {
                            @Override
                            public void onSuccess() {
                                Log.e("XXLiveEngine", "=========================enterLive play success==================>");
                                if (mXXLiveRoomEngine != null) {
                                    mXXLiveRoomEngine.joinRoom(mXXRoomInfo.getRoomId(), new XXCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.e("XXLiveEngine", "=========================enterLive success==================>");
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onError(XXException e) {
                                            Log.e("XXLiveEngine", "=========================enterLive joinRoom error==================>");
                                            if (callback != null) {
                                                callback.onError(e);
                                            }
                                        }
                                    });
                                } else {
                                    Log.e("XXLiveEngine", "=========================enterLive mXXLiveRoomEngine null==================>");
                                    if (callback != null) {
                                        callback.onError(new XXException("enterLive mXXLiveRoomEngine null"));
                                    }
                                }
                            }

                            @Override
                            public void onError(XXException e) {
                                Log.e("XXLiveEngine", "=========================enterLive play error==================>");
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        });
                    } else {
                        Log.e("XXLiveEngine", "=========================enterLive mXXLivePlayer null==================>");
                        if (callback != null) {
                            callback.onError(new XXException("enterLive mXXLivePlayer null"));
                        }
                    }
                }

                @Override
                public void onError(XXException e) {
                    Log.e("XXLiveEngine", "=========================enterLive joinGroup error==================>");
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        } else {
            Log.e("XXLiveEngine", "=========================enterLive mXXLiveIMEngine null==================>");
            if (callback != null) {
                callback.onError(new XXException("enterLive mXXLiveIMEngine null"));
            }
        }
    }

    @Override
    public void resumeLive() {
        if (mXXRoomInfo != null && mXXLivePlayer != null) {
            mXXLivePlayer.resume();
        }
    }

    @Override
    public void exitLive() {
        if (mXXRoomInfo != null) {
            if (mXXLivePlayer != null) {
                mXXLivePlayer.stop();
            }
            if (mXXLiveRoomEngine != null) {
                mXXLiveRoomEngine.exitRoom(mXXRoomInfo.getRoomId(), new XXCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("XXLiveEngine", "=========================exitLive exitRoom success==================>");
                    }

                    @Override
                    public void onError(XXException e) {
                        e.printStackTrace();
                        Log.e("XXLiveEngine", "=========================exitLive exitRoom error==================>");
                    }
                });
            }
            if (mXXLiveIMEngine != null) {
                mXXLiveIMEngine.exitGroup();
            }

            // Cleared right away while exitRoom may still be pending; that call already received
            // the room id.
            mXXRoomInfo = null;
        }
    }

    @Override
    public void addIMListener(XXIMListener listener) {
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.addListener(listener);
        }
    }

    @Override
    public void removeIMListener(XXIMListener listener) {
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.removeIMListener(listener);
        }
    }

    @Override
    public void sendGroupMessage(String content, XXCallback callback) {
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendGroupMessage(content, callback);
        }
    }

    @Override
    public void sendGroupMessage(XXIMMessage msg, XXCallback callback) {
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendGroupMessage(msg, callback);
        }
    }

    @Override
    public void sendShare() {
    }

    @Override
    public void follow() {
    }

    @Override
    public void sendHeartBeat() {
        if (isStartLive && mXXLiveRoomEngine != null) {
            if (mXXRoomInfo != null) {
                mXXLiveRoomEngine.sendHeartBeat(mXXRoomInfo.getRoomId());
            }
        }
    }

    @Override
    public void getRoomStatus(final XXCallback callback) {
        if (isStartLive && mXXLiveRoomEngine != null) {
            if (mXXRoomInfo != null) {
                mXXLiveRoomEngine.getRoomStatus(mXXRoomInfo.getRoomId(), callback);
            }
        }
    }

    @Override
    public void sendLike(XXCallback callback) {
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendLike(callback);
        }
    }

    @Override
    public void switchCamera() {
        if (mXXLivePusher != null) {
            mXXLivePusher.switchCamera();
        }
    }

    @Override
    public View getPreviewView() {
        // Returns null when no pusher was loaded, so callers must check before adding the view to
        // a layout.
        return mXXLivePusher != null ? mXXLivePusher.getPreviewView() : null;
    }

    @Override
    public void stopPreview() {
        if (mXXLivePusher != null) {
            mXXLivePusher.stopPreview();
        }
    }

    @Override
    public void pausePreview() {
        if (mXXLivePusher != null) {
            mXXLivePusher.pausePreview();
        }
    }

    @Override
    public void recoveryPreview() {
        if (mXXLivePusher != null) {
            mXXLivePusher.recoveryPreview();
        }
    }

    @Override
    public boolean isFrontCamera() {
        // Reports false when no pusher is loaded, the same as a rear camera would.
        return mXXLivePusher != null ? mXXLivePusher.isFrontCamera() : false;
    }

    @Override
    public void switchFlash() {
        if (mXXLivePusher != null) {
            mXXLivePusher.switchFlash();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mXXLivePusher != null) {
            mXXLivePusher.setMute(isMute);
        }
    }

    @Override
    public String captureCurrentFrame() {
        // Returns null when no pusher is loaded; otherwise whatever string the pusher produces for
        // the frame.
        return mXXLivePusher != null ? mXXLivePusher.captureCurrentFrame() : null;
    }

    @Override
    public void didEnterBackground() {
        Log.e("XXLiveEngine", "=========================didEnterBackground==================>");
        if (mXXLivePusher != null) {
            mXXLivePusher.pausePushStream();
        }
        if (isStartLive && mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendPause(new XXCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendPause success==================>");
                }

                @Override
                public void onError(XXException e) {
                    e.printStackTrace();
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendPause error==================>");
                }
            });
        }
    }

    @Override
    public void didEnterForeground() {
        Log.e("XXLiveEngine", "=========================didEnterForeground==================>");
        if (mXXLivePusher != null) {
            mXXLivePusher.resumePushStream();
        }
        if (isStartLive && mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendResume(new XXCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendResume success==================>");
                }

                @Override
                public void onError(XXException e) {
                    e.printStackTrace();
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendResume error==================>");
                }
            });
        }
    }

    @Override
    public void initPlayer(Activity context) {
        if (mXXLivePlayer != null) {
            mXXLivePlayer.init(context.getApplicationContext());
        }
    }

    @Override
    public View getPlayerView() {
        // Returns null until a player was loaded by init.
        return mXXLivePlayer != null ? mXXLivePlayer.getPlayerView() : null;
    }

    @Override
    public void saveRecord(XXCallback callback) {
        mXXLiveRoomEngine.saveRecord(mXXRoomInfo.getRoomId(), callback);
        mXXRoomInfo = null;
    }

    @Override
    public boolean startFilter() {
        // Returns false when no pusher is loaded; otherwise the pusher's own result.
        return mXXLivePusher != null ? mXXLivePusher.startFilter() : false;
    }

    /**
     * Plays the given address directly, skipping the group and room joins of enterLive and leaving
     * the room info unchanged. It needs a loaded player because it checks for none.
     */
    @Override//播放流
    public void playUrlForHost(String url, XXCallback callback) {
        mXXLivePlayer.play(url,callback);
    }

}
