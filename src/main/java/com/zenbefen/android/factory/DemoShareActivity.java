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
        // Only these two codes with data carry a result extra. Any other code, or missing data, is
        // reported as success.
        if ((resultCode == 65281
                || resultCode == 65282)
                && data != null) {
            handleShareResult(data);
        } else {
            DemoShareManager.getInstance().resultCallbackSuccess();
        }
        finish();
    }

    private void handleShareResult(Intent data) {
        // Defaults to 0 when the extra is absent.
        int result = data.getIntExtra("result", 0);
        DemoShareManager.getInstance().resultCallback(result);
    }
}
