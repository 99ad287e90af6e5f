/*
 * Reports one upload from start to end: the executor is handed out at start so the caller can keep
 * it, then current and total counts, then either a URL or an error code and message.
 */
package com.zenbefen.android.factory.compqiniustorages.interfaces;

import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

/**
 * 上传进度和结果；onFinish 给出文件的公开地址
 */
public interface QiNiuUploadListener {
    void onStart(UploadTaskExecutor executor, String id);

    void onProgress(long current, long total);

    void onFinish(String url);

    void onError(int code, String msg);
}
