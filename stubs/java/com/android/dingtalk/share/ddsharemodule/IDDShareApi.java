// Stand-in for the DingTalk share SDK: the API object an app gets from DDShareApiFactory.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

public interface IDDShareApi {
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
