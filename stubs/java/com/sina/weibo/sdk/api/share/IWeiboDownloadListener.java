// Stand-in for the Sina Weibo SDK's client-download callback.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
