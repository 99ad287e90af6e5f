// Stand-in for the Tencent Weibo web sign-in page: it reports no account (saves no token) and closes.
package com.zenbefen.android.main.user;

import android.app.Activity;
import android.os.Bundle;

public class MyAuthorize extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
