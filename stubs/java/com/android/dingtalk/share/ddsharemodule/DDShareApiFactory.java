// Stand-in for the DingTalk share SDK: reads a share result that DingTalk put in the intent extras.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareApiFactory {
    /** Extra holding the result code of a share: 0 done, -2 cancelled, any other value failed. */
    public static final String EXTRA_ERR_CODE = "ddshare_err_code";

    public static IDDShareApi createDDShareApi(Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
