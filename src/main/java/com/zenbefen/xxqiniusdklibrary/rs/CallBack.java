/*
 * Callbacks for one upload; ResumableIO may call onProcess, then either onBlockSuccess followed by
 * onSuccess, or onFailure.
 */
package com.zenbefen.xxqiniusdklibrary.rs;

import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask.Block;

/**
 * 上传的进度与结果，在主线程回调
 */
public abstract class CallBack {

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onProcess(long current, long total);

    public abstract void onBlockSuccess(Block blk);

    public abstract void onFailure(CallRet ret);
}
