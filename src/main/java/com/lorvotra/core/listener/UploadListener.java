/*
 * Upload lifecycle: onStart hands over the running task and its description, progress arrives as
 * progress and total values, and then onFinish or onError ends it.
 */
package com.lorvotra.core.listener;

import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

/**
 * 图片上传的进度和结果；onFinish给出图片地址
 */
public interface UploadListener {

    void onStart(UploadTaskExecutor task, String imgDesc);

    void onProgress(long progress, long total);

    void onFinish(String url);

    void onError(int code, String msg);
}
