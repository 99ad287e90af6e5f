/*
 * Shows a finished-live screen to a viewer, with a follow button and a return button. The room id
 * comes from the intent. Tapping follow sends a follow request for that room and, on success,
 * switches the button to its followed state, while return closes the screen.
 */
package com.sytetec.livelib.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

/**
 * 观众的直播结束页，显示直播已结束，并可以关注
 */
public class ViewerLiveFinish extends BaseActivity implements View.OnClickListener {

    TextView tv_follow;
    TextView tv_returnToMain;

    private String roomId;

    private LiveRestEngine liveRestEngine;

    @Override
    protected int setContentView() {
        return R.layout.xx_live_viewer_activity_finish;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_returnToMain = (TextView) findViewById(R.id.tv_returnMain);

        tv_follow.setOnClickListener(this);
        tv_returnToMain.setOnClickListener(this);

        liveRestEngine = new LiveRest();

        // Starts unfollowed and clickable; only a successful follow call changes this.
        initFollow(false);
    }

    @Override
    protected void initData() {
        // Null when the launching intent carries no roomId extra.
        roomId = this.getIntent().getStringExtra("roomId");

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference to the fields bound in initView.
        if (v == tv_follow) {
            String userId = "";
            liveRestEngine.follow(userId, roomId,
                    new ObjectRCB<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Skips the UI change if the response arrives while the screen is
                            // finishing. Errors are ignored, so the button stays tappable for
                            // another try.
                            if (!isFinishing()) {
                                initFollow(true);
                            }
                        }

                        @Override
                        public void onError(NetCode code) {

                        }
                    });
        } else if (v == tv_returnToMain) {
            this.finish();
        }

    }

    public void initFollow(boolean isFollow) {
        // The followed state disables the button, so the same screen cannot send a second follow
        // request.
        if (isFollow) {
            tv_follow.setText("已关注");
            tv_follow.setClickable(false);
        } else {
            tv_follow.setText("关注");
            tv_follow.setClickable(true);
        }
    }
}
