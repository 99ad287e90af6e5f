package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenbefen.android.factory.manager.DemoShareManager;

public class DemoShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only launches the share and finishes in onActivityResult.
        DemoShareManager.getInstance().requestShare(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share screen's answer to the share request carries a result extra. Anything
        // else, such as backing out of it, is a cancel.
        if (requestCode == DemoShareManager.CODE_REQUEST_SHARE && resultCode == DemoShareManager.CODE_RESULT_SHARE
                && data != null) {
            handleShareResult(data);
        } else {
            DemoShareManager.getInstance().resultCallbackCancel();
        }
        finish();
    }

    private void handleShareResult(Intent data) {
        // Defaults to 0 when the extra is absent.
        int result = data.getIntExtra("result", 0);
        DemoShareManager.getInstance().resultCallback(result);
    }
}
