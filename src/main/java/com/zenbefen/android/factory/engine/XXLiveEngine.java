/*
 * Drives both sides of a live room. A host publishes through a pusher and registers the room with
 * the server, and a viewer plays through a player once the server accepts the room entry. The
 * player and pusher live in static fields, so getAliyunLivePlayer or getTencentLivePusher must run
 * before the play, push and lifecycle methods. Until then most of those methods do nothing, and
 * the push path needs the pusher to be set. Starting a live chains a server lookup, the push start
 * and room creation through nested callbacks. Socket notices go through the XXWSManager singleton.
 */
package com.zenbefen.android.factory.engine;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zenbefen.android.factory.aliplayer.HgAliVodPlayerImpl;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPlayerCallback;
import com.zenbefen.android.factory.bean.XXRoomInfo;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePusher;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.CustomToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XXLiveEngine {
    /**
     * Shared by every engine instance and replaced on each getAliyunLivePlayer call; release on
     * any instance releases it but leaves the field set.
     */
    protected static HgAliVodPlayerImpl mXXLivePlayer;
    /**
     * Set only when the reflective construction in getTencentLivePusher succeeds;
     * startLiveCreateGroup and createRoomOnNet call it without a null check.
     */
    protected static TencentLivePusher mXXLivePusher;
    protected XXUserInfo mXXUserInfo;

    public XXLiveEngine() {

    }

    public void init(Context mContext, XXUserInfo mXXUserInfo) {
        this.mXXUserInfo = mXXUserInfo;
    }

    /**
     * Builds a new player on a fresh SurfaceView each call and overwrites the shared field, so a
     * player kept from an earlier call is no longer the one that play and resumeLive drive.
     */
    public static HgAliVodPlayerImpl getAliyunLivePlayer(Context mContext, boolean isLivePlay) {
        mXXLivePlayer = new HgAliVodPlayerImpl(mContext, new SurfaceView(mContext), isLivePlay);
        return mXXLivePlayer;
    }

    /**
     * Loads the pusher implementation by class name and calls its (Context, boolean) constructor,
     * so the class only has to exist at run time; the new pusher gets the host-leave image as its
     * pause frame.
     */
    public static TencentLivePusher getTencentLivePusher(Context mContext, boolean landscape) {
        try {
            Class<?> pusher = Class.forName("com.zenbefen.android.factory.comptencentplayer.TencentLivePusherImpl");
            Class[] paramTypes = new Class[]{Context.class, boolean.class};
            Object[] params = new Object[]{mContext, landscape};
            Constructor<?> con = pusher.getConstructor(paramTypes);
            Object obj = con.newInstance(params);
            if (obj != null) {
                mXXLivePusher = (TencentLivePusher) obj;
                mXXLivePusher.setPushPauseImg(XXUtil.decodeResource(mContext.getResources(), R.mipmap.xx_host_leave));
            }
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
        // After any reflective failure, which is only printed, this returns the pusher held from
        // an earlier call, or null if none was ever built.
        return mXXLivePusher;
    }

    /**
     * Does nothing until getAliyunLivePlayer has created the shared player.
     */
    public void play(String path, HgAliPlayerCallback mCallback) {
        if (mXXLivePlayer != null)
            mXXLivePlayer.onStartPlay(path, mCallback);
    }

    public boolean isPlaying() {
        if (mXXLivePlayer != null)
            return mXXLivePlayer.isPlaying();
        else
            return false;
    }

    //开始直播
    public static void startLive(final Context context, final String title, final String cover, String roomId, final String pushUrl, final String screen_mode, final TencentLiveCallback<String> callback) {
        // Both values must be present to skip the server lookup, and if either is empty both come
        // from the server again; for example roomId "12" with an empty pushUrl still goes to
        // startLiveGetRoomId.
        if (!Util.isEmpty(roomId) && !Util.isEmpty(pushUrl)) {//房间号和推流地址不为空
            startLiveCreateGroup(context, roomId, pushUrl, title, cover, screen_mode, callback);
        } else {//没有房间号和推流地址
            startLiveGetRoomId(context, title, cover, screen_mode, callback);
        }
    }

    //获取房间号
    private static void startLiveGetRoomId(final Context context, final String title, final String cover, final String screen_mode, final TencentLiveCallback<String> callback) {
        // Asks the server for a room id and push url and then continues as if the caller had
        // supplied them; the parsed values get their emptiness checks in startLiveCreateGroup.
        XXApiUtil.getInstance(context).getPushUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                // A response that is not valid JSON is printed and reported to the callback as
                // an error.
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    final String room_id = JsonUtil.parseJsonBykey(jsonObject, "room_id");
                    final String push_url = JsonUtil.parseJsonBykey(jsonObject, "push_url");
                    Log.e("XXLiveEngine", "=========================startLive getRoomId success:" + push_url + "==================>");
                    startLiveCreateGroup(context, room_id, push_url, title, cover, screen_mode, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError(e);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // The server's error message is dropped, and the callback gets a fixed exception
                // text.
                Log.e("XXLiveEngine", "=========================startLive getRoomId error==================>");
                if (callback != null)
                    callback.onError(new Exception("startLive getRoomId error"));
            }
        });
    }

    /**
     * 创建群组
     */
    private static void startLiveCreateGroup(final Context context, final String room_id, final String push_url, final String title, final String cover, final String screen_mode, final TencentLiveCallback<String> callback) {
        // Checked first so that a start without a room fails before the pusher is touched.
        if (Util.isEmpty(room_id)) {
            Log.e("XXLiveEngine", "=========================startLive getRoomId null==================>");
            if (callback != null)
                callback.onError(new Exception("startLive getRoomId null"));
            return;
        }
        if (XXWSManager.get() == null) {
            Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine null==================>");
            if (callback != null)
                callback.onError(new Exception("startLive mXXLiveIMEngine null"));
            return;
        }

        // An empty push url shows a toast and reports an error to the callback.
        if (Util.isEmpty(push_url)) {//推流
            CustomToast.showToast(context, "获取推流地址失败，请重新打开", Toast.LENGTH_SHORT);
            if (callback != null)
                callback.onError(new Exception("startLive pushUrl null"));
        } else {
            // Pushing starts before the room exists on the server, and only a successful push
            // leads to createRoomOnNet, which stops the push again if registration fails;
            // getTencentLivePusher must have set the pusher first.
            mXXLivePusher.onStartPush(push_url, screen_mode, new TencentLiveCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================startLive startPushStream success==================>");
                    createRoomOnNet(context, room_id, push_url, title, cover, screen_mode, callback);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine error==================>");
                    if (callback != null)
                        callback.onError(e);
                }

                @Override
                public void onStreamError(int code) {
                    // Stream errors pass straight through with their code and do not stop the push
                    // here.
                    if (callback != null)
                        callback.onStreamError(code);
                }
            });
        }
    }

    /**
     * 进入直播
     */
    public static void enterLive(final Context context, final XXRoomInfo mXXRoomInfo, final HgAliPlayerCallback callback) {
        if (XXWSManager.get() == null) {
            Log.e("XXLiveEngine", "=========================enterLive mXXLiveIMEngine null==================>");
            if (callback != null) {
                HgAliPlayerError error = new HgAliPlayerError();
                error.setMessage("enterLive mXXLiveIMEngine null");
                callback.onError(error);
            }
            return;
        }
        // Only checks that a player exists; entering the room does not start playback, which play
        // does separately.
        if (mXXLivePlayer == null) {
            if (callback != null) {
                HgAliPlayerError error = new HgAliPlayerError();
                error.setMessage("enterLive mXXLivePlayer null");
                callback.onError(error);
            }
            return;
        }
        // mXXRoomInfo must be non-null, and its room id goes to the server unchanged.
        enterRoomOnNet(context, mXXRoomInfo.getRoomId(), callback);
    }

    /**
     * 上网创建房间
     */
    private static void createRoomOnNet(Context context, final String room_id, final String push_url, String title, String cover, String screen_mode, final TencentLiveCallback<String> callback) {
        XXApiUtil.getInstance(context).createRoom(room_id, push_url, title, cover, screen_mode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                //创建成功
                if (callback != null) {
                    // The map is set on the callback before onSuccess, so room_id and push_url are
                    // already in place when onSuccess runs.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("room_id", room_id);
                    hashMap.put("push_url", push_url);
                    callback.setResult(hashMap);
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMessage) {//创建房间失败
                Log.e("XXLiveEngine", "=========================startLive createRoom error==================>");
                //停止推流
                mXXLivePusher.onStopPush();
                if (callback != null)
                    callback.onError(new Exception("createRoomError"));
            }
        });
    }

    /**
     * 加入房间
     */
    private static void enterRoomOnNet(Context context, String roomId, final HgAliPlayerCallback<String> callback) {
        XXApiUtil.getInstance(context).enterRoom(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                //进房成功
                if (callback != null)
                    callback.onPlayStart();
            }

            @Override
            public void onError(String errorMessage) {//进入房间失败
                if (callback != null) {
                    HgAliPlayerError error = new HgAliPlayerError();
                    error.setMessage("enterLive error");
                    callback.onError(error);
                }
            }
        });

    }

    public static void resumeLive() {
        if (mXXLivePlayer != null)
            mXXLivePlayer.onResumePlay();
    }

    public static void sendLike() {
        if (XXWSManager.get() != null)
            XXWSManager.get().sendLike();
    }


    public static void sendSceneEffect(String msg) {
        if (XXWSManager.get() != null)
            XXWSManager.get().sendSceneEffect(msg);
    }

    //暂停直播推流，返回到直播页，只是暂停预览
    public static void pausePreview() {
        if (mXXLivePusher != null)
            mXXLivePusher.pausePreview();
    }

    //恢复直播推流，从预览页回到直播页
    public static void resumePreview() {
        if (mXXLivePusher != null)
            mXXLivePusher.resumePreview();
    }

    public static void didEnterBackground() {
        Log.e("XXLiveEngine", "=========================didEnterBackground==================>");
        // Pauses the push and then sends the host-pause notice over the socket; didEnterForeground
        // mirrors this with resume calls.
        if (mXXLivePusher != null) mXXLivePusher.onPausePush();
        if (XXWSManager.get() != null) XXWSManager.get().sendPause();
    }

    public static void didEnterForeground() {
        Log.e("XXLiveEngine", "=========================didEnterForeground==================>");
        if (mXXLivePusher != null) mXXLivePusher.onResumePush();
        if (XXWSManager.get() != null) XXWSManager.get().sendResume();
    }

    public static void startRecord() {
        if (mXXLivePusher != null)
            mXXLivePusher.startRecord();
    }

    /**
     * Releases the shared static player, which affects every engine instance, and leaves the field
     * pointing at the released player.
     */
    public void release() {
        if (mXXLivePlayer != null)
            mXXLivePlayer.releasePlay();
    }

}
