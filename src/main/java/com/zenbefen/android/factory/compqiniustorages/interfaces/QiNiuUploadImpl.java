/*
 * Declares one upload call that takes a bucket, a name and a content Uri, reports to the listener
 * and hands work to the given manager.
 */
package com.zenbefen.android.factory.compqiniustorages.interfaces;

import android.content.Context;
import android.net.Uri;

import com.zenbefen.android.factory.compqiniustorages.QiniuStorageManager;

/**
 * 上传的做法：取上传凭证后交给 manager 续传
 */
public interface QiNiuUploadImpl {
    void putFile(Context context, String bucket, String name, Uri uri, QiNiuUploadListener listener, QiniuStorageManager manager);
}
