/*
 * Cancellation flag shared by the caller and the upload thread; volatile so the thread sees
 * cancel.
 */
package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * 进行中的上传，可取消
 */
public class UploadTaskExecutor {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
