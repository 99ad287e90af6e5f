/*
 * Joins a live room as a viewer, then opens the live page once a room-ready broadcast arrives.
 * Setup registers a receiver, reads the room bean from the launching intent and asks the server to
 * enter the room. When the server call succeeds, the inherited timeout is armed. The broadcast
 * cancels that timeout, starts LiveActivity with the viewer flag and the same bean, and finishes
 * this screen. A server error shows its message and finishes without opening the live page.
 */
package com.sytetec.livelib.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

/**
 * 进入房间，等待房间创建完成的广播后打开直播页
 */
public class EnterRoomActivity extends BaseEnterLiveActivity {

    private LiveRestEngine liveRestEngine;

    private ContentLiveBean bean;

    /**
     * Listens for the room-create-complete action only. It cancels the timeout armed in
     * enterSDKRoom before handing over to the live page, so the handover runs only after entry was
     * requested.
     */
    private BroadcastReceiver mEnterBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sytetec.livelib.ACTION_ROOM_CREATE_COMPLETE")) {
                //房间创建、进入完成
                cancelEnterRoomTimeOut();

                startLiveActivity();

            }
        }
    };


    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        setToolbarHide();
        liveRestEngine = new LiveRest();
    }

    @Override
    protected void initData() {
        // Registered before the server call starts, so a broadcast sent soon after entry still
        // reaches this screen.
        registerEnterRoomReceiver();

        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // The intent must carry extras holding the bean under this key. Every later step reads its
        // room id, and the bean is passed on unchanged to LiveActivity.
        bean = (ContentLiveBean) mBundle.getSerializable("com.sytetec.livelib.ui.activity.TestActivity");

        enterRoom();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    private void registerEnterRoomReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.sytetec.livelib.ACTION_ROOM_CREATE_COMPLETE");
        registerReceiver(mEnterBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check plus reset limits unregisterReceiver to one call for the registered
        // receiver.
        if (mEnterBroadcastReceiver != null) {
            unregisterReceiver(mEnterBroadcastReceiver);
            mEnterBroadcastReceiver = null;
        }
    }

    private void startLiveActivity() {
        Bundle mBundle = new Bundle();
        // Keys are built from LiveActivity's class name, and LiveActivity.initData reads the same
        // strings, so both sides must change together. Passing false selects the viewer branch
        // there.
        mBundle.putBoolean(LiveActivity.class.getName() + "_is_host", false);
        mBundle.putSerializable(LiveActivity.class.getName() + "_content_bean", bean);

        Intent mIntent = new Intent(EnterRoomActivity.this, LiveActivity.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    private void enterRoom() {
        Toast.makeText(EnterRoomActivity.this, R.string.live_tip_enter_room, Toast.LENGTH_SHORT).show();

        //先请求服务器进入房间
        enterServiceRoom();
    }

    private void enterServiceRoom() {
        // The numeric room id is sent as its decimal string form.
        liveRestEngine.enterRoom(String.valueOf(bean.getRoom_id()),
                new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        enterSDKRoom();
                    }

                    @Override
                    public void onError(NetCode code) {
                        Toast.makeText(EnterRoomActivity.this, code.msg, Toast.LENGTH_SHORT).show();
                        EnterRoomActivity.this.finish();
                    }
                });
    }

    private void enterSDKRoom() {
        Log.e("TAG", "进入直播：" + bean.toJson());

        setEnterRoomTimeOut();
    }


}
