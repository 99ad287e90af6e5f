/*
 * Collects a name, a phone number and a free-text reason, then sends them with
 * livePermissionComplain. onClick checks that all three fields are filled and that
 * FormatUtil.isMobileNO accepts the phone, showing a toast and stopping otherwise. On success it
 * opens the success screen through XingXiuController with "from" set and finishes; on error it
 * only logs, leaving the form as it was.
 */
package cn.zenbefen.user.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.format.FormatUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.UserRest;

import org.json.JSONObject;

public class XXUserLivePermissionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "XXLivePermissionActivit";

    /**
     * Each field is looked up on every call and read only when submit is tapped.
     */
    private EditText getXxLivePermissionName(){
        return (EditText)findViewById(R.id.xx_live_permission_name);
    }
    private EditText getXxLivePermissionPhone(){
        return (EditText)findViewById(R.id.xx_live_permission_phone);
    }
    private EditText getXxLivePermissionResult(){
        return (EditText)findViewById(R.id.xx_live_permission_result);
    }
    private InputMethodManager imm;
    private UserRestEngine userRestEngine;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_activity_livepermission;
    }

    @Override
    protected void initView() {
        // Only the submit button gets a listener, and it is set here, which is why initListener
        // stays empty.
        findViewById(R.id.xx_live_permission_submit).setOnClickListener(this);
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        setToolbarBackEnabled(true);
        setToolbarTitle(getString(R.string.xx_live_permission_title));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.xx_live_permission_submit) {
            // Closes the soft keyboard before any check, so it is hidden whether or not the submit
            // goes through.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            String name = getXxLivePermissionName().getText().toString();
            String phone = getXxLivePermissionPhone().getText().toString();
            String result = getXxLivePermissionResult().getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(result)){
                CustomToast.makeText(this, R.string.xx_live_permission_info_complete, Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone format is checked only after all three fields are known to be non-empty.
            if (!FormatUtil.isMobileNO(phone)){
                CustomToast.makeText(getString(R.string.xx_authority_upload_error_phone),Toast.LENGTH_LONG).show();
                return;
            }
            submitInfo(name,phone,result);
        }
    }

    public void submitInfo(String name,String phone,String result){
        userRestEngine.livePermissionComplain(name, phone, result, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Bundle bundle = new Bundle();
                // The value "LivePermisson" is stored exactly as spelled here, so any reader
                // matching on it must use the same spelling.
                bundle.putString("from","LivePermisson");
                XingXiuController.gotoItemComonentClass(XXUserLivePermissionActivity.this,"component_activity","activity_authority_success",bundle);
                XXUserLivePermissionActivity.this.finish();
            }

            @Override
            public void onError(NetCode code) {
                // Errors are only logged; the user gets no message and stays on the filled form.
                DeBugLog.d(TAG,"onError() called with: code = [" + code + "]");
            }
        });
    }
}
