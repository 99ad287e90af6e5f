/*
 * Finishes the screen with a toast if the countdown from setEnterRoomTimeOut runs out first.
 * cancelEnterRoomTimeOut stops it, and onDestroy cancels it too.
 */
package com.sytetec.livelib.ui.activity;

import android.widget.Toast;

import com.zenbefen.zbsq.live.R;

/**
 * 进入直播间的等待页：在限定时间内没等到房间就绪就提示并关闭
 */
public abstract class BaseEnterLiveActivity extends BaseActivity {

    /**
     * Fifteen seconds, in milliseconds.
     */
    protected static final long ENTER_ROOM_TIME_OUT = 15 * 1000;

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            // Skips the toast and finish when the screen is already closing.
            if (!isFinishing()) {
                Toast.makeText(BaseEnterLiveActivity.this, R.string.live_tip_enter_room_timeout, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    protected void setEnterRoomTimeOut() {
        // Removing before posting means a repeat call restarts the countdown instead of queuing a
        // second timeout.
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, ENTER_ROOM_TIME_OUT);
    }

    protected void cancelEnterRoomTimeOut() {
        mHandler.removeCallbacks(mTimeOut);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timeout from firing after the screen is destroyed.
        cancelEnterRoomTimeOut();
        super.onDestroy();
    }
}
