/*
 * Lets a logged-in user submit an inviter's phone number. The click handler checks connectivity, a
 * non-empty number and CheckUtil.checkPHONE, disables the button, saves the number to shared
 * preferences, and sends a GET to m_invite.php with the stored access token. A parsed reply shows
 * the server's msg and closes the screen; an unparsable reply re-enables the button, and a network
 * error shows a failure toast and closes the screen. Umeng records a "recommended" event on create
 * plus resume and pause.
 */
package com.zenbefen.android.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.CheckUtil;
import com.garriza.android.changzhou.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPersonActivity extends BaseActivity {

    /**
     * 顶部栏左按钮
     */
    private ImageView mLeftBtn;

    /**
     * 顶部栏右按钮
     */
    private TextView mDetail = null;

    private EditText userTel;
    private Button okBtn;

    /**
     * Holds the number read at click time; sendRecommedPersonAction reads it as the mobile
     * parameter.
     */
    private String tel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"recommended");
        setContentView(R.layout.setting_recommend_person);

        initActionBar();
        userTel = (EditText) findViewById(R.id.user_tel);
        okBtn = (Button) findViewById(R.id.edit_ok_recom_btn);

        //提示上次保存的邀请人电话号码
        String hintTel = mSharedPreferenceService.get("recommend_user_tel", "请输入邀请人电话号码");
        // The last saved number, or the default prompt, appears only as a hint, so the field
        // itself starts empty.
        userTel.setHint(hintTel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast appears and the button stays clickable.
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    //检验邀请人信息
                    tel = userTel.getText().toString();
                    if (!TextUtils.isEmpty(tel)) {
                        if (!CheckUtil.checkPHONE(tel)) {
                            showToast("您输入的手机号码不合法");
                        } else {
                            // Disabled so repeated taps cannot send duplicate requests; only the
                            // JSON-failure path below enables it again.
                            okBtn.setClickable(false);
                            //把用户电话号码存到用户本地 以后每次可以提示他填写
                            mSharedPreferenceService.put("recommend_user_tel", tel);
                            sendRecommedPersonAction();
                        }
                    } else {
                        showToast("请输入手机号");
                    }
                }

            }
        });

    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle(getResources().getString(R.string.setting_recommendpeople));
        actionBar.setTitleTextSize(20f);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));

    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.ACTION_ID:
                this.goBack();
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // umeng 分析
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng 分析
        MobclickAgent.onPause(this);
    }


    //发送推荐人信息
    private void sendRecommedPersonAction() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("mobile", tel);
        // getUrl places both values in the query string, and the no-method StringRequest
        // constructor sends it as a GET.
        String url = BaseUtil.getUrl("m_invite.php", map);

        StringRequest sr = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON object throws here and takes the failure
                            // path that re-enables the button.
                            JSONObject obj = new JSONObject(response);
                            JsonUtil.parseJsonBykey(obj, "status");

                            String msg = JsonUtil.parseJsonBykey(obj, "msg");
                            // Whatever message the server returns is shown, and the screen closes
                            // regardless of its content.
                            showToast(msg);
                            finish();
                            RecommendPersonActivity.this.overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("提交失败");
                            okBtn.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also closes the screen, so the disabled button is never reused.
                showToast("提交失败");
                finish();
                RecommendPersonActivity.this.overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
            }
        });
        queue.add(sr);

    }

    @Override
    protected void onStop() {
        // 取消异步请求
        queue.cancelAll(this);
        super.onStop();
    }


}
