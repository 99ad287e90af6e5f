/*
 * Edits one profile text field, either the nickname or the signature, chosen by which extra
 * started the screen. On submit the text is checked against that field's length range and sent as
 * a one-key JSON profile update. On success the cached user is replaced, an EventBus event carries
 * the new text back to the profile screen, and this screen closes. Empty input, out-of-range
 * length and server errors each show a toast and leave the screen open.
 */
package cn.zenbefen.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class XXUserInfoEditActivity extends BaseActivity {
    private final static String TAG = "XXNickNameActivity";
    private TextView tv_nickname_submit;
    private EditText xx_nickname_edit;
    private UserRestEngine userRestEngine;
    /**
     * A field rather than a local so the asynchronous error callback can name the field in its
     * toast.
     */
    private String content;
    //false=个性签名 //true=昵称
    private boolean isNick = true;
    private String title = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {

    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册eventbus事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_nickname_activity;
    }

    @Override
    protected void initView() {
        userRestEngine = new UserRest();
        tv_nickname_submit = (TextView) findViewById(R.id.tv_nickname_submit);
        xx_nickname_edit = (EditText) findViewById(R.id.xx_nickname_edit);

        Intent intent = getIntent();
        //初始化昵称
        if (intent.hasExtra("nick_name")) {
            title = getString(R.string.xx_nickname_title);
            xx_nickname_edit.setHint(R.string.xx_nickname_hint);
            isNick = true;
            String nick_name = intent.getStringExtra("nick_name");
            xx_nickname_edit.setText(nick_name);
            // Puts the cursor after the prefilled text.
            xx_nickname_edit.setSelection(nick_name.length());
        }
        //个性签名
        if (intent.hasExtra("sign")) {
            title = getString(R.string.xx_sign_title);
            xx_nickname_edit.setHint(R.string.xx_sign_hint);
            isNick = false;
            String sign = intent.getStringExtra("sign");
            xx_nickname_edit.setText(sign);
            xx_nickname_edit.setSelection(sign.length());
        }

        setToolbarTitle(title);
    }

    @Override
    protected void initData() {
        setToolbarLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        tv_nickname_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
    }

    @Override
    protected void initOther() {

    }

    /**
     * 提交昵称或个性签名
     */
    public void submitInfo() {
        // Kept final so the success callback can post the exact submitted text.
        final String message = xx_nickname_edit.getText().toString();
        content = "信息";
        int length_min = 2;
        int length_max = 8;
        if (isNick) { //昵称
            length_min = 2;
            length_max = 8;
            content = "昵称";
        } else {//个性签名
            length_min = 3;
            length_max = 20;
            content = "个性签名";
        }

        if (!TextUtils.isEmpty(message)) {
            // Length counts UTF-16 units: for a nickname, "小明" has length 2 and passes the 2 to 8
            // range, while a 9-character name shows a toast naming 2 and 8.
            if (message.length() < length_min || message.length() > length_max) {
                CustomToast.makeText(this, getString(R.string.xx_userinfo_input_length, content, String.valueOf(length_min), String.valueOf(length_max)), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                if (isNick) {
                    jsonObject.put("nick_name", message);
                } else {
                    jsonObject.put("sign", message);
                }

                // The body holds only the edited key.
                userRestEngine.updateProfile(jsonObject, new ObjectRCB<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        UserManager.get().updateUser(userBean);
                        // The event carries the new text so XXUserEditActivity can update its
                        // label and its cached value.
                        if (isNick) {
                            // 3: 昵称已修改
                            EventBus.getDefault().post(new EventBean(3, message));
                        } else {
                            // 4: 个性签名已修改
                            EventBus.getDefault().post(new EventBean(4, message));
                        }
                        finish();
                    }

                    @Override
                    public void onError(NetCode code) {
                        DeBugLog.d(TAG, "onError() called with: code = [" + code + "]");
                        // Code 4001 gets its own nickname message; every other error shows the
                        // generic failure message for the current field.
                        if (code.code == 4001) {
                            CustomToast.makeText(XXUserInfoEditActivity.this, getString(R.string.xx_nickname_set_fail_4001), Toast.LENGTH_SHORT).show();
                        } else {
                            CustomToast.makeText(XXUserInfoEditActivity.this, getString(R.string.xx_userinfo_set_fail, content), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                CustomToast.makeText(this, getString(R.string.xx_userinfo_set_fail, content), Toast.LENGTH_SHORT).show();
            }
        } else {
            CustomToast.makeText(this, getString(R.string.xx_userinfo_input_null, content), Toast.LENGTH_SHORT).show();
        }
    }
}
