/*
 * Lets a viewer send likes in a live room. Each tap on the favor layout plays a heart animation,
 * counts the tap and reports it through LivePerson, while a Timer periodically pushes the
 * accumulated count to the server. initFirst creates and schedules the timer, initView and
 * initListener bind and wire the favor layout, and cancel stops the timer. likeCount is the state
 * shared between the tap path, which increments it, and the timer path, which sends it and
 * subtracts what the server acknowledged.
 */
package com.sytetec.livelib.ui.dialog.helper;

import android.view.View;

import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.rest.IMRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePerson;
import com.sytetec.livelib.ui.view.FavorLayout;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LiveSendLikeHelper extends BaseHelper implements View.OnClickListener {

    private FavorLayout live_fl_live_favor;

    /**
     * The base sync interval in milliseconds, which initFirst multiplies by a random factor.
     */
    private static final long LIKE_NOTIFY_SERVER_DELAY = 5 * 1000;

    private LivePerson mLivePerson;
    private TimerTask notifyServerTask;
    /**
     * Runs NotifyServerTask on the Timer's own background thread, not on the thread that handles
     * taps.
     */
    private Timer mTimer;
    /**
     * Holds the taps the server has not yet acknowledged. addHeart raises it by one per tap, and a
     * successful sync lowers it by the amount sent.
     */
    private int likeCount = 0;


    public LiveSendLikeHelper(View root_view, LivePerson mLivePerson) {
        this.root_view = root_view;
        this.mLivePerson = mLivePerson;
    }

    @Override
    protected void initFirst() {
        mTimer = new Timer();
        // Math.random() is in [0,1), so periodFactor is 1, 2 or 3, and the sync period is 5, 10
        // or 15 seconds.
        int periodFactor = (int) (Math.random() * (4 - 1) + 1);
        if (periodFactor == 0) {
            periodFactor = 1;
        }
        // The first delay and the repeat period use the same factor. For example, a factor of 2
        // gives a first sync after 10 s and then one every 10 s.
        if (notifyServerTask == null) {
            notifyServerTask = new NotifyServerTask();
            mTimer.schedule(notifyServerTask, periodFactor * LIKE_NOTIFY_SERVER_DELAY, periodFactor * LIKE_NOTIFY_SERVER_DELAY);
        }
    }

    @Override
    protected void initView() {
        live_fl_live_favor = (FavorLayout) findViewById(R.id.live_fl_live_favor);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        live_fl_live_favor.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    /**
     * Hosts are ignored entirely: they get no heart, no count and no message. For viewers, the
     * heart and the count are added locally before the LivePerson call, and the call's result is
     * not used.
     */
    public void sendLike() {
        if (!mLivePerson.isHost()) {
            addHeart();
            mLivePerson.sendLike(new XXCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(XXException e) {

                }
            });
        }
    }

    /**
     * Sends nothing when the count is zero. The count is captured in sentCount so that taps added
     * while the request is in flight survive. For example, if 7 are sent and 3 more are tapped
     * meanwhile, success leaves likeCount at 3. room_id stays null if LivePerson has no
     * ContentLiveBean.
     */
    private void sendLikeSync() {
        if (likeCount > 0) {
            String room_id = null;
            ContentLiveBean mContentLiveBean = mLivePerson.getContentLiveBean();
            if (null != mContentLiveBean) {
                room_id = String.valueOf(mContentLiveBean.getRoom_id());
            }
            final int sentCount = likeCount;
            IMRest.likeSync(room_id, String.valueOf(sentCount),
                    new ObjectRCB<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject t) {
                            // The sent taps are removed from the count only on success. After a
                            // failure they are kept and sent again on the next tick.
                            likeCount -= sentCount;
                            DeBugLog.i("sendLikeSync success!");
                        }

                        @Override
                        public void onError(NetCode code) {
                            DeBugLog.e("sendLikeSync fail!!!");
                        }
                    });
        }
    }

    /**
     * 添加爱心，动画效果起始位
     */
    public void addHeart() {
        // Each call adds one to the pending count that the next timer tick syncs.
        live_fl_live_favor.addHeart();
        likeCount++;
    }

    /**
     * Stops the timer, so no further syncs run and likes still counted are not sent. Does nothing
     * if initFirst has not created the timer.
     */
    public void cancel() {
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    private class NotifyServerTask extends TimerTask {

        @Override
        public void run() {
            sendLikeSync();
        }

    }

    /**
     * Sends a like with the current user's id and the given result for the room. room_id is null
     * when no ContentLiveBean is set, and failures are only logged.
     */
    private void notifyServerSendLike(String result) {
        String room_id = null;
        ContentLiveBean mContentLiveBean = mLivePerson.getContentLiveBean();
        if (null != mContentLiveBean) {
            room_id = String.valueOf(mContentLiveBean.getRoom_id());
        }
        String user_id = UserManager.get().getUserId();
        IMRest.sendLike(user_id, result, room_id,
                new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject t) {
                    }

                    @Override
                    public void onError(NetCode code) {
                        DeBugLog.e("notifyServerSendLike fail!!!\n"
                                + code.toString());
                    }
                });
    }

    /**
     * Only clicks on the favor layout are handled, since it is the only view given this listener
     * here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == live_fl_live_favor.getId()) {
            onClickSendLike();
        }
    }

    private void onClickSendLike() {
        sendLike();
    }
}
