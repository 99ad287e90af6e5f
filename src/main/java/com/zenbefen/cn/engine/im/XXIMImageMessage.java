/*
 * Image content whose getType reports IMAGE, holding the three image addresses as Uri objects.
 */
package com.zenbefen.cn.engine.im;

import android.net.Uri;

/**
 * 图片消息：本地图、远程图和缩略图的地址
 */
public class XXIMImageMessage extends XXIMMessageContent {

    /**
     * android.net.Uri is not Serializable, so all three fields are transient; this keeps message
     * serialization from failing, and after deserialization all three are null.
     */
    private transient Uri localUri;
    private transient Uri remoteUri;
    private transient Uri thumUri;

    @Override
    public XXIMMessageType getType() {
        return XXIMMessageType.IMAGE;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }
}
