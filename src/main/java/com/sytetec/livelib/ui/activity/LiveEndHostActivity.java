/*
 * Shows the figures of a finished broadcast and lets the host save it as a replay. initData reads
 * a LiveDataBean from the "live_data" extra and fills the four text views with duration, audience,
 * likes and coins. Without that extra the screen closes at once. The save button calls the live
 * engine's saveRecord. The button stays disabled after success and is enabled again after an
 * error.
 */
package com.sytetec.livelib.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.utils.Util;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.zbsq.live.R;

/**
 * 主播结束直播后的页面：本场的时长、观众、点赞和收到的金币；可把本场存为回放
 */
public class LiveEndHostActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_end_duration, tv_end_audience, tv_end_likes, tv_end_coin;
    private Button btn_save_record, btn_back;

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_end_host;
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected void initView() {
        setToolbarHide();
        tv_end_duration = (TextView) findViewById(R.id.tv_end_duration);
        tv_end_audience = (TextView) findViewById(R.id.tv_end_audience);
        tv_end_likes = (TextView) findViewById(R.id.tv_end_likes);
        tv_end_coin = (TextView) findViewById(R.id.tv_end_coin);
        btn_save_record = (Button) findViewById(R.id.btn_save_record);
        btn_back = (Button) findViewById(R.id.btn_back);
    }

    @Override
    protected void initData() {
        // The extra is read by key "live_data", so the starting screen must put a serializable
        // LiveDataBean under that key.
        LiveDataBean data = (LiveDataBean) getIntent().getSerializableExtra("live_data");
        if (data == null) {
            finish();
            return;
        }
        // The duration goes through Util.getLiveTime before being put into the format string. The
        // other three figures are inserted as numbers.
        tv_end_duration.setText(getString(R.string.xx_live_end_duration, Util.getLiveTime(data.getDuration())));
        tv_end_audience.setText(getString(R.string.xx_live_end_audience, data.getAudience_num()));
        tv_end_likes.setText(getString(R.string.xx_live_end_likes, data.getLikes()));
        tv_end_coin.setText(getString(R.string.xx_live_end_coin, data.getReceive_coin()));
    }

    @Override
    protected void initListener() {
        btn_save_record.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            finish();
        } else if (v == btn_save_record) {
            // Disabling first stops repeat taps from starting another save while one is running.
            btn_save_record.setEnabled(false);
            XXEngineManager.get().getLiveEngine().saveRecord(new XXCallback() {
                @Override
                public void onSuccess() {
                    // The button stays disabled, so a saved record can't be saved again from this
                    // screen.
                    btn_save_record.setText(R.string.xx_live_end_record_saved);
                }

                @Override
                public void onError(XXException e) {
                    CustomToast.makeText(LiveEndHostActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // Enabling the button again lets the host retry after the error message.
                    btn_save_record.setEnabled(true);
                }
            });
        }
    }
}
